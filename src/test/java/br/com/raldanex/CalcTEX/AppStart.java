/*
 * Runs the app once under Robolectric: it resolves the launcher activity from the manifest's
 * launch intent, waits a short while for the banner, walks the visible view tree printing every
 * non-empty text, renders the whole window to a PNG and reports the first activity that the screen
 * started.
 */
package br.com.raldanex.CalcTEX;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start, not a test (the plain test run leaves it out): starts the app under
 * Robolectric as Android does, from the manifest's launcher intent, prints the texts of the screen
 * that shows and writes it as target/CalcTEX-T1.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException when the launcher class is not an Activity, so
        // buildActivity receives a typed class.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        // Up to 30 rounds of 100 ms, about 3 s. Each round idles the main looper so that a
        // finished download's onPostExecute can run and set FG_BANNER, which ends the loop early.
        // If nothing answers in time, the run goes on and prints false.
        for (int i = 0; i < 30 && !ImageDownloader.FG_BANNER; i++) { // the banner, when its server answers
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        View root = screen.getWindow().getDecorView();
        System.out.println("== " + launch.getComponent().getShortClassName() + ", banner shown: " + ImageDownloader.FG_BANNER);
        print(root);
        // The bitmap takes the size of the laid-out window, and the NATIVE graphics mode lets draw
        // put real pixels into it.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative, so it resolves against the working directory of the run.
        File png = new File("target/CalcTEX-T1.png");
        try (OutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== written: " + png);
        // Only the first queued start is reported, such as the help screen on a first start.
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next != null) {
            System.out.println("== it also started " + next.getComponent().getShortClassName());
        }
    }

    private static void print(View v) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).length() > 0) {
            // A view with no id is named by its simple class name in place of a resource entry
            // name.
            String name = v.getId() == View.NO_ID ? v.getClass().getSimpleName() : v.getResources().getResourceEntryName(v.getId());
            System.out.println(name + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
