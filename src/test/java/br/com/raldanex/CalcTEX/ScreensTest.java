/*
 * Covers the screens that MainActivity opens from its menu and buttons: e-mail, Settings, info and
 * help. Each screen is taken from the started intents with App.next and built as Android would
 * build it. emailText digs the message out of the chooser that Send_email started, and shows
 * searches a screen's whole window for a text.
 */
package br.com.raldanex.CalcTEX;

import static br.com.raldanex.CalcTEX.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /** The e-mail text of the chooser that Send_email started. */
    static String emailText(Send_email mail) {
        // Send_email starts a chooser, so the ACTION_SEND intent sits inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(mail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        return email.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void emailSendsTheCalculationWithItsPiecesSection() {
        MainActivity a = start();
        calcula(a, "1,50", "200", "", "30");
        menu(a, R.id.action_email);
        Send_email mail = next(a, Send_email.class);
        // Send_email finishes within its own onCreate, before the user takes any step.
        assertTrue(mail.isFinishing());
        String texto = emailText(mail);
        for (String part : new String[] {"Tecido: Malha aberta (g/m2)", "Largura: 1,50 mt", "Rendimento: 3,33 mt/kg",
                "Rendimento: 5,00 m2/kg", "Preço: 30,00 R$ / kg", "Preço: 9,01 R$ / mt", "Preço: 6,00 R$ / m2",
                "Cálculo de peças", "Quantidade de peças: 5000"}) {
            assertTrue(part + " in " + texto, texto.contains(part));
        }
        // The grams per piece then appear in the mail, and empty losses are written as 0 %.
        type(a, R.id.qt_gram_peca, "200");
        type(a, R.id.perdas, "");
        menu(a, R.id.action_email);
        texto = emailText(next(a, Send_email.class));
        assertTrue(texto, texto.contains("Gramas por peça: 200") && texto.contains("Perdas: 0 %"));
    }

    @Test
    public void emailWritesMillimetreWidthsInMmAndPricesPerKm() {
        prefs().edit().putInt("TP_TECIDO", 7).commit();
        MainActivity a = start();
        calcula(a, "25", "", "40", "50");
        menu(a, R.id.action_email);
        String texto = emailText(next(a, Send_email.class));
        // Type 7 writes the width in mm and the prices per km.
        assertTrue(texto, texto.contains("Largura: 25,00 mm") && texto.contains("Preço: 50,00 R$ / km"));
    }

    @Test
    public void settingsAreAppliedOnT1AndStored() {
        MainActivity a = start();
        menu(a, R.id.action_config);
        Settings conf = next(a, Settings.class);
        // Before anything is changed, the rate shows 0,00 and the pieces show 5000.
        assertText("0,00", conf, R.id.vlr_cambio);
        assertText("5000", conf, R.id.conf_pecas);
        ((CheckBox) conf.findViewById(R.id.fg_cambio)).setChecked(true);
        type(conf, R.id.vlr_cambio, "5");
        type(conf, R.id.conf_pecas, "100");
        // An empty losses field keeps the stored 15, as the preferences show below.
        type(conf, R.id.conf_perdas, "");
        press(root(conf), R.string.bt_sair);
        assertTrue(conf.isFinishing());
        // Pausing and resuming MainActivity runs its onResume, which applies and stores what
        // Settings left in CalcTEX.
        controller.pause().resume();
        idle();

        calcula(a, "1,50", "200", "", "30");
        // 30,00 at a rate of 5,00 gives 6,00, under the US$ title of the second currency.
        assertText("6,00", a, R.id.preco_cambio);
        assertText("US$ / kg", a, R.id.tit_cambio);
        assertEquals("5,00", prefs().getString("VLR_CAMBIO", null));
        assertTrue(prefs().getBoolean("FG_CAMBIO", false));
        assertEquals(100, prefs().getInt("QT_PECAS", 0));
        assertEquals(15, prefs().getInt("PERDAS", 0));
        press(a.findViewById(R.id.mainLayout_T2), R.string.bt_limpar);
        // T2's Limpar now restores the 100 pieces set in Settings.
        assertText("100", a, R.id.qt_pecas);
    }

    @Test
    public void infoShowsTheNameAndVersion() {
        MainActivity a = start();
        menu(a, R.id.action_info);
        Info_app info = next(a, Info_app.class);
        assertText("Versão 4.0.31", info, R.id.info_versao);
        assertTrue(shows(info, "CalcTEX"));
        press(root(info), R.string.bt_sair);
        assertTrue(info.isFinishing());
    }

    @Test
    public void helpOpensFromTheButtonAndTheMenu() {
        MainActivity a = start();
        // Clears the help screen that the first start opened, so next finds the one that the
        // button started.
        shadowOf(a).clearNextStartedActivities();
        press(a.findViewById(R.id.mainLayout), R.string.action_ajuda);
        Information ajuda = next(a, Information.class);
        assertTrue(shows(ajuda, a.getString(R.string.ajuda_texto)));
        press(root(ajuda), R.string.bt_sair);
        assertTrue(ajuda.isFinishing());
        // The menu item opens help again, and next fails if it does not.
        menu(a, R.id.action_ajuda);
        next(a, Information.class);
    }

    private static boolean shows(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }
}
