/*
 * Decides what happens to the URLs a WebView tries to navigate to. Custom-scheme popup open and
 * close URLs, opener-script URLs, product image and detail pages, external-browser URLs, app-store
 * and market links are stopped and handed to the optional QooWebClientListener. Any other http(s)
 * or custom-scheme URL goes to the subclass hook and then to default handling. After each finished
 * page it syncs cookies, reports page-type flags to the listener and injects script that turns
 * window.open, window.close and opener links into custom-scheme URLs, which come back through
 * shouldOverrideUrlLoading. _onPageStarted and _onPageFinished run first on every page event,
 * while _shouldOverrideUrlLoading runs only for URLs that no built-in rule claims.
 */
package net.sytador.qlibrary.web;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.sytador.qlibrary.Log.Logger;

public abstract class QooWebviewClient extends WebViewClient {
    private final String FILTER = "WebviewClient";
    private Logger mLogger = Logger.getInstance();
    private boolean sIsShowLogCat = false;
    public class Constants
    {
        public static final String GO_MOBILE_WEB_BROWSER = "GO_FRONT_SAFARI";
        public static final String OPEN_POPUP_WEBVIEW = "sytador://open/";
        public static final String SELF_CLOSE_POPUP_WEBVIEW = "sytador://close";
        public static final String WEB_OPENER_CONTROL = "sytador://javascript:opener.";
        public static final String GOODS_ALL_IMG_URL = "gmkt.inc/Mobile/Goods/GoodsAllImages.aspx";
        public static final String GOOD_DETAIL_URL_KEYWORD_GOODS = "Goods/Goods.aspx";
        public static final String GOOD_DETAIL_URL_KEYWORD_ITEM = "/Item/";
        public static final String GOOD_DETAIL_URL_KEYWORD_G = "/G/";
        public static final String GOODS_PAGE_TARGET_SELF = "goods_target_self";
        public static final String SHPF_EVENT_DO_NOT_SHOW_AGAIN_DEFAULT_HOUR = "eventDoNotShowAgainDefaultHour";
        public static final String ITEM_DETAILS_URL = "/gmkt.inc/Mobile/Goods/GoodsDetail";
        public static final String LOGIN_ROOT_URL = "/gmkt.inc/Mobile/Login/Login.aspx";
        public static final String  QSTYLE_URL      = "/gmkt.inc/Mobile/QStyle/Default.aspx";
        public static final String STYLE_HOME_SITE_URL          = "/gmkt.inc/mobile/qstyle/qstyletop.aspx";
        public static final String QTALK_PGK = "net.sytador.qpost";
    }
    
    /**
     * Starts true and is only ever cleared, each time a navigation is taken away from the WebView
     * and handed off, so callers can tell whether the view has done all its own loading so far.
     */
    private boolean isSelfLoading = true;
    private QooWebClientListener mListener;

    /**
     * Subclass hook, called only from the fallback branch of shouldOverrideUrlLoading, for http(s)
     * or custom-scheme URLs that no built-in rule handled.
     */
    public abstract void _shouldOverrideUrlLoading(WebView webview, String webURL);

    public abstract void _onPageStarted(WebView webview, String webURL, Bitmap favicon);

    public abstract void _onPageFinished(WebView webview, String webURL);

    private Context context;


    public QooWebviewClient(Context con) {
        this.context = con;
    }

    public boolean isSelfLoading() {
        return isSelfLoading;
    }

    public void setOnWebClientListener(QooWebClientListener listener) {
        mListener = listener;
    }

    
    /**
     * http, https, sytador 스킴을 포함하는 url인지 체크
     * */
    private boolean containHttpOrHttpsOrSytador(String url) {
        boolean isContain = false;
        if (url != null && !TextUtils.isEmpty(url)) {
            url = url.toLowerCase();
            if ((url.contains("http://") || url.contains("https://") || url.contains("sytador://"))) {
                isContain = true;
            }
        }
        return isContain;
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String webURL) {
        mLogger.log(false, sIsShowLogCat, 4, FILTER, FILTER, "shouldOverrideUrlLoading : " + webURL);
        boolean isOverrided = false;
        
        // Branch order decides which rule wins when a URL fits several; for example a
        // product-detail URL that also contains the external-browser marker goes to the browser,
        // because that test comes first.
        if (containHttpOrHttpsOrSytador(webURL)) {
            if (isExecuteMobileWebBrowser(webURL)) { // 모바일 브라우저 실행
                isOverrided = true;
                if (mListener != null) {
                    mListener.startWebBrowserWithLogin(webURL);
                }
                webview.stopLoading();
                isSelfLoading = false;
            } else if (isOpenPopupWebView(webURL)) {// open popup webview
                webview.stopLoading();
                isOverrided = true;
                isSelfLoading = false;
                String openUrl = webURL.replace(Constants.OPEN_POPUP_WEBVIEW, "");
                if (mListener != null) {
                    mListener.openPopupWebView(openUrl);
                }
            } else if (isClosePopupWebView(webURL)) {// close popup webview
                webview.stopLoading();
                isOverrided = true;
                isSelfLoading = false;
                if (mListener != null) {
                    mListener.closePopupWebView();
                }
            } else if (isOpenerControl(webURL)) {// javascript로 opener control
                webview.stopLoading();
                isOverrided = true;
                isSelfLoading = false;
                String functionScript = webURL;
                webURL = webURL.replace(Constants.WEB_OPENER_CONTROL, "javascript:").replace("self.close();", "");
                if (mListener != null) {
                    mListener.openerControl(functionScript, webURL);
                }
            } else if (isGoodsAllImagesURL(webURL)) {
                webview.stopLoading();
                isOverrided = true;
                isSelfLoading = false;
                if (mListener != null) {
                    mListener.openAllImageViews(getGoodsCode(webURL));
                }
            } else if (isGoodsDetailWebURL(webURL)) {
                webview.stopLoading();
                isOverrided = true;
                isSelfLoading = false;
                // Self-targeting is true if the lowercased URL contains "goods_target_self" or the
                // URL contains "_target=_self"; otherwise the listener may open the detail page
                // elsewhere.
                boolean isTargerSelf = webURL.toLowerCase().contains(Constants.GOODS_PAGE_TARGET_SELF);
                if (webURL.contains("_target=_self")) {
                    isTargerSelf = true;
                }

                if (mListener != null) {
                    mListener.goodsDetailWebUrl(webURL, isTargerSelf);
                }
            } else { // 나머지 처리하지 않은 uri는 하위객체로 넘긴다.
                // The hook runs first, then the base WebViewClient's answer is returned, so by
                // default the WebView loads these URLs itself.
                _shouldOverrideUrlLoading(webview, webURL);
                isOverrided = super.shouldOverrideUrlLoading(webview, webURL);
            }
        } else {
            if (webURL.contains("itms-apps://") || webURL.contains("itms://")) { // 아이폰 앱스토어 이동
                isOverrided = true;
                webURL = webURL.replace("itms-apps", "https").replace("itms", "https");
                if (mListener != null) {
                    mListener.startWebBrowser(webURL);
                }
                webview.stopLoading();
                isSelfLoading = false;

            } else if (webURL.contains("market://")) { // 마켓 컨트롤
                isOverrided = true;

                String appId = webURL.substring(webURL.lastIndexOf("id=") + 3);
                if (mListener != null) {
                    mListener.startMarketBrowser(appId);
                }

                webview.stopLoading();
                isSelfLoading = false;
            } else if (webURL.contains("about:")) {
                // about: URLs are swallowed without a listener call, and isSelfLoading is left
                // unchanged.
                isOverrided = true; // 안드로이드는 할 일 없음.
                webview.stopLoading();
            } else {
                // Every other non-web scheme is blocked; it goes to the external browser only when
                // it contains ":" and a listener is set.
                isOverrided = true;
                if (webURL.contains(":") && mListener != null) {
                    mListener.startWebBrowser(webURL);
                }

                webview.stopLoading();
                isSelfLoading = false;
            }
        }

        return isOverrided;
    }

    @Override
    public void onPageStarted(WebView webview, String webURL, Bitmap favicon) {
        mLogger.log(false, sIsShowLogCat, 4, FILTER, FILTER, "onPageStarted " + webURL);
        _onPageStarted(webview, webURL, favicon);
        // The default handler runs only for URLs that contain "goods_target_self" (case-sensitive
        // here) and that are not custom-scheme, market, itms-apps, external-browser, all-images or
        // goods-detail URLs; the subclass hook above runs for every page.
        if (!webURL.matches(".*sytador://.*") && !webURL.contains("market://") && !webURL.contains("itms-apps://")
                && !isExecuteMobileWebBrowser(webURL) && !isGoodsAllImagesURL(webURL)
                && webURL.contains(Constants.GOODS_PAGE_TARGET_SELF) && !isGoodsDetailWebURL(webURL)) {
            super.onPageStarted(webview, webURL, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView webview, String webURL) {
        mLogger.log(false, sIsShowLogCat, 4, FILTER, FILTER, "onPageFinished " + webURL);
        _onPageFinished(webview, webURL);

        // On logout pages only the subclass hook runs; cookie sync, the listener callbacks and
        // script injection are all skipped.
        if (webURL.contains("/gmkt.inc/Mobile/Login/Logout.aspx")
                || webURL.contains("/gmkt.inc/Login/Logout.aspx")) {
            return;
        } else {
            super.onPageFinished(webview, webURL);

            // Flushes WebView cookies to storage after every non-logout page.
            CookieSyncManager.getInstance().sync();

            if (mListener != null) {
                mListener.pageFinishedLogOut(webURL);
            }

            // Re-injected after each finished page because a new document discards the previous
            // overrides.
            setPopupWebViewJavaScript(webview);

            if (mListener != null) {
                mListener.isGoodsDetailsWebView(isGoodsDetailsWebView(webURL));

                mListener.isLoginWebView(isLoginWebView(webURL));

                mListener.isGoodsDetailsUrl(isGoodsDetailWebURL(webURL));
                // The style-home flag is reported 200 ms later through a Handler on the calling
                // thread's looper; the listener is not null-checked again when the runnable runs.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mListener.isStyleHomeDetailsWebView(isStyleHomeDetailWebURL(webURL));
                    }
                }, 200);
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        mLogger.log(false, sIsShowLogCat, 4, FILTER, FILTER, "onReceivedError : " + errorCode + " : " + description);
        if (mListener != null) {
            mListener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onLoadResource(WebView webview, String webURL) {
        /*         * Content (HTML) 추가 로딩 시 발생         */
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        // Form resubmission is always allowed, with no prompt to the user.
        resend.sendToTarget();
    }

    /**
     * m.web open popup webview 처리 자바스크립트 추가
     */
    private void setPopupWebViewJavaScript(WebView mWebview) {
        StringBuilder builder = new StringBuilder();
        // For packages whose name contains this string, only close calls are rerouted, straight to
        // the window.sytador JavaScript interface; window.open is left alone.
        if(context.getPackageName().contains("net.sytador.shopping4pad")) {
            builder.append("javascript:self.close = function(){window.sytador.close();};");
            builder.append("javascript:window.close = function(){window.sytador.close();};");
        } else {
            // In all other packages, window.open and both close functions navigate to
            // custom-scheme URLs, which the open and close branches of shouldOverrideUrlLoading
            // catch.
            builder.append("javascript:window.open = function(url, name, opt){ window.location.href = 'sytador://open/' + url;};");
            builder.append("javascript:window.open = function(url, name, opt){ window.location.href = 'sytador://open/' + url;};");
            builder.append("javascript:self.close = function(){window.location.href = 'sytador://close';};");
            builder.append("javascript:window.close = function(){window.location.href = 'sytador://close';};");
        }
        // Each link whose href contains "opener." is given the custom-scheme prefix, with the
        // anchor's string form (its href) appended, so a tap reaches the opener-control branch.
        builder.append("javascript:var tags = document.getElementsByTagName(\"a\");" + "for (i = 0; i < tags.length; i++){" + "    var tag = tags[i];");
        builder.append("    var h = tag.getAttribute(\"href\");" + "    if(h && h.indexOf(\"opener.\") >= 0){" + "        tag.setAttribute(\"href\", \"sytador://\"+tag);" + "    }" + "}");

        builder.append("javascript:procOpenerFunc = function(name, closeYN, param1, param2, param3) {"

                + "    window.sytador.procOpenerFunc(name, closeYN, param1, param2, param3);" + "};");
        // The install check runs in Java when the script is built, so the page's
        // checkInstallQtalk() returns a fixed true or false until the next injection.
        builder.append("javascript:checkInstallQtalk = function() {" + "    return " + isQtalkInstalled(context) + ";" + "};");
        if (mWebview != null) {
            mWebview.loadUrl(builder.toString());
        }
    }

    /**
     * 전체이미지 url을 인자로 goodscode 추출
     *
     * @param url 전체이미지 url
     * @return goodscode 파라미터 값
     */
    private String getGoodsCode(String url) {
        // Returns "" when the URL has no query; for "...GoodsAllImages.aspx?goodscode=123" the
        // value is "123", and a missing parameter gives getQueryParameter's null.
        String goodscode = "";
        if (url.contains("?")) {
            Uri parseUrl = Uri.parse(url);
            goodscode = parseUrl.getQueryParameter("goodscode");
        }
        return goodscode;
    }

    private boolean isOpenerControl(String url) {
        url = url.toLowerCase();
        String compUrl = Constants.WEB_OPENER_CONTROL.toLowerCase();
        // The lowercased constant is used as a regular expression between ".*" wildcards, so a
        // match anywhere in the lowercased URL counts; the other is* checks work the same way.
        return url.matches(".*" + compUrl + ".*");
    }

    private boolean isClosePopupWebView(String url) {
        url = url.toLowerCase();
        String compUrl = Constants.SELF_CLOSE_POPUP_WEBVIEW.toLowerCase();
        return url.matches(".*" + compUrl + ".*");
    }

    private boolean isLoginWebView(String url) {
        url = url.toLowerCase();
        String compUrl = Constants.LOGIN_ROOT_URL.toLowerCase();
        return url.matches(".*" + compUrl + ".*");
    }

    private boolean isExecuteMobileWebBrowser(String url) {
        url = url.toLowerCase();
        String compUrl = Constants.GO_MOBILE_WEB_BROWSER.toLowerCase();
        return url.matches(".*" + compUrl + ".*");
    }

    private boolean isGoodsAllImagesURL(String url) {
        boolean isCheck = false;
        if (!TextUtils.isEmpty(url)) {
            url = url.toLowerCase();
            String compUrl = Constants.GOODS_ALL_IMG_URL.toLowerCase();
            isCheck = url.matches(".*" + compUrl + ".*");
        }
        return isCheck;
    }
    
    
    /**
     * The query is cut off before matching, so the style-home path counts only when it is in the
     * path itself.
     */
    private boolean isStyleHomeDetailWebURL(String url) {
        boolean isCheck = false;
        if (!TextUtils.isEmpty(url)) {
            url = url.toLowerCase();
            String tempUrl = url;
            if (url.contains("?")) {
                tempUrl = url.substring(0, url.indexOf("?"));
            }
            String compUrl = Constants.STYLE_HOME_SITE_URL.toLowerCase();
            isCheck = tempUrl.matches(".*" + compUrl + ".*");
        }
        return isCheck;
    }
    
    private boolean isGoodsDetailsWebView(String url) {
        url = url.toLowerCase();
        String compUrl = Constants.ITEM_DETAILS_URL.toLowerCase();
        return url.matches(".*" + compUrl + ".*");
    }

    /**
     * 모바일 웹 브라우저 앱을 실행한다.
     *
     * @param webURL 브라우저에서 열 url
     */
    public void goMobileWebBrowserApp(String webURL) {

        // Opens the URL with an ACTION_VIEW intent through the Context given to the constructor,
        // letting the system pick the handling app.
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        final Uri marketingInfoUri = Uri.parse(webURL);
        intent.setData(marketingInfoUri);
        context.startActivity(intent);
    }

    private boolean isOpenPopupWebView(String url) {
        url = url.toLowerCase();
        String compUrl = Constants.OPEN_POPUP_WEBVIEW.toLowerCase();
        return url.matches(".*" + compUrl + ".*");
    }

    private boolean isQtalkInstalled(Context con) {
        PackageManager pm = con.getPackageManager();
        boolean app_installed = false;
        try {
            // getApplicationInfo throws NameNotFoundException when the package is absent, which is
            // the only way the result becomes false.
            pm.getApplicationInfo(Constants.QTALK_PGK, PackageManager.GET_META_DATA);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    private boolean isGoodsDetailWebURL(String url) {
        boolean isCheck = false;

        if (!TextUtils.isEmpty(url)) {
            url = url.toLowerCase();

            String tempUrl = url;
            if (url.contains("?")) {
                tempUrl = url.substring(0, url.indexOf("?"));
            }

            String codeUrlGoodsStr = Constants.GOOD_DETAIL_URL_KEYWORD_GOODS;
            codeUrlGoodsStr = codeUrlGoodsStr.toLowerCase();
            boolean isDetailGoodsUrl = tempUrl.matches(".*" + codeUrlGoodsStr + ".*");

            String codeUrlItemStr = Constants.GOOD_DETAIL_URL_KEYWORD_ITEM;
            codeUrlItemStr = codeUrlItemStr.toLowerCase();
            boolean isDetailItemUrl = tempUrl.matches(".*" + codeUrlItemStr + ".*");

            String codeUrlG = Constants.GOOD_DETAIL_URL_KEYWORD_G;
            codeUrlG = codeUrlG.toLowerCase();
            boolean isDetailItemUrl_G = tempUrl.matches(".*" + codeUrlG + ".*");

            String codeUrl_GE = "/GE/";
            codeUrl_GE = codeUrl_GE.toLowerCase();
            boolean isDetailItemUrl_GE = tempUrl.matches(".*" + codeUrl_GE + ".*");

            // A match on any one of the four path keywords is enough to treat the URL as a
            // product-detail page.
            if (isDetailGoodsUrl || isDetailItemUrl || isDetailItemUrl_G || isDetailItemUrl_GE) {
                isCheck = true;
            }
        }
        return isCheck;
    }

}
