package net.sytador.common.activitys;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.sytador.common.R;
import net.sytador.common.newweb.ShoppingWebActivity;

/**
 * Share target used when the Weibo app is not installed: the Weibo share page in a web screen.
 * Started with "link" (the address) and "msg" (the text).
 */
public class ShareWeiboActivity extends ShoppingWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Link and message are encoded separately, so an "&" in either stays inside its own
        // parameter. The extras must be set before super.onCreate.
        getIntent().putExtra("url", "http://service.weibo.com/share/share.php?url=" + encode(getIntent().getStringExtra("link"))
                + "&title=" + encode(getIntent().getStringExtra("msg")));
        getIntent().putExtra("title", getString(R.string.share_weibo));
        super.onCreate(savedInstanceState);
    }

    /**
     * Null or empty gives "", leaving the parameter empty. For example, "a b" becomes "a+b".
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
