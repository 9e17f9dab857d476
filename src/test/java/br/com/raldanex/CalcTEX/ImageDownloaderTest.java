/*
 * Serves the files under STAND_IN from a local HTTP server so that the banner download really
 * runs. It then checks what MainActivity's two banner views and the banner's link give after a
 * successful download and after a failed one. The server starts before each test and stops after
 * it.
 */
package br.com.raldanex.CalcTEX;

import static br.com.raldanex.CalcTEX.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The banner, served from the stand-in in stubs/banner by a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ImageDownloaderTest {
    private static final Path STAND_IN = Paths.get("stubs/banner");
    private HttpServer server;
    private String base;

    @Before
    public void serveTheStandIn() throws Exception {
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Path file = STAND_IN.resolve(exchange.getRequestURI().getPath().substring(1));
            // A missing or empty file gets 404 with length -1, which means no body. openStream
            // then throws, and the download yields no bitmap.
            byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/MKT/";
        // With a direct executor, doInBackground runs at once on the calling thread, while
        // onPostExecute is posted to the main looper; each download is therefore followed by
        // idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void bannerShowsOnBothScreensAndATapOpensItsLink() throws Exception {
        MainActivity a = start();
        ImageView img = a.findViewById(R.id.img_MKT);
        Geral.carrega_banner(img, base + "banner1.png");
        idle();
        assertTrue(ImageDownloader.FG_BANNER);
        Bitmap shown = banner(a, R.id.img_MKT);
        // 320 is the width of the served banner1.png.
        assertEquals(320, shown.getWidth());

        menu(a, R.id.action_calc_pecas);
        // T2 shows the same Bitmap object that T1 got.
        assertSame(shown, banner(a, R.id.img_MKT_T2));

        CalcTEX.LNK_BANNER = new String(Files.readAllBytes(STAND_IN.resolve("MKT/banner1.html"))); // as DownloadTask leaves it
        a.findViewById(R.id.img_MKT_T2).performClick();
        Intent link = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.banner-host.example/", link.getDataString());
    }

    @Test
    public void aFailedDownloadLeavesNoBanner() {
        MainActivity a = start();
        ImageView img = a.findViewById(R.id.img_MKT);
        Geral.carrega_banner(img, base + "banner1.png");
        idle();
        // banner2.png is not served, so this second download fails. download has already reset
        // FG_BANNER to false, and the failure leaves it false.
        Geral.carrega_banner(img, base + "banner2.png");
        idle();
        assertFalse(ImageDownloader.FG_BANNER);
        menu(a, R.id.action_calc_pecas);
        assertNull(banner(a, R.id.img_MKT_T2));
        // With checkActivities on, a start that no activity resolves throws, so the click below
        // passes only if it starts nothing unresolvable.
        shadowOf(a.getApplication()).checkActivities(true); // as on a device: a link that nothing opens throws
        a.findViewById(R.id.img_MKT_T2).performClick();
    }
}
