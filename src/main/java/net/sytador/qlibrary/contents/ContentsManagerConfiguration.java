package net.sytador.qlibrary.contents;

import android.content.Context;

import com.android.volley.RequestQueue;

/**
 * Settings of {@link ContentsManager}: the Open API that answers the contents version file, the
 * Volley queue the requests go through, and the name of the version file.
 */
public class ContentsManagerConfiguration {

    private final Context context;
    /**
     * Not final because updateOpenApiURL can replace it. It is read and written under the instance
     * lock, so a request started after an update sees the new address.
     */
    private String openApiUrl;
    private final String apiKey;
    private final String appCode;
    private final RequestQueue requestQueue;
    private final String userAgent;
    private final String contentsVersionFileName;

    /**
     * Copies the builder's values once, so later calls on the builder leave a built configuration
     * unchanged.
     */
    private ContentsManagerConfiguration(Builder builder) {
        context = builder.context;
        openApiUrl = builder.openApiUrl;
        apiKey = builder.apiKey;
        appCode = builder.appCode;
        requestQueue = builder.requestQueue;
        userAgent = builder.userAgent;
        contentsVersionFileName = builder.contentsVersionFileName;
    }

    /**
     * Points the next version requests at another Open API address.
     */
    public synchronized void updateOpenApiURL(String openApiUrl) {
        this.openApiUrl = openApiUrl;
    }

    Context getContext() {
        return context;
    }

    synchronized String getOpenApiUrl() {
        return openApiUrl;
    }

    String getApiKey() {
        return apiKey;
    }

    String getAppCode() {
        return appCode;
    }

    RequestQueue getRequestQueue() {
        return requestQueue;
    }

    String getUserAgent() {
        return userAgent;
    }

    String getContentsVersionFileName() {
        return contentsVersionFileName;
    }

    public static class Builder {
        private final Context context;
        private final String openApiUrl;
        private final String apiKey;
        private final String appCode;
        private final RequestQueue requestQueue;
        /**
         * Optional. Stays null unless its setter is called.
         */
        private String userAgent;
        private String contentsVersionFileName;

        public Builder(Context context, String openApiUrl, String apiKey, String appCode, RequestQueue requestQueue) {
            // Only the application context is kept, so the configuration never holds on to an
            // Activity passed in here.
            this.context = context.getApplicationContext();
            this.openApiUrl = openApiUrl;
            this.apiKey = apiKey;
            this.appCode = appCode;
            this.requestQueue = requestQueue;
        }

        public Builder userAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        /**
         * Name of the version file, e.g. "qshop-and_version.json": the asset
         * "contents/&lt;name&gt;" lists the packs shipped with the app, and the server is asked
         * for its own file of that name.
         */
        public Builder contentsVersionFileName(String contentsVersionFileName) {
            this.contentsVersionFileName = contentsVersionFileName;
            return this;
        }

        public ContentsManagerConfiguration build() {
            return new ContentsManagerConfiguration(this);
        }
    }
}
