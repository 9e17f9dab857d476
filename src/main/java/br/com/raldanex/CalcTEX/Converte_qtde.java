/*
 * Converts a quantity by the yield from CalcTEX.rend_mt_new, into metres or into kilos as picked
 * on the spinner, and estimates how many pieces that quantity gives. onCreate copies the fabric
 * name, width, weight and yield from CalcTEX. It then takes the piece measure from the first
 * non-empty of qt_pecas_kg, qt_pecas_mt, qt_mt_peca and qt_gram_peca, recording which one in
 * fg_tipo and its value in vlr_gramas. A spinner selection and the calculate button both run
 * calcula_quantidade, which sets fg_calculo; the send button reads that flag to pick its message.
 */
package br.com.raldanex.CalcTEX;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

public class Converte_qtde extends Activity implements AdapterView.OnItemSelectedListener {
    static ImageButton bt_Exit;
    static ImageButton bt_calcular;
    static ImageButton bt_enviar;
    static Spinner unidades2_spinner;
    static TextView conv_qtde_new;
    static TextView nome_tecido;
    static TextView largura;
    static TextView rend_mt;
    static TextView tit_qtde_new;
    static TextView gramatura;
    static TextView tit_gram;
    static TextView tit_gram_peca;
    static TextView gram_peca;
    static TextView und_gram_peca;
    static TextView perc_perdas;
    static TextView conv_qtde_pecas;
    static TableRow grupo_perdas;
    /**
     * True only after calcula_quantidade produced a piece count from a nonzero quantity; clearing
     * and every new calculation reset it first.
     */
    static Boolean fg_calculo;
    String st_pecas_kg;
    String st_pecas_mt;
    String st_mt_peca;
    String st_gram;
    String st_rendimento;
    String st_qtde;
    Double nr_rendimento;
    Double nr_qtde;
    /**
     * Holds the value of whichever piece measure fg_tipo names, not only grams; 0.0 means none was
     * found.
     */
    Double vlr_gramas;
    /**
     * 1 pieces per kilo, 2 pieces per metre, 3 metres per piece, 4 grams per piece; it is set only
     * in onCreate.
     */
    int fg_tipo;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.converte_qtde);
        // Marks this screen as open for code reading CalcTEX.FG_CONVERTE; it is reset when the
        // screen is left, with the back key or the exit button.
        CalcTEX.FG_CONVERTE = true;

        bt_calcular = findViewById(R.id.bt_calcular);
        bt_enviar = findViewById(R.id.bt_enviar);
        bt_Exit = findViewById(R.id.bt_Exit);
        tit_qtde_new = findViewById(R.id.tit_qtde_new);
        conv_qtde_new = findViewById(R.id.conv_qtde_new);
        // The quantity field lives in a static field of CalcTEX, and this class reads it there in
        // calcula_quantidade, limpa_quantidade and retira_foco.
        CalcTEX.conv_qtde = findViewById(R.id.conv_qtde);
        CalcTEX.conv_qtde.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                limpa_quantidade();
                return false;
            }
        });

        nome_tecido = findViewById(R.id.nome_tecido);
        largura = findViewById(R.id.largura);
        gramatura = findViewById(R.id.gramatura);
        tit_gram = findViewById(R.id.tit_gram);
        rend_mt = findViewById(R.id.rend_mt);
        tit_gram_peca = findViewById(R.id.tit_gram_peca);
        und_gram_peca = findViewById(R.id.und_gram_peca);
        gram_peca = findViewById(R.id.gram_peca);
        perc_perdas = findViewById(R.id.perc_perdas);
        conv_qtde_pecas = findViewById(R.id.conv_qtde_pecas);
        grupo_perdas = findViewById(R.id.grupo_perdas);

        unidades2_spinner = findViewById(R.id.unidades2_spinner);
        unidades2_spinner.setOnItemSelectedListener(this);
        ArrayAdapter adapter = ArrayAdapter.createFromResource(
                this, R.array.unidades2_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        unidades2_spinner.setAdapter(adapter);

        Resources res = getResources();
        final String[] TIPOS = res.getStringArray(R.array.tecidos_array); // tipos de tecidos
        nome_tecido.setText(TIPOS[CalcTEX.TP_TECIDO - 1]);
        // Width, weight and yield are copied from the main screen's computed fields, the ones
        // named with _new.
        largura.setText(CalcTEX.largura_new.getText());
        gramatura.setText(CalcTEX.gramatura_new.getText());
        if (CalcTEX.TP_TECIDO == 3 || CalcTEX.TP_TECIDO == 4 ||
            CalcTEX.TP_TECIDO == 6 || CalcTEX.TP_TECIDO == 7) {
            tit_gram.setText(R.string.tit_g_mt);
        } else {
            tit_gram.setText(R.string.tit_g_m2);
        }
        rend_mt.setText(CalcTEX.rend_mt_new.getText());

        // The four piece measures are tried in this order, and only the first non-empty one is
        // used; a value in a later field is ignored.
        st_pecas_kg = CalcTEX.qt_pecas_kg.getText().toString().trim();
        st_pecas_mt = CalcTEX.qt_pecas_mt.getText().toString().trim();
        st_mt_peca = CalcTEX.qt_mt_peca.getText().toString().trim();
        st_gram = CalcTEX.qt_gram_peca.getText().toString().trim();
        vlr_gramas = 0.0;
        if (!st_pecas_kg.equals("")) { // é pecas por kilo
            fg_tipo = 1;
            tit_gram_peca.setText(R.string.tit_pecas_kg);
            gram_peca.setText(CalcTEX.qt_pecas_kg.getText());
            und_gram_peca.setText("");
            vlr_gramas = Double.valueOf(gram_peca.getText().toString().trim().replace(",", "."));
            // The loss row is shown only for grams per piece, the one factor that uses
            // perc_perdas.
            grupo_perdas.setVisibility(View.INVISIBLE);
        } else if (!st_pecas_mt.equals("")) {
            fg_tipo = 2;
            tit_gram_peca.setText(R.string.tit_pecas_mt);
            gram_peca.setText(CalcTEX.qt_pecas_mt.getText());
            und_gram_peca.setText("");
            vlr_gramas = Double.valueOf(gram_peca.getText().toString().trim().replace(",", "."));
            grupo_perdas.setVisibility(View.INVISIBLE);
        } else if (!st_mt_peca.equals("")) {
            fg_tipo = 3;
            tit_gram_peca.setText(R.string.tit_mt_peca);
            gram_peca.setText(CalcTEX.qt_mt_peca.getText());
            und_gram_peca.setText("");
            vlr_gramas = Double.valueOf(gram_peca.getText().toString().trim().replace(",", "."));
            grupo_perdas.setVisibility(View.INVISIBLE);
        } else if (!st_gram.equals("")) {
            fg_tipo = 4;
            tit_gram_peca.setText(R.string.tit_gram_peca);
            gram_peca.setText(CalcTEX.qt_gram_peca.getText());
            und_gram_peca.setText(R.string.tit_g_pc);
            vlr_gramas = Double.valueOf(gram_peca.getText().toString().trim().replace(",", "."));
            perc_perdas.setText(CalcTEX.perdas.getText());
            grupo_perdas.setVisibility(View.VISIBLE);
        } else {
            // With no piece measure, the title is passed to CalcTEX.cor_alerta_font and vlr_gramas
            // stays 0.0, so calcula_quantidade skips the piece count.
            CalcTEX.cor_alerta_font(tit_gram_peca);
        }
        retira_foco();
        // Starts with an empty quantity, so no result shows until a value is entered.
        limpa_quantidade();
        fg_calculo = false;
    }

    public void onLimpar(View v) {
        limpa_quantidade();
    }

    public void limpa_quantidade() {
        nr_qtde = 0.0;
        CalcTEX.conv_qtde.setText("");
        conv_qtde_new.setText("0");
        conv_qtde_pecas.setText("0");
        fg_calculo = false;
    }

    public void onEnviar_conv(View v) {
        enviar_email_conv();
    }

    public void enviar_email_conv() {
        if (fg_calculo == true) {
            // Shows msg_futuro after a successful calculation and msg_calculo otherwise, both as
            // toasts with CalcTEX.my_this as context.
            Geral.msgbox(CalcTEX.my_this, CalcTEX.my_this.getString(R.string.msg_futuro));
        } else {
            Geral.msgbox(CalcTEX.my_this, CalcTEX.my_this.getString(R.string.msg_calculo));
        }
    }

    @Override
    public void onBackPressed() {
        CalcTEX.FG_CONVERTE = false;
        super.onBackPressed();
    }

    public void onExitConfig(View v) {
        CalcTEX.FG_CONVERTE = false;
        finish();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        calcula_quantidade(pos);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public void onCalcular(View v) {
        // An ArrayAdapter's item id is its position, so this matches the index onItemSelected
        // receives.
        calcula_quantidade((int) unidades2_spinner.getSelectedItemId());
        retira_foco();
    }

    public void calcula_quantidade(int pos) {
        Double qtde_new = 0.0;
        Double qtde_peca = 0.0;
        Double fator_conv = 0.0;
        nr_rendimento = 0.0;
        fg_calculo = false;
        // pegando a quantidade original
        st_qtde = (CalcTEX.conv_qtde.getText().toString().trim());
        // An empty quantity counts as 0.0, and a typed zero is also cleared from the field.
        if (st_qtde.equals("")) {
            nr_qtde = 0.0;
        } else {
            nr_qtde = Double.valueOf(st_qtde.replace(",", "."));
            if (nr_qtde == 0.0) {
                CalcTEX.conv_qtde.setText("");
            }
        }
        st_rendimento = CalcTEX.rend_mt_new.getText().toString().trim();
        // Without a nonzero yield, the converted field keeps its previous text and nr_rendimento
        // stays 0.0.
        if (Geral.checa_zero(st_rendimento)) {
            qtde_new = 0.0;
        } else {
            nr_rendimento = Double.valueOf(st_rendimento.replace(",", "."));
            // Example with quantity 10 and yield 3.5: position 0 gives 10 × 3.5 = 35.00, and
            // position 1 gives 10 / 3.5 = 2.86.
            if (pos == 0) {
                qtde_new = nr_qtde * nr_rendimento; // Metros
                tit_qtde_new.setText(CalcTEX.my_this.getText(R.string.tit_metros));
            } else if (pos == 1) {
                qtde_new = nr_qtde / nr_rendimento; // Kilos
                tit_qtde_new.setText(CalcTEX.my_this.getText(R.string.tit_kg));
            }
            conv_qtde_new.setText(String.format("%.2f", qtde_new));
        }
        // perc_perdas is filled from CalcTEX.perdas only for fg_tipo 4, which is the only case
        // that uses it.
        String st_perdas = perc_perdas.getText().toString().trim();
        Double nr_perdas;
        if (Geral.checa_zero(st_perdas) == true) {
            nr_perdas = 0.0;
        } else {
            nr_perdas = Double.valueOf(st_perdas.replace(",", "."));
        }
        // fator_conv is the amount per piece, so pieces = amount / fator_conv; types 1 to 3 invert
        // the given rate, with types 2 and 3 bringing in the yield. Example for type 1: 4 pieces
        // per kilo gives 0.25, so 2.857 kg / 0.25 = 11.43, shown as 11.
        if (vlr_gramas != 0.0) {
            // traz a quantidade de peças de acordo com a unidade selecionada
            if (fg_tipo == 1) { // peças por kilo
                fator_conv = 1 / vlr_gramas; // pecas_kg
            } else if (fg_tipo == 2) { // peças por metro
                fator_conv = 1 / (vlr_gramas * nr_rendimento); // pecas_mt
            } else if (fg_tipo == 3) { // metros por peça
                fator_conv = 1 / (nr_rendimento / vlr_gramas);
            } else if (fg_tipo == 4) { // gramas por peça
                // Grams per piece are raised by the loss share and turned into kilos: 250 g with
                // 20 % loss gives 250 × 100 / 80 = 312.5, then 0.3125, so a quantity of 10 gives
                // 32 pieces.
                fator_conv = (vlr_gramas * 100.0 / (100.0 - nr_perdas)) / 1000;
            }
            if (fator_conv != 0.0) {
                // Position 1 divides the converted quantity and position 0 the quantity as typed;
                // a zero amount leaves the count at 0 and fg_calculo false.
                if (pos == 1) { // Kilos
                    if (qtde_new != 0.0) {
                        qtde_peca = qtde_new / fator_conv;
                        fg_calculo = true;
                    }
                } else if (pos == 0) { // metros
                    if (nr_qtde != 0.0) {
                        qtde_peca = nr_qtde / fator_conv;
                        fg_calculo = true;
                    }
                }
            }
        }
        // Shown rounded to whole pieces.
        conv_qtde_pecas.setText(String.format("%.0f", qtde_peca));
    }

    private void retira_foco() {
        findViewById(R.id.converte_qtde).requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(CalcTEX.conv_qtde.getWindowToken(), 0);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
