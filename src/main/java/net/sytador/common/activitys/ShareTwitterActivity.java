package net.sytador.common.activitys;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.sytador.common.R;
import net.sytador.common.newweb.ShoppingWebActivity;

/**
 * Share target used when the Twitter app is not installed: the Twitter share page in a web screen.
 * Started with "link" (the address).
 */
public class ShareTwitterActivity extends ShoppingWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the web screen opens the share page. A missing link gives
        // "share?url=" with nothing after it.
        getIntent().putExtra("url", "http://twitter.com/share?url=" + encode(getIntent().getStringExtra("link")));
        getIntent().putExtra("title", getString(R.string.share_twitter));
        super.onCreate(savedInstanceState);
    }

    /**
     * Form-encodes the link for the query, so "a b&c" becomes "a+b%26c"; null or empty gives "".
     */
    private static String encode(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
