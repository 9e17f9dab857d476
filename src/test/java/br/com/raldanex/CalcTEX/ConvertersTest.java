/*
 * Exercises the width, grammage and quantity converters started from MainActivity. A test opens a
 * converter with a click or a menu item, takes the started screen with App.next, types a value,
 * presses Calcular and reads the result. Several tests also check what the exit buttons write back
 * into T1 or leave for T2.
 */
package br.com.raldanex.CalcTEX;

import static br.com.raldanex.CalcTEX.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConvertersTest {

    @Test
    public void widthConverterGivesMetresOrMillimetresAndReturnsThem() {
        MainActivity a = start();
        a.findViewById(R.id.tit_converte).performClick();
        Converte conv = next(a, Converte.class);
        // 60 in × 0,0254 = 1,524 m, shown as 1,52. Retornar then finishes the converter and puts
        // that value into largura.
        type(conv, R.id.conv_vlr_largura, "60"); // inches
        press(root(conv), R.string.bt_calcular);
        assertText("1,52", conv, R.id.vlr_largura_new);
        press(root(conv), R.string.bt_retornar);
        assertTrue(conv.isFinishing());
        assertText("1,52", a, R.id.largura);

        // Position 5 is the type whose width is in millimetres, so the converter's unit title
        // changes and 2 cm comes back as 20,00 mm.
        select(a, R.id.tecidos_spinner, 5);
        a.findViewById(R.id.tit_converte).performClick();
        conv = next(a, Converte.class);
        assertText("milímetros", conv, R.id.tit_UM);
        select(conv, R.id.unidades_spinner, 1);
        type(conv, R.id.conv_vlr_largura, "2"); // cm
        press(root(conv), R.string.bt_calcular);
        assertText("20,00", conv, R.id.vlr_largura_new);
        // Calculating with an empty field rewrites the input itself as 0,00, as well as the
        // result.
        type(conv, R.id.conv_vlr_largura, ""); // emptied: what 0 gives
        press(root(conv), R.string.bt_calcular);
        assertEquals("0,00 0,00", text(conv, R.id.conv_vlr_largura) + " " + text(conv, R.id.vlr_largura_new));
    }

    @Test
    public void grammageConverterUsesTheComputedWidthAndReturnsTheResult() {
        MainActivity a = start();
        // Only the two yields are given, so 4,00 m2/kg ÷ 2,50 mt/kg gives the width 1,60 that the
        // converter then uses.
        calcula(a, "", "", "2,50", "");
        type(a, R.id.rend_m2, "4,00");
        press(a.findViewById(R.id.mainLayout), R.string.bt_calcular);
        assertText("1,60", a, R.id.largura_new);

        a.findViewById(R.id.tit_converte_gram).performClick();
        Converte_gram conv = next(a, Converte_gram.class);
        assertFalse(conv.isFinishing());
        assertText("1,60", conv, R.id.largura);
        assertText("g/m", conv, R.id.tit_conv_gram);
        // An empty input gives a result of 0, shown here without decimals.
        type(conv, R.id.conv_vlr_gram, "");
        press(root(conv), R.string.bt_calcular);
        assertText("0", conv, R.id.vlr_gram_new);
        // 320 g/m ÷ 1,60 m = 200 g/m2, and Retornar puts it into gramatura as 200,00.
        type(conv, R.id.conv_vlr_gram, "320");
        press(root(conv), R.string.bt_calcular);
        assertText("200", conv, R.id.vlr_gram_new);
        press(root(conv), R.string.bt_retornar);
        assertText("200,00", a, R.id.gramatura);
    }

    @Test
    public void grammageConverterTakesMillimetreWidthsInMetres() {
        // The stored TP_TECIDO is one more than the spinner position, so 6 selects position 5, the
        // type with millimetre widths and grammage per metre.
        prefs().edit().putInt("TP_TECIDO", 6).commit();
        MainActivity a = start();
        type(a, R.id.largura, "25");
        a.findViewById(R.id.tit_converte_gram).performClick();
        Converte_gram conv = next(a, Converte_gram.class);
        assertText("g/m2", conv, R.id.tit_conv_gram);
        type(conv, R.id.conv_vlr_gram, "200");
        press(root(conv), R.string.bt_calcular);
        // 25 mm is 0,025 m, and 200 g/m2 × 0,025 m = 5 g/m.
        assertText("5", conv, R.id.vlr_gram_new);
    }

    @Test
    public void convertersAskForTheWidthOrTheYieldFirst() {
        MainActivity a = start();
        // Drops the help screen that the first start queued, so the final assertNull sees only
        // what the converters started.
        shadowOf(a).clearNextStartedActivities();
        a.findViewById(R.id.tit_converte_gram).performClick();
        idle();
        assertEquals(a.getString(R.string.msg_conv_gram), toast());
        menu(a, R.id.action_conv_qtde);
        assertEquals(a.getString(R.string.msg_conv_qtde), toast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void quantityConverterGivesMetresAndPiecesAndTheSendButtonAsksForACalculation() {
        MainActivity a = start();
        calcula(a, "1,50", "200", "", "");
        type(a, R.id.qt_gram_peca, "250");
        menu(a, R.id.action_conv_qtde);
        Converte_qtde conv = next(a, Converte_qtde.class);
        assertText("g/m2", conv, R.id.tit_gram);
        // Enviar shows msg_calculo before any calculation and msg_futuro after one.
        press(root(conv), R.string.bt_enviar);
        assertEquals(a.getString(R.string.msg_calculo), toast());

        // At 3,33 mt/kg, 10 kg is 33,30 m. Then 10000 g ÷ 250 g = 40 pieces, and the default 15 %
        // losses bring that to 34.
        type(conv, R.id.conv_qtde, "10"); // kg
        press(root(conv), R.string.bt_calcular);
        assertText("33,30", conv, R.id.conv_qtde_new);
        assertText("metros", conv, R.id.tit_qtde_new);
        assertText("34", conv, R.id.conv_qtde_pecas);
        press(root(conv), R.string.bt_enviar);
        assertEquals(a.getString(R.string.msg_futuro), toast());
    }

    @Test
    public void quantityConverterTitlesGramsPerMetreAndItsExitButtonLeavesThePiecesToT2() {
        prefs().edit().putInt("TP_TECIDO", 6).commit();
        MainActivity a = start();
        calcula(a, "25", "5", "", "");
        menu(a, R.id.action_conv_qtde);
        Converte_qtde conv = next(a, Converte_qtde.class);
        assertText("g/m", conv, R.id.tit_gram);
        type(conv, R.id.conv_qtde, "7");
        // Sair finishes the converter without carrying over the 7 typed there, so the e-mail still
        // shows T2's default of 5000 pieces.
        press(root(conv), R.string.bt_sair);
        assertTrue(conv.isFinishing());

        menu(a, R.id.action_email);
        Send_email mail = next(a, Send_email.class);
        String texto = ScreensTest.emailText(mail);
        assertTrue(texto, texto.contains("Quantidade de peças: 5000"));
    }
}
