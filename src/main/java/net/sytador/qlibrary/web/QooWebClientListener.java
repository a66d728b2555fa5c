package net.sytador.qlibrary.web;

import android.webkit.WebView;

/**
 * Receives what {@link QooWebviewClient} makes of the addresses a page opens: app schemes
 * ("sytador://open/", "sytador://close", opener scripts), goods pages, store and browser links,
 * and the kind of page that finished loading.
 */
public interface QooWebClientListener {

    /** A page asked for the outside browser with the user signed in ("GO_FRONT_SAFARI"). */
    void startWebBrowserWithLogin(String url);

    /** "sytador://open/&lt;url&gt;": the url to show in a new web screen. */
    void openPopupWebView(String url);

    /** "sytador://close": the page closes its own screen. */
    void closePopupWebView();

    /**
     * "sytador://javascript:opener.…": a script for the screen that opened this one.
     *
     * @param functionScript the address as the page gave it
     * @param openWebScript  the same turned into a "javascript:" address without "self.close();"
     */
    void openerControl(String functionScript, String openWebScript);

    /** The all-images page of the goods with this code. */
    void openAllImageViews(String code);

    /** A goods page; isTargetSelf tells to open it in the same screen. */
    void goodsDetailWebUrl(String url, boolean isTargetSelf);

    /** An address for another app or the outside browser. */
    void startWebBrowser(String url);

    /** A "market://" address; id is the application id it names. */
    void startMarketBrowser(String id);

    /**
     * Takes the arguments in the order of WebViewClient's onReceivedError(WebView, int, String,
     * String): the error code, its text and the address that failed to load.
     */
    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    /** Called with each finished page but the logout page itself. */
    void pageFinishedLogOut(String url);

    /** Whether the finished page is a goods detail page ("/Mobile/Goods/GoodsDetail"). */
    void isGoodsDetailsWebView(boolean isGoodsDetailsWebView);

    /** Whether the finished page is the login page. */
    void isLoginWebView(boolean isLoginWebView);

    /** Whether the finished page is a goods page (Goods.aspx, /Item/, /G/, /GE/). */
    void isGoodsDetailsUrl(boolean isGoodsDetailsUrl);

    /** Whether the finished page is the style home page. */
    void isStyleHomeDetailsWebView(boolean isStyleHome);
}
