/*
 * Groups string constants for web view handling: bridge names, page paths and path fragments, a
 * JSON key name, custom HTTP header names and a URL scheme prefix. All of them sit in one inner
 * class and are read through QConstants.WebViewConstants.
 */
package net.sytador.common;

/**
 * package name : net.sytador.common
 */
public class QConstants {
    public class WebViewConstants {
        public static final String COMMON_WEBVIEW_BRIDGE_DOM = "sytador";
        public static final String COMMON_WEBVIEW_RETURN_BRIDGE_DOM = "sytador_return";
        public static final String ITEM_DETAILS_URL = "/gmkt.inc/Mobile/Goods/GoodsDetail";
        public static final String GOOD_DETAIL_URL_KEYWORD_GOODS = "Goods/Goods.aspx";
        public static final String GOOD_DETAIL_URL_KEYWORD_ITEM = "/Item/";
        public static final String GOOD_DETAIL_URL_KEYWORD_G = "/G/";
        public static final String GOOD_DETAIL_URL_KEYWORD_GE = "/GE/";

        public static final String OPTION_VIEW_RETURN_BRIDGE_DOM = "sytador_return_option";
        public static final String MOBILE_RE_LOGIN_URL = "/gmkt.inc/Mobile/MobilePass.aspx";
        /**
         * It has the same value as CommConstants.LinkUrlConstants.LOG_OUT_ROOT_URL but is defined
         * separately, so editing one leaves the other unchanged.
         */
        public static final String LOG_OUT_ROOT_URL = "/gmkt.inc/Mobile/Login/Logout.aspx";

        public static final String TITLE_JSON = "titleJson";

        public static final String HTTP_HEADER_LOCATION_INFO_KEY = "Sytador-Location-Info";
        public static final String HTTP_HEADER_NETWORK_STATE_KEY = "Sytador-Network-State";
        public static final String HTTP_HEADER_GENDER_KEY = "Sytador-Gender";

        public static final String QTALK_SCHEME = "qtalk://";

    }
}
