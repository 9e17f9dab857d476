/*
 * Drives MainActivity's two screens: T1, for fabric yields and prices, and T2, for the pieces to
 * buy. It checks the numbers shown, the toasts for missing input, what is stored in the
 * preferences and how the screens switch. Some tests seed the preferences before start() so that
 * they begin on another fabric type or with the exchange row on.
 */
package br.com.raldanex.CalcTEX;

import static br.com.raldanex.CalcTEX.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ViewSwitcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstStartShowsFabricsStoresDefaultsOpensHelpAndBackTwiceExits() {
        MainActivity a = start();
        Spinner tecidos = a.findViewById(R.id.tecidos_spinner);
        assertEquals(7, tecidos.getCount());
        assertEquals("Malha aberta (g/m2)", tecidos.getSelectedItem());
        assertText("", a, R.id.largura);
        // A first start stores the defaults: 5000 pieces, 15 % losses and R$.
        assertEquals(5000, prefs().getInt("QT_PECAS", 0));
        assertEquals(15, prefs().getInt("PERDAS", 0));
        assertEquals("R$", prefs().getString("TP_MOEDA", null));
        assertEquals(Information.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The first Back only warns with msg_saida; the second one finishes the activity.
        a.onBackPressed();
        assertEquals(a.getString(R.string.msg_saida), toast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void calcularFillsFabricDataFlagsMismatchAndAsksForInputs() {
        MainActivity a = start();
        press(a.findViewById(R.id.mainLayout), R.string.bt_calcular);
        assertEquals(a.getString(R.string.msg_vazio), toast());

        calcula(a, "1,50", "200", "", "");
        // 1 ÷ (1,50 m × 0,200 kg/m2) = 3,33 mt/kg, and 1 ÷ 0,200 = 5,00 m2/kg.
        assertText("3,33", a, R.id.rend_mt_new);
        assertText("5,00", a, R.id.rend_m2_new);

        // A typed m2 yield of 4,00 disagrees with the 5,00 computed from the fabric data, so that
        // field turns #C00000 while rend_mt shows #007700.
        type(a, R.id.rend_m2, "4,00");
        press(a.findViewById(R.id.mainLayout), R.string.bt_calcular);
        assertEquals(Color.parseColor("#C00000"), ((EditText) a.findViewById(R.id.rend_m2)).getCurrentTextColor());
        assertEquals(Color.parseColor("#007700"), ((EditText) a.findViewById(R.id.rend_mt)).getCurrentTextColor());
    }

    @Test
    public void fabricTypesApplyLayersMillimetresAndGramsPerMetre() {
        MainActivity a = start();
        // Tubular fabric counts two layers: 0,75 × 2 = 1,50 m, which gives the same 3,33 as the
        // open fabric.
        select(a, R.id.tecidos_spinner, 1); // tubular: two layers
        calcula(a, "0,75", "200", "", "");
        assertText("3,33", a, R.id.rend_mt_new);

        select(a, R.id.tecidos_spinner, 5); // width in mm, grammage per metre
        // For 25 mm at 5 g/m: 1000 ÷ 5 = 200,00 mt/kg, and 5 g/m ÷ 0,025 m = 200 g/m2, which is
        // 5,00 m2/kg.
        calcula(a, "25", "5", "", "");
        assertText("200,00", a, R.id.rend_mt_new);
        assertText("5,00", a, R.id.rend_m2_new);

        select(a, R.id.tecidos_spinner, 2); // grammage per metre: the yields give the width
        // The width comes from the yields, 4,00 ÷ 2,50 = 1,60 m, and the grammage per metre is
        // 1000 ÷ 2,50 = 400,00.
        calcula(a, "", "", "2,50", "");
        type(a, R.id.rend_m2, "4,00");
        press(a.findViewById(R.id.mainLayout), R.string.bt_calcular);
        assertText("1,60", a, R.id.largura_new);
        assertText("400,00", a, R.id.gramatura_new);
    }

    @Test
    public void priceGivesPricesPerMetreAndSquareMetre() {
        MainActivity a = start();
        calcula(a, "1,50", "200", "", "30");
        assertText("30,00", a, R.id.preco);
        // The price per metre divides 30,00 by the rounded 3,33, giving 9,01 rather than 9,00; per
        // m2 it is 30,00 ÷ 5,00 = 6,00.
        assertText("9,01", a, R.id.preco_mt);
        assertText("6,00", a, R.id.preco_m2);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.Table_Cambio1).getVisibility());
    }

    @Test
    public void exchangeRowConvertsTheLocalPricesOfTypesPricedPerMetre() {
        // TP_TECIDO 5 selects position 4, and the exchange is turned on at a rate of 5,00.
        prefs().edit().putInt("TP_TECIDO", 5).putBoolean("FG_CAMBIO", true).putString("VLR_CAMBIO", "5,00").commit();
        MainActivity a = start();
        calcula(a, "1,50", "", "2,50", "10");
        // 10 × 2,50 = 25,00 and 10 ÷ 1,50 = 6,67. Each exchange value is the local one divided by
        // 5,00, so 6,67 gives 1,33.
        assertText("25,00", a, R.id.preco_mt);
        assertText("6,67", a, R.id.preco_m2);
        assertText("2,00", a, R.id.preco_cambio);
        assertText("5,00", a, R.id.preco_cambio_mt);
        assertText("1,33", a, R.id.preco_cambio_m2);
    }

    @Test
    public void fabricTypeSwitchesUnitsRecalculatesAndIsKeptAtNextStart() {
        MainActivity a = start();
        calcula(a, "1,50", "200", "", "");
        select(a, R.id.tecidos_spinner, 1);
        // Changing the type recalculates at once: two layers of 1,50 m at 200 g/m2 weigh 0,600 kg
        // per metre, and 1 ÷ 0,600 = 1,67.
        assertText("1,67", a, R.id.rend_mt_new);

        select(a, R.id.tecidos_spinner, 6);
        assertText("Largura (mm)", a, R.id.tit_largura);
        assertText("Gramatura (g/m)", a, R.id.tit_gramatura);
        assertText("R$ / km", a, R.id.tit_preco);
        // Position 6 is stored as 7, one more than the spinner position.
        assertEquals(7, prefs().getInt("TP_TECIDO", 0));

        shadowOf(a).clearNextStartedActivities();
        // A second start restores the type and its titles, and it opens no help screen.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals(6, ((Spinner) again.findViewById(R.id.tecidos_spinner)).getSelectedItemPosition());
        assertText("Largura (mm)", again, R.id.tit_largura);
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void limparAndLongPressClearTheFieldsAndT2GetsItsDefaultsBack() {
        MainActivity a = start();
        calcula(a, "1,50", "200", "", "30");
        // A long press clears that one field and recalculates, so the yield drops to 0,00.
        a.findViewById(R.id.largura).performLongClick();
        assertText("", a, R.id.largura);
        assertText("0,00", a, R.id.rend_mt_new);

        press(a.findViewById(R.id.mainLayout), R.string.bt_limpar);
        assertText("", a, R.id.gramatura);
        assertText("", a, R.id.preco);
        assertText("0", a, R.id.gramatura_new);
        assertText("0,00", a, R.id.preco_mt);

        type(a, R.id.qt_pecas, "10");
        type(a, R.id.perdas, "3");
        type(a, R.id.qt_gram_peca, "100");
        // T2's Limpar restores the stored pieces and losses rather than emptying them, and it
        // empties the grams per piece.
        press(a.findViewById(R.id.mainLayout_T2), R.string.bt_limpar);
        assertText("5000", a, R.id.qt_pecas);
        assertText("15", a, R.id.perdas);
        assertText("", a, R.id.qt_gram_peca);
    }

    @Test
    public void t2GivesTheQuantityAndValueToBuy() {
        MainActivity a = start();
        calcula(a, "1,50", "200", "", "30");
        menu(a, R.id.action_calc_pecas);
        type(a, R.id.qt_pecas, "1000");
        type(a, R.id.qt_gram_peca, "170");
        press(a.findViewById(R.id.mainLayout_T2), R.string.bt_calcular);
        // 1000 × 170 g = 170 kg. With 15 % losses, 170 ÷ 0,85 = 200 kg, and 200 × 30,00 =
        // 6.000,00, with a point grouping the thousands.
        assertText("200 kg", a, R.id.qt_compra);
        assertText("R$ 6.000,00", a, R.id.vlr_compra);
        type(a, R.id.perdas, "0");
        press(a.findViewById(R.id.mainLayout_T2), R.string.bt_calcular);
        assertText("170 kg", a, R.id.qt_compra);
    }

    @Test
    public void t2AsksForPiecesYieldAndLossesAndRejectsSpreadEstimates() {
        MainActivity a = start();
        View t2 = a.findViewById(R.id.mainLayout_T2);
        menu(a, R.id.action_calc_pecas);
        type(a, R.id.qt_mt_peca, "0,50");
        press(t2, R.string.bt_calcular);
        assertEquals(a.getString(R.string.msg_rend_vazio), toast());

        type(a, R.id.qt_pecas, "");
        press(t2, R.string.bt_calcular);
        assertEquals(a.getString(R.string.msg_qt_vazio), toast());

        type(a, R.id.qt_pecas, "1000");
        type(a, R.id.qt_mt_peca, "");
        type(a, R.id.qt_gram_peca, "200");
        // Pieces and grams per piece are given but losses are emptied, which gives
        // msg_perdas_vazio.
        type(a, R.id.perdas, "");
        press(t2, R.string.bt_calcular);
        assertEquals(a.getString(R.string.msg_perdas_vazio), toast());

        menu(a, R.id.action_calc_rend);
        calcula(a, "1,50", "200", "", "");
        menu(a, R.id.action_calc_pecas);
        type(a, R.id.perdas, "15");
        // At 3,33 mt/kg, 1,00 m per piece weighs about 300 g, while 200 g per piece was typed
        // above. The two estimates are rejected with msg_variacao, and the quantity stays 0.
        type(a, R.id.qt_mt_peca, "1,00");
        press(t2, R.string.bt_calcular);
        assertEquals(a.getString(R.string.msg_variacao), toast());
        assertText("0", a, R.id.qt_compra);
    }

    @Test
    public void purchaseValueOfTypePricedPerKm() {
        prefs().edit().putInt("TP_TECIDO", 7).commit();
        MainActivity a = start();
        // Type 7 is priced per km: 1000 pieces × 0,50 m = 500 m, and 0,5 km × 50,00 = 25,00.
        calcula(a, "25", "", "40", "50");
        menu(a, R.id.action_calc_pecas);
        type(a, R.id.qt_pecas, "1000");
        type(a, R.id.qt_mt_peca, "0,50");
        press(a.findViewById(R.id.mainLayout_T2), R.string.bt_calcular);
        assertText("500 m", a, R.id.qt_compra);
        assertText("R$ 25,00", a, R.id.vlr_compra);
    }

    @Test
    public void menuButtonsAndSwipeSwitchScreensCarryingTheValues() {
        MainActivity a = start();
        ViewSwitcher telas = a.findViewById(R.id.telaSwitcher);
        calcula(a, "1,50", "200", "", "30");

        menu(a, R.id.action_calc_pecas);
        // Child 1 of the switcher is T2 and child 0 is T1. T2 receives the fabric name, width,
        // yield, price and currency unit from T1.
        assertEquals(1, telas.getDisplayedChild());
        assertText("Malha aberta (g/m2)", a, R.id.nome_tecido_T2);
        assertText("1,50", a, R.id.largura_T2);
        assertText("3,33", a, R.id.rend_mt_T2);
        assertText("30,00", a, R.id.preco_T2);
        assertText("R$ / kg", a, R.id.moeda_T2);
        // No banner was downloaded in this test, so T2 has no bitmap.
        assertNull(banner(a, R.id.img_MKT_T2));

        menu(a, R.id.action_calc_rend);
        assertEquals(0, telas.getDisplayedChild());
        press(a.findViewById(R.id.mainLayout), R.string.action_calc_pecas);
        assertEquals(1, telas.getDisplayedChild());
        press(a.findViewById(R.id.mainLayout_T2), R.string.action_calc_rend);
        assertEquals(0, telas.getDisplayedChild());

        // A leftward swipe shows T2, and a rightward swipe shows T1.
        swipe(a, 600, 100);
        assertEquals(1, telas.getDisplayedChild());
        swipe(a, 100, 600);
        assertEquals(0, telas.getDisplayedChild());
    }

    /**
     * Sends a down, a move to the midpoint and an up along y = 300, 10 ms apart, then idles so the
     * switch can complete.
     */
    private static void swipe(MainActivity a, float from, float to) {
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 300, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (from + to) / 2, 300, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, 300, 0));
        idle();
    }

    @Test
    public void menuButtonOpensTheOptionsMenu() {
        MainActivity a = start();
        // The options menu opens as a new window, so the number of root views grows by one.
        int windows = WindowManagerGlobal.getInstance().getViewRootNames().length;
        press(a.findViewById(R.id.mainLayout), R.string.bt_menu);
        assertEquals(windows + 1, WindowManagerGlobal.getInstance().getViewRootNames().length);
    }
}
