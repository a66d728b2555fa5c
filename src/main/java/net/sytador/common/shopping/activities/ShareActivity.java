package net.sytador.common.shopping.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ShareShortUrlData;
import net.sytador.common.utils.CommShareDialogHelper;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.VolleyRequestHelper;

/**
 * Shares a page. Started with "type" ({@link #TYPE_NORMAL}) and "data", a JSON object with the
 * page's "url", "title" and "image". It asks the Open API (GetShareShortUrl) for a short address
 * of the page and opens the share targets (the apps that take text, and the app's own Weibo, QQ
 * and Qtalk screens when those apps are missing) with the title and that address; without an
 * answer it shares the page's own address.
 */
public class ShareActivity extends Activity {
    /** Share a page: its title and address. */
    public static final int TYPE_NORMAL = 0;

    private static final String METHOD_SHORT_URL = "GetShareShortUrl";

    private String mTitle;
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_activity_share);

        String data = getIntent().getStringExtra("data");
        // Without data there is nothing to share, so the screen closes before any view is filled.
        if (TextUtils.isEmpty(data)) {
            finish();
            return;
        }

        // data must be a JSON object; "image" is not read here.
        JsonObject shareData = new JsonParser().parse(data).getAsJsonObject();
        // A missing or JSON-null url gives "", which is sent for shortening as it is.
        mUrl = shareData.has("url") && !shareData.get("url").isJsonNull() ? shareData.get("url").getAsString() : "";
        mTitle = shareData.has("title") && !shareData.get("title").isJsonNull() ? shareData.get("title").getAsString() : "";

        ((TextView) findViewById(R.id.share_title)).setText(mTitle);
        ((TextView) findViewById(R.id.share_link)).setText(mUrl);

        // The share dialog opens only after this request ends, whether it succeeds or fails.
        requestShortUrl();
    }

    private void requestShortUrl() {
        CommJsonObject params = new CommJsonObject();
        params.insert("url", mUrl);
        params.insert("auth_key", PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue());

        CommJsonObjectRequest request = VolleyRequestHelper.getInstance().createJsonRequest(
                VolleyRequestHelper.getOpenAPIFullUrl(METHOD_SHORT_URL), params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // getShortUrl falls back to the page's address, so a successful answer
                        // without a short address still shares.
                        share(getShortUrl(response));
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        share(mUrl);
                    }
                });
        // Tagged so that onDestroy can cancel it.
        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    /**
     * @return the short address in the answer, or the page's own address
     */
    private String getShortUrl(JSONObject response) {
        Gson gson = new Gson();
        ShareShortUrlData shortUrlData = gson.fromJson(response.toString(), ShareShortUrlData.class);
        // The short-address data comes as a JSON string inside the answer, so it is parsed a
        // second time.
        if (shortUrlData != null && !TextUtils.isEmpty(shortUrlData.getData())) {
            ShareShortUrlData.ShortData shortData = gson.fromJson(shortUrlData.getData(), ShareShortUrlData.ShortData.class);
            if (shortData != null && !TextUtils.isEmpty(shortData.getShortURL())) {
                return shortData.getShortURL();
            }
        }
        return mUrl;
    }

    private void share(String link) {
        // An answer that arrives after the screen began closing must not open the dialog or call
        // finish again.
        if (isFinishing()) {
            return;
        }
        ((TextView) findViewById(R.id.share_link)).setText(link);

        // These two packages get the CN share dialog; every other package gets the standard one.
        if (getPackageName().equals("net.sytador.shopping.cn.nonepush") || getPackageName().equals("com.m18.mobile.android")) {
            CommShareDialogHelper.showShoppingShareDialogForCN(this, mTitle, link);
        } else {
            CommShareDialogHelper.showShoppingShareDialog(this, mTitle, link);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
        super.onDestroy();
    }
}
