package br.com.raldanex.CalcTEX;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Sends the calculation by e-mail: an ACTION_SEND chooser whose text is
 * CalcTEX.corpo_tecido(CalcTEX.nr_retorno). It shows nothing of its own and closes at once.
 */
public class Send_email extends Activity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("text/plain");
        email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " - " + Geral.monta_data());
        email.putExtra(Intent.EXTRA_TEXT, CalcTEX.corpo_tecido(CalcTEX.nr_retorno));
        startActivity(Intent.createChooser(email, getString(R.string.mail_escolha)));
        finish();
    }
}
