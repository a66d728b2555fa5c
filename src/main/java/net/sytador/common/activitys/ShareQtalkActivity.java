package net.sytador.common.activitys;

import android.app.Activity;
import android.os.Bundle;

import net.sytador.common.utils.AppUtils;

/**
 * Share target used when the Qtalk app is not installed: the text can only be shared from Qtalk,
 * so the screen leads to where Qtalk is installed from and closes.
 */
public class ShareQtalkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes to the store entry for that package. The screen finishes right away, so nothing of
        // it stays on the back stack.
        AppUtils.movePlayStoreForQShoppingAppDownload(this, "net.sytador.qpost");
        finish();
    }
}
