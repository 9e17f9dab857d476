/*
 * Converts a width typed in the unit picked on the spinner into metres, or into millimetres for
 * fabric types 6 and 7, and can write the result back to CalcTEX.largura. onCreate seeds the input
 * from CalcTEX.largura. A spinner selection and the calculate button both run calcula_largura,
 * which reads the input, converts it, shows it in vlr_largura_new and keeps it in nr_larg_new.
 * onRetornar sends nr_larg_new back and closes the screen. The view fields are static, so each
 * onCreate points them at the views of the newest instance.
 */
package br.com.raldanex.CalcTEX;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

public class Converte extends Activity implements AdapterView.OnItemSelectedListener {
    static ImageButton bt_Exit;
    static ImageButton bt_calcular;
    static Spinner unidades_spinner;
    static TextView vlr_largura_new;
    static EditText conv_vlr_largura;
    String st_larg;
    Double nr_larg, nr_larg_new;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.converte);
        bt_calcular = findViewById(R.id.bt_calcular);
        bt_Exit = findViewById(R.id.bt_Exit);
        vlr_largura_new = findViewById(R.id.vlr_largura_new);
        conv_vlr_largura = findViewById(R.id.conv_vlr_largura);
        conv_vlr_largura.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long click unconsumed after the field is reset to
                // 0.00.
                limpa_largura();
                return false;
            }
        });
        CalcTEX.tit_UM = findViewById(R.id.tit_UM);

        unidades_spinner = findViewById(R.id.unidades_spinner);
        unidades_spinner.setOnItemSelectedListener(this);
        ArrayAdapter adapter = ArrayAdapter.createFromResource(
                this, R.array.unidades_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        unidades_spinner.setAdapter(adapter);

        // Seeds the input from the main screen's width; an empty width becomes 0.00 through
        // limpa_largura.
        st_larg = CalcTEX.largura.getText().toString().trim();
        if (st_larg.equals("")) {
            limpa_largura();
        } else {
            // A decimal comma is turned into a dot because Double.valueOf reads only dots, while
            // %.2f output follows the default locale and may carry a comma.
            nr_larg = Double.valueOf(st_larg.replace(",", "."));
            conv_vlr_largura.setText(st_larg);
        }
        if (CalcTEX.TP_TECIDO == 6 || CalcTEX.TP_TECIDO == 7) {
            CalcTEX.tit_UM.setText(R.string.tit_milimetros);
        } else {
            CalcTEX.tit_UM.setText(R.string.tit_metros);
        }
        retira_foco();
    }

    public void onLimpar(View v) {
        limpa_largura();
    }

    public void limpa_largura() {
        nr_larg = 0.0;
        conv_vlr_largura.setText(String.format("%.2f", nr_larg));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onExitConfig(View v) {
        finish();
    }

    public void onRetornar(View v) {
        CalcTEX.largura.setText(String.format("%.2f", nr_larg_new));
        finish();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        calcula_largura(pos);
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }

    public void onCalcular(View v) {
        // An ArrayAdapter's item id is its position, so this passes the same index that
        // onItemSelected receives.
        calcula_largura((int) unidades_spinner.getSelectedItemId());
        retira_foco();
    }

    /**
     * pos indexes R.array.unidades_array, and each branch turns its unit into metres; an empty or
     * zero input leaves the result at 0.00.
     */
    public void calcula_largura(int pos) {
        nr_larg_new = 0.0;
        st_larg = conv_vlr_largura.getText().toString().trim();
        Double qtde = 0.0;
        if (Geral.checa_zero(st_larg)) {
            nr_larg_new = 0.0;
        } else {
            qtde = Double.valueOf(st_larg.replace(",", "."));
            if (pos == 0) {
                nr_larg_new = qtde * 0.0254f; // Polegadas/INCH
            } else if (pos == 1) {
                nr_larg_new = qtde / 100.0f; // Centimetros
            } else if (pos == 2) {
                nr_larg_new = qtde * 0.9144f; // Jardas
            } else if (pos == 3) {
                nr_larg_new = qtde; // Metros
            } else if (pos == 4) {
                nr_larg_new = qtde / 1000.0f; // Milimetros
            }
            // Example: 60 inches × 0.0254 = 1.524, shown as 1.52, or × 1000 = 1524.00 for types 6
            // and 7, whose width is in millimetres.
            if (CalcTEX.TP_TECIDO == 6 || CalcTEX.TP_TECIDO == 7) {
                nr_larg_new = nr_larg_new * 1000;
            }
        }
        // The input is rewritten with two decimals; when it was empty or zero, qtde stays 0.0 and
        // the field shows 0.00.
        conv_vlr_largura.setText(String.format("%.2f", qtde));
        vlr_largura_new.setText(String.format("%.2f", nr_larg_new));
    }

    private void retira_foco() {
        // Moves focus to the root layout, hides the keyboard and keeps it hidden when the window
        // next takes input focus.
        findViewById(R.id.converte).requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(conv_vlr_largura.getWindowToken(), 0);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
