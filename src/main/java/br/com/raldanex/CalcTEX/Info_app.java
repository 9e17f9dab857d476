/*
 * Shows the info_app layout with the text of CalcTEX.versao() in info_versao, and closes when
 * onExitConfig runs.
 */
package br.com.raldanex.CalcTEX;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * App info: the app's name and CalcTEX.versao().
 */
public class Info_app extends Activity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_app);
        TextView info_versao = findViewById(R.id.info_versao);
        info_versao.setText(CalcTEX.versao());
    }

    /**
     * A click handler that takes the clicked view; ScreensTest reaches it by pressing the bt_sair
     * button.
     */
    public void onExitConfig(View v) {
        finish();
    }
}
