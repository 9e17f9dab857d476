/*
 * Converts the weight typed in by the width shown on this screen and can write the result to
 * CalcTEX.gramatura. Fabric types 3, 4, 6 and 7 multiply by the width and the others divide by it;
 * the tit_g_m2 and tit_g_mt titles swap places to match. onCreate seeds the input from
 * CalcTEX.gramatura, picks the width, then runs calcula_gramatura once. The calculate and return
 * buttons run it again, and return writes nr_gram_new back before closing.
 */
package br.com.raldanex.CalcTEX;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Converts between the two weight forms titled in tit_conv_gram and tit_conv_gram2, using the
 * width that it shows (CalcTEX.largura_new, or CalcTEX.largura when none was computed).
 */
public class Converte_gram extends Activity {
    static ImageButton bt_Exit;
    static ImageButton bt_calcular;
    static TextView vlr_gram_new;
    static EditText conv_vlr_gram;
    static TextView nome_tecido;
    static TextView largura;
    static TextView tit_conv_gram;
    static TextView tit_conv_gram2;
    String st_gram;
    Double nr_gram, nr_gram_new;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.converte_gram);
        bt_calcular = findViewById(R.id.bt_calcular);
        bt_Exit = findViewById(R.id.bt_Exit);
        conv_vlr_gram = findViewById(R.id.conv_vlr_gram);
        vlr_gram_new = findViewById(R.id.vlr_gram_new);
        vlr_gram_new.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press on the result clears both input and result; returning false leaves
                // the event unconsumed.
                limpa_gramatura();
                return false;
            }
        });
        nome_tecido = findViewById(R.id.nome_tecido);
        largura = findViewById(R.id.largura);
        tit_conv_gram = findViewById(R.id.tit_conv_gram);
        tit_conv_gram2 = findViewById(R.id.tit_conv_gram2);
        if (CalcTEX.TP_TECIDO == 3 || CalcTEX.TP_TECIDO == 4 ||
            CalcTEX.TP_TECIDO == 6 || CalcTEX.TP_TECIDO == 7) {
            // Uses the same type test as calcula_gramatura, so the titles follow whichever way the
            // conversion goes.
            tit_conv_gram.setText(CalcTEX.my_this.getText(R.string.tit_g_m2));
            tit_conv_gram2.setText(CalcTEX.my_this.getText(R.string.tit_g_mt));
        } else {
            tit_conv_gram.setText(CalcTEX.my_this.getText(R.string.tit_g_mt));
            tit_conv_gram2.setText(CalcTEX.my_this.getText(R.string.tit_g_m2));
        }
        st_gram = CalcTEX.gramatura.getText().toString().trim();
        if (st_gram.equals("")) {
            limpa_gramatura();
        } else {
            nr_gram = Double.valueOf(st_gram.replace(",", "."));
            conv_vlr_gram.setText(st_gram);
        }
        Resources res = getResources();
        final String[] TIPOS = res.getStringArray(R.array.tecidos_array); // tipos de tecidos
        // TP_TECIDO counts from 1 while the array counts from 0, so type 1 shows the first name.
        nome_tecido.setText(TIPOS[CalcTEX.TP_TECIDO - 1]);
        // The shown width prefers largura_new unless it is empty or zero; calcula_gramatura
        // converts with the shown width.
        if (Geral.checa_zero(CalcTEX.largura_new.getText().toString())) {
            largura.setText(CalcTEX.largura.getText());
        } else {
            largura.setText(CalcTEX.largura_new.getText());
        }
        // Runs once at start, so a result from the seeded input is shown before any button is
        // pressed.
        calcula_gramatura();
        retira_foco();
    }

    public void onLimpar(View v) {
        limpa_gramatura();
    }

    public void limpa_gramatura() {
        nr_gram = 0.0;
        conv_vlr_gram.setText(String.format("%.2f", nr_gram));
        // Both fields show 0.00, but nr_gram_new keeps its last value until the next calculation.
        vlr_gram_new.setText(String.format("%.2f", nr_gram));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onExitConfig(View v) {
        finish();
    }

    public void onRetornar(View v) {
        // Recomputes first, so a value typed after the last calculation is the one returned.
        calcula_gramatura();
        CalcTEX.gramatura.setText(String.format("%.2f", nr_gram_new));
        finish();
    }

    public void onCalcular(View v) {
        calcula_gramatura();
        retira_foco();
    }

    public void calcula_gramatura() {
        Double nr_largura;

        st_gram = conv_vlr_gram.getText().toString().trim();
        // An empty or zero input counts as 0.0 without being parsed.
        Double vlr_gram = Geral.checa_zero(st_gram) ? 0.0 : Double.valueOf(st_gram.replace(",", "."));

        String st_largura = largura.getText().toString().trim();
        if (st_largura.equals("")) {
            nr_largura = 0.0;
            // finish() only asks the activity to close; the method still runs to the end with a
            // width of 0.
            finish();
        } else {
            nr_largura = Double.valueOf(st_largura.replace(",", "."));
        }
        // Types 6 and 7 hold the width in mm.
        if (CalcTEX.TP_TECIDO == 6 || CalcTEX.TP_TECIDO == 7) {
            nr_largura = nr_largura / 1000;
        }

        // Example: 200 × 1.60 = 320 for types 3, 4, 6 and 7 (200 × 0.025 = 5 for 25 mm);
        // otherwise 320 / 1.60 = 200, the inverse.
        if (CalcTEX.TP_TECIDO == 3 || CalcTEX.TP_TECIDO == 4 ||
            CalcTEX.TP_TECIDO == 6 || CalcTEX.TP_TECIDO == 7) {
            nr_gram_new = (vlr_gram * nr_largura);
        } else {
            nr_gram_new = vlr_gram / nr_largura;
        }
        // The input is rewritten with two decimals, as T1 holds it; the result is shown rounded
        // to whole grams ("%.0f").
        conv_vlr_gram.setText(String.format("%.2f", vlr_gram));
        vlr_gram_new.setText(String.format("%.0f", nr_gram_new));
    }

    private void retira_foco() {
        findViewById(R.id.converte_gram).requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(conv_vlr_gram.getWindowToken(), 0);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
