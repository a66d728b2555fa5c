/*
 * Copies a VIEW intent's data URI into a "url" extra on that same intent. It does this for the
 * launching intent and for any later intent, then hands control to the inherited web activity.
 */
package net.sytador.common.newweb;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class IndexingWebActivity extends ShoppingWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before super so that the extra is already on the intent when the inherited
        // onCreate runs.
        setLoadUrl(getIntent());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        setLoadUrl(intent);
        super.onNewIntent(intent);
    }

    /**
     * VIEW 인텐트의 데이터 URL을 로드할 URL로 지정
     */
    private void setLoadUrl(Intent intent) {
        String action = intent.getAction();
        String data = intent.getDataString();

        // Other actions, and a VIEW intent with no data, leave the intent unchanged.
        if (Intent.ACTION_VIEW.equals(action)) {
            if (!TextUtils.isEmpty(data)) {
                intent.putExtra("url", data);
            }
        }
    }

}
