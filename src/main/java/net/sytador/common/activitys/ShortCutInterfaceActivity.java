package net.sytador.common.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Target of the launcher shortcut that CommApplication creates: opens the app from its intro
 * screen, handing on whatever the shortcut carried.
 */
public class ShortCutInterfaceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intro = new Intent(this, CommIntroActivity.class);
        // Extras are copied only when the shortcut carried some; otherwise the intro starts as it
        // does from the launcher.
        if (getIntent().getExtras() != null) {
            intro.putExtras(getIntent().getExtras());
        }
        startActivity(intro);
        // The screen finishes at once, so Back from the intro does not return here.
        finish();
    }
}
