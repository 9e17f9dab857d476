package br.com.raldanex.CalcTEX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Drives the app's screens as a user does: types, presses labelled buttons, picks menu items. */
class App {
    static ActivityController<MainActivity> controller;

    /** Starts MainActivity as the launcher does; CalcTEX's static state outlives a test. */
    static MainActivity start() {
        CalcTEX.FG_CONVERTE = false;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("CalcTEX_prefs", 0);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void select(Activity a, int spinner, int pos) {
        ((Spinner) a.findViewById(spinner)).setSelection(pos);
        idle();
    }

    /** Presses the clickable view inside root whose text or description is the string label. */
    static void press(View root, int label) {
        View button = find(root, root.getContext().getString(label));
        assertNotNull(root.getContext().getString(label), button);
        button.performClick();
        idle();
    }

    static View find(View v, String label) {
        if (v.hasOnClickListeners() && (label.equals(String.valueOf(v.getContentDescription()))
                || v instanceof TextView && label.contentEquals(((TextView) v).getText()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void menu(Activity a, int item) {
        shadowOf(a).clickMenuItem(item);
        idle();
    }

    /** The next screen that {@code from} started, of class cls (earlier ones, such as the first start's help, are passed over), started. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
            assertNotNull("no " + cls.getSimpleName() + " started", intent);
        } while (!intent.getComponent().getClassName().equals(cls.getName()));
        T screen = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return screen;
    }

    /** Fabric data on T1, then Calcular. */
    static void calcula(MainActivity a, String largura, String gramatura, String rend_mt, String preco) {
        type(a, R.id.largura, largura);
        type(a, R.id.gramatura, gramatura);
        type(a, R.id.rend_mt, rend_mt);
        type(a, R.id.preco, preco);
        press(a.findViewById(R.id.mainLayout), R.string.bt_calcular);
    }

    /** The whole window of a screen, to press its buttons. */
    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The banner bitmap that the ImageView id shows (null when none was downloaded). */
    static Bitmap banner(Activity a, int id) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
    }

    static void assertText(String expected, Activity a, int id) {
        assertEquals(expected, text(a, id));
    }
}
