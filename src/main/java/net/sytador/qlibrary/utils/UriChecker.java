/*
 * Classifies a URL for WebView routing by lower-casing its scheme, host, path, query string and
 * main URL once in the constructor, then answering yes/no questions against those fields. Scheme
 * tests use equals or contains; page tests compare the path or main URL with the nested Constants;
 * the hasTarget* methods take caller-supplied hosts, paths, queries, keys or regex lists. Parsing
 * and query-key lookup go through UriHelper.
 */
package net.sytador.qlibrary.utils;

import android.text.TextUtils;

import java.util.List;

public class UriChecker {
    private String mainUrl;
    private String protocol;
    private String path;
    private String host;
    private String query;

    private UriHelper uriHelper;

    public UriChecker(String url) {
        uriHelper = new UriHelper(url);

        // mainUrl comes from UriHelper's clearQuery().build() result, lower-cased.
        mainUrl = TextUtils.isEmpty(url) ? "" : toLowerCase(uriHelper.clearQuery().build().toString());
        protocol = toLowerCase(uriHelper.getProtocol());
        host = toLowerCase(uriHelper.getHost());
        path = toLowerCase(uriHelper.getPath());
        query = toLowerCase(uriHelper.getParametersString());
    }

    /**
     * Maps null or empty to "", so no String field is ever null and the predicates can call
     * equals, contains and matches on them directly.
     */
    private String toLowerCase(String url) {
        return TextUtils.isEmpty(url) ? "" : url.toLowerCase();
    }

    public boolean containHttpOrHttpsOrSytador() {
        return (isWebProtocol() || isSytador());
    }

    public boolean isWebProtocol() {
        return (protocol.equals("http") || protocol.equals("https"));
    }

    public boolean isIosStore() {
        // Since this is a contains test, any scheme with "itms" in it passes, "itms-apps"
        // included.
        return protocol.contains("itms-apps") || protocol.contains("itms");
    }

    public boolean isAndroidStore() {
        return protocol.contains("market");
    }

    public boolean isSytador() {
        return protocol.contains("sytador");
    }

    public boolean isQoo10Scheme() {
        return protocol.contains("qoo10");
    }

    public boolean isLoginPage() {
        return (path.contains(UriChecker.Constants.LOGOUT_ROOT_URL.toLowerCase())
                || path.contains(UriChecker.Constants.LOGIN_ROOT_URL.toLowerCase()));
    }

    public boolean isCartPage() {
        return (path.contains(UriChecker.Constants.CART_ROOT_URL.toLowerCase())
                || path.contains(UriChecker.Constants.CART_ROOT_URL.toLowerCase()));
    }

    public boolean isOpenerControl() {
        final String compUrl = UriChecker.Constants.WEB_OPENER_CONTROL.toLowerCase();
        // The constant is used as a regex, so its '.' matches any character; with ".*" on both
        // sides this works as a substring test on mainUrl that also accepts any character in those
        // positions.
        return (mainUrl.matches(".*" + compUrl + ".*"));
    }

    public boolean isLoginWebView() {
        final String compUrl = UriChecker.Constants.LOGIN_ROOT_URL.toLowerCase();
        return (path.matches(".*" + compUrl + ".*"));
    }

    public boolean isExecuteMobileWebBrowser() {
        final String compUrl = Constants.GO_MOBILE_WEB_BROWSER;
        return hasTargetQueryKey(compUrl);
    }

    public boolean isTargetSelf() {
        // Passes on the UriHelper key lookup, or when the lower-cased query contains
        // "_target=_self".
        return hasTargetQueryKey(Constants.GOODS_PAGE_TARGET_SELF) || query.contains("_target=_self");
    }

    public boolean isGoodsAllImagesURL() {
        final String compUrl = Constants.GOODS_ALL_IMG_URL.toLowerCase();
        return (path.matches(".*" + compUrl + ".*"));
    }

    public boolean isStyleHomeDetailWebURL() {
        final String compUrl = Constants.STYLE_HOME_SITE_URL.toLowerCase();
        return (path.matches(".*" + compUrl + ".*"));
    }

    public boolean hasTargetHost(String targetHost) {
        // Substring match, so a short name also matches longer hosts that embed it; a null or
        // empty target gives false.
        return TextUtils.isEmpty(targetHost) ? false : host.contains(targetHost.toLowerCase());
    }

    public boolean hasTargetPath(String targetPath) {
        return TextUtils.isEmpty(targetPath) ? false : path.contains(targetPath.toLowerCase());
    }

    public boolean hasTargetQuery(String targetQuery) {
        return TextUtils.isEmpty(targetQuery) ? false : query.contains(targetQuery.toLowerCase());
    }

    /**
     * The key is passed to UriHelper as given, not lower-cased like the other hasTarget* inputs.
     */
    public boolean hasTargetQueryKey(String targetKey) {
        return uriHelper.hasKey(targetKey);
    }

    /**
     * Each pattern is lower-cased and, because String.matches is anchored, must match the whole
     * path: "/mobile/goods/.*" matches "/mobile/goods/item.aspx" but not
     * "/en/mobile/goods/item.aspx". A null or empty list gives false.
     */
    public boolean hasTargetPatternPath(List<String> targetPatterns) {
        if (targetPatterns != null && targetPatterns.size() > 0) {
            for (String compUrl : targetPatterns) {
                compUrl = compUrl.toLowerCase();
                if (path.matches(compUrl)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isShoppingTalkPage() {
        final String compUrl = UriChecker.Constants.SHOPPINGTALK_PAGE.toLowerCase();
        return (mainUrl.matches(".*" + compUrl + ".*"));
    }

    public boolean isClosePopupWebView() {
        final String compUrl = UriChecker.Constants.SELF_CLOSE_POPUP_WEBVIEW.toLowerCase();
        return (mainUrl.matches(".*" + compUrl + ".*"));
    }

    public boolean isOpenPopupWebView() {
        final String compUrl = UriChecker.Constants.OPEN_POPUP_WEBVIEW.toLowerCase();
        return (mainUrl.matches(".*" + compUrl + ".*"));
    }

    /**
     * Fixed paths and schemes the predicates compare against; most are lower-cased where used,
     * since the fields above hold lower case.
     */
    public class Constants {
        public final static String LOGOUT_ROOT_URL = "/gmkt.inc/Mobile/Login/Logout.aspx";
        public final static String LOGIN_ROOT_URL = "/gmkt.inc/Mobile/Login/Login.aspx";
        public final static String CART_ROOT_URL = "/gmkt.inc/Mobile/Order/Cart.aspx";
        public final static String WEB_OPENER_CONTROL = "sytador://javascript:opener.";
        public final static String GOODS_PAGE_TARGET_SELF = "goods_target_self";
        public final static String GO_MOBILE_WEB_BROWSER = "GO_FRONT_SAFARI";
        public final static String WINDOW_OPEN_POPUP_HEADER_TYPE = "app_header_type=popup";
        public final static String SHPF_EVENT_DO_NOT_SHOW_AGAIN_DEFAULT_HOUR = "eventDoNotShowAgainDefaultHour";
        public final static String SHOPPINGTALK_PAGE = "qoo10://shoppingtalk";
        public final static String SELF_CLOSE_POPUP_WEBVIEW = "sytador://close";
        public final static String OPEN_POPUP_WEBVIEW = "sytador://open/";
        public final static String QSTYLE_URL = "/gmkt.inc/Mobile/QStyle/Default.aspx";
        public final static String GOODS_ALL_IMG_URL = "gmkt.inc/Mobile/Goods/GoodsAllImages.aspx";
        public final static String STYLE_HOME_SITE_URL = "/gmkt.inc/mobile/qstyle/qstyletop.aspx";
    }
}
