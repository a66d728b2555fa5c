package net.sytador.qlibrary.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Reads the parts of an url and adds query parameters to it.
 */
public class UriHelper {

    private Uri mUri;

    public UriHelper(String url) {
        // A null url is parsed as an empty string, so mUri is never null.
        mUri = Uri.parse(url == null ? "" : url);
    }

    /**
     * Adds key=value to the query (encoded).
     *
     * @param isReplace true: values the url already has for the key are dropped first
     */
    public void addParameter(String key, String value, boolean isReplace) {
        // Opaque uris such as "mailto:x" have no query to edit, and Android's
        // getQueryParameterNames throws on them.
        if (mUri.isOpaque()) {
            return;
        }

        Uri.Builder builder = mUri.buildUpon();
        // The query is rebuilt from its decoded values without the key. For example, "a=1&k=2&b=3"
        // with k=9 gives "a=1&b=3&k=9".
        if (isReplace && mUri.getQueryParameterNames().contains(key)) {
            builder.clearQuery();
            for (String name : mUri.getQueryParameterNames()) {
                if (!name.equals(key)) {
                    for (String oldValue : mUri.getQueryParameters(name)) {
                        builder.appendQueryParameter(name, oldValue);
                    }
                }
            }
        }
        // Without isReplace, an existing key gets a second value: "k=2&k=9".
        builder.appendQueryParameter(key, value);
        mUri = builder.build();
    }

    public Uri getUri() {
        return mUri;
    }

    /**
     * A builder of the url without its query; the helper itself keeps the query.
     */
    public Uri.Builder clearQuery() {
        return mUri.buildUpon().clearQuery();
    }

    /**
     * The scheme, e.g. "http" or "qoo10"; null when the url has none.
     */
    public String getProtocol() {
        return mUri.getScheme();
    }

    public String getHost() {
        return mUri.getHost();
    }

    public String getPath() {
        return mUri.getPath();
    }

    /**
     * The decoded query, without the "?"; null when the url has none.
     */
    public String getParametersString() {
        return mUri.getQuery();
    }

    /**
     * The decoded value of the key, or defaultValue when the url has none.
     */
    public String getParamterValue(String key, String defaultValue) {
        // Same guard as addParameter: opaque uris have no query to read.
        if (mUri.isOpaque()) {
            return defaultValue;
        }

        // For a repeated key this gives its first value. For "k=" with nothing after it, it gives
        // an empty string, not defaultValue.
        String value = mUri.getQueryParameter(key);
        return value == null ? defaultValue : value;
    }

    public boolean hasKey(String key) {
        // An opaque url or an empty key is never reported as present.
        return !mUri.isOpaque() && !TextUtils.isEmpty(key) && mUri.getQueryParameterNames().contains(key);
    }
}
