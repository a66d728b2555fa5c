package net.sytador.qlibrary.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web page kept off screen, with the bridge its scripts call. The page's script hands values
 * back through the "sytador_return" object ({@code sytador_return.returnResult(id, value)}), which
 * arrive in {@link #returnResult(int, String)} on the main thread; {@link
 * #executeJavascriptForReturnValue(int, String, String, String)} runs a script and sends its value
 * that way. Subclasses get the page's loading events.
 */
public abstract class QooWebBaseObject {
    /** Name of the object a page hands its values to. */
    private static final String RETURN_BRIDGE_NAME = "sytador_return";

    /**
     * Bridge methods are called on a WebView background thread, not the main thread; posting
     * through this handler is what lets returnResult run on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private QooWebviewController mWebController;

    public QooWebBaseObject(Context context, QooWebLoadInfoData loadInfo) {
        mWebController = new QooWebviewController(context);
        mWebController.setWebLoadInfoData(loadInfo);
        mWebController.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                QooWebBaseObject.this.shouldOverrideUrlLoading(view, url);
                // Returning false lets the WebView load the address itself, so every address opens
                // in this same page; the subclass only hears of it and cannot stop the load.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                QooWebBaseObject.this.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                QooWebBaseObject.this.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                QooWebBaseObject.this.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        // Added in the constructor, before any load, so the object exists for the first page; the
        // name must be the one scripts call.
        mWebController.addJavascriptInterface(new ReturnBridge(), RETURN_BRIDGE_NAME);
    }

    /** The page opens another address; it is loaded in the same page. */
    public abstract void shouldOverrideUrlLoading(WebView view, String url);

    public abstract void onPageStarted(WebView view, String url, Bitmap favicon);

    public abstract void onPageFinished(WebView view, String url);

    public abstract void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    /**
     * A value the page handed back, on the main thread.
     *
     * @param functionID the id given with the script that asked for it
     */
    public abstract void returnResult(int functionID, String result);

    public void setWebChromeClient(WebChromeClient chromeClient) {
        mWebController.setWebChromeClient(chromeClient);
    }

    public void setCustomUserAgent(String agent) {
        mWebController.setCustomUserAgent(agent);
    }

    public void webviewLoadUrl(String url) {
        mWebController.loadUrl(url);
    }

    public void destroyWebview() {
        mWebController.destroyWebview();
    }

    public void executeJavascriptFunction(String executeJs) {
        mWebController.executeJavascriptFunction(executeJs);
    }

    /**
     * Runs jsScript in the page and hands its value to bridgeName.methodName(functionID, value).
     */
    public void executeJavascriptForReturnValue(int functionID, String jsScript, String bridgeName, String methodName) {
        mWebController.excuteJavascriptForReturnValue(functionID, jsScript, bridgeName, methodName);
    }

    /**
     * The "sytador_return" object of the page.
     */
    private class ReturnBridge {
        /**
         * Without this annotation the page cannot see the method.
         */
        @JavascriptInterface
        public void returnResult(final int functionID, final String result) {
            // Posting keeps the order in which the page handed values back, since the main looper
            // runs posted tasks in turn.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    QooWebBaseObject.this.returnResult(functionID, result);
                }
            });
        }
    }
}
