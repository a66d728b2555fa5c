package net.sytador.common.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.AppUtils;

/**
 * Opened by a tap on a push notification or on the alarm dialog's view button (extras "url",
 * "seqNo", "msgNo"): takes the notification away and opens the page the message names. While the
 * main screen runs, the page opens on top of it; otherwise the app starts from its intro, which
 * hands the page on to the main screen as "pushUrl".
 */
public class PushRelayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen relays and finishes at once, so it never shows.
        relay(getIntent());
        finish();
    }

    private void relay(Intent intent) {
        String url = intent.getStringExtra("url");
        // The notification id comes from seqNo, so it matches only if the notification was posted
        // under the id from the same seqNo.
        AppUtils.clearNofitication(this, AppUtils.getNotificationIdBySeqNm(intent.getStringExtra("seqNo")));

        if (AppUtils.isBaseActivityRunning(this, getPackageName(), ShoppingMainActivity.class.getCanonicalName())) {
            // With the main screen running, an empty url opens nothing; the tap only clears the
            // notification.
            if (!TextUtils.isEmpty(url)) {
                Intent webViewIntent = new Intent(this, ShoppingWebActivity.class);
                webViewIntent.putExtra("url", url);
                startActivity(webViewIntent);
            }
        } else {
            Intent introIntent = new Intent(this, CommIntroActivity.class);
            if (!TextUtils.isEmpty(url)) {
                introIntent.putExtra("pushUrl", url);
            }
            // NEW_TASK lets the intro start from this relay's context. CLEAR_TOP closes whatever
            // sits above an intro already in the task instead of stacking a second one.
            introIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(introIntent);
        }
    }
}
