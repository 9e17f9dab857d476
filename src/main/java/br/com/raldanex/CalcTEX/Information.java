/*
 * Only shows the information layout; it keeps no state of its own and onExitConfig finishes it.
 */
package br.com.raldanex.CalcTEX;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Help screen: the text of ajuda_texto, scrolling.
 */
public class Information extends Activity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information);
    }

    /**
     * A click handler; ScreensTest reaches it through bt_sair.
     */
    public void onExitConfig(View v) {
        finish();
    }
}
