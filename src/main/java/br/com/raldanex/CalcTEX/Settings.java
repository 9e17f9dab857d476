/*
 * Edits settings as a round trip through CalcTEX's static fields: onCreate copies their current
 * values into the views, the user edits them, and onExitConfig reads the views back and finishes.
 * The views stay in static fields between the two calls, so onExitConfig works on whatever
 * onCreate last found.
 */
package br.com.raldanex.CalcTEX;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

/**
 * Settings: currency, second currency on or off, its currency and rate, and the default pieces
 * and losses of T2. onExitConfig puts them into CalcTEX and sets FG_REMONTAR, so that
 * MainActivity.onResume stores and applies them. A number field left empty keeps its value.
 */
public class Settings extends Activity {
    /**
     * Set by each onCreate and read by onExitConfig; they refer to the views of the most recently
     * created Settings screen.
     */
    static Spinner moeda_spinner;
    static Spinner moeda_cambio_spinner;
    static CheckBox fg_cambio;
    static EditText vlr_cambio;
    static EditText conf_pecas;
    static EditText conf_perdas;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        moeda_spinner = findViewById(R.id.moeda_spinner);
        moeda_cambio_spinner = findViewById(R.id.moeda_cambio_spinner);
        fg_cambio = findViewById(R.id.fg_cambio);
        vlr_cambio = findViewById(R.id.vlr_cambio);
        conf_pecas = findViewById(R.id.conf_pecas);
        conf_perdas = findViewById(R.id.conf_perdas);

        // One adapter serves both spinners, so the main and the second currency are picked from
        // the same moedas_array list.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.moedas_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        moeda_spinner.setAdapter(adapter);
        moeda_cambio_spinner.setAdapter(adapter);

        // getPosition gives -1 for a currency that is not in the list, and Math.max turns that
        // into 0, the first item.
        moeda_spinner.setSelection(Math.max(0, adapter.getPosition(CalcTEX.TP_MOEDA)));
        moeda_cambio_spinner.setSelection(Math.max(0, adapter.getPosition(CalcTEX.TP_MOEDA_CAMBIO)));
        fg_cambio.setChecked(CalcTEX.FG_CAMBIO);
        vlr_cambio.setText(CalcTEX.VLR_CAMBIO);
        conf_pecas.setText(CalcTEX.QT_PECAS.toString());
        conf_perdas.setText(CalcTEX.PERDAS.toString());
    }

    public void onExitConfig(View v) {
        CalcTEX.TP_MOEDA = moeda_spinner.getSelectedItem().toString();
        CalcTEX.TP_MOEDA_CAMBIO = moeda_cambio_spinner.getSelectedItem().toString();
        CalcTEX.FG_CAMBIO = fg_cambio.isChecked();

        // The comma becomes a point so Double.valueOf can parse it, and %.2f formats in the
        // default locale: under a comma locale, as ScreensTest shows, a typed 5 is stored as 5,00.
        String txt = vlr_cambio.getText().toString().trim();
        if (!txt.equals("")) {
            CalcTEX.VLR_CAMBIO = String.format("%.2f", Double.valueOf(txt.replace(",", ".")));
        }
        txt = conf_pecas.getText().toString().trim();
        if (!txt.equals("")) {
            CalcTEX.QT_PECAS = Integer.valueOf(txt);
        }
        txt = conf_perdas.getText().toString().trim();
        if (!txt.equals("")) {
            CalcTEX.PERDAS = Integer.valueOf(txt);
        }

        CalcTEX.FG_REMONTAR = true;
        finish();
    }
}
