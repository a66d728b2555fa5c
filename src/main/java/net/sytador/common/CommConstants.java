/*
 * Collects shared constants, grouped into nested classes by purpose: tracking codes, web page
 * paths and URL templates, app package names, and login-related keys, plus three loose fields.
 * Every field is a compile-time constant, so javac copies its value into each class that reads it.
 * After a value changes, the classes using it must be recompiled, or they keep the old value.
 */
package net.sytador.common;

/**
 * package name : net.sytador.common
 *
 */
public class CommConstants {

    /**
     * Each code is a String, so a code built or read at runtime must be compared with equals
     * rather than ==. Before Java 16, an inner class like this one may only declare static fields
     * that are constant variables. A computed or non-final static field added here would then fail
     * to compile unless the class were made static.
     */
    public class TrackingConstants {
        public static final String  SHOPPING_MAIN_ACTIVITY = "579";
        public static final String  SHOPPING_BEST_SELLER = "580";
        public static final String  SHOPPING_GROUP_CATEGORY = "581";
        public static final String  SHOPPING_LARGE_CATEGORY = "582";
        public static final String  SHOPPING_MEDIUM_CATEGORY = "583";
        public static final String  SHOPPING_SAMLL_CATEGORY = "584";
        public static final String  SHOPPING_SEARCH = "585";
    }

    /**
     * Most entries are paths that begin with a slash, so a scheme and host must be put in front
     * before one is loaded. Three kinds appear: plain paths, paths that end in an open query
     * parameter to which a value is appended, and templates with %s that are filled by
     * String.format.
     */
    public class LinkUrlConstants {
        public static final String RECENT_ORDERS_URL = "/gmkt.inc/Mobile/My/Default.aspx";
        public static final String COUPON_URL = "/gmkt.inc/Mobile/MyCoupon/AllCoupons.aspx";
        public static final String CANCEL_URL = "/gmkt.inc/Mobile/My/ClaimList.aspx";
        public static final String AUCTION_URL = "/gmkt.inc/Mobile/My/AuctionHistory.aspx";
        public static final String WISHLIST_URL = "/gmkt.inc/Mobile/My/WishList.aspx";
        public static final String QACCOUNT_URL = "/gmkt.inc/Mobile/My/QAccount.aspx";
        public static final String REGISTER_URL = "/gmkt.inc/Mobile/Member/RegisterMember.aspx";              // 회원가입 열기
        /**
         * It has the same path as RECENT_ORDERS_URL and differs only by the page_type=SL query
         * parameter.
         */
        public static final String SHOPPING_LIST_URL = "/gmkt.inc/Mobile/My/Default.aspx?page_type=SL";
        public static final String QPOST_URL = "/gmkt.inc/Mobile/CSCenter/MessageNoticeList.aspx";
        public static final String HELP_ROOT_URL = "/gmkt.inc/Mobile/CSCenter/HelpFaq.aspx";
        public static final String TODAYS_VIEW_URL = "/gmkt.inc/Mobile/My/ViewToday.aspx";
        public static final String SETTINGS_URL = "/gmkt.inc/Mobile/My/QSetting.aspx";
        /**
         * It already carries kind=a, so any further parameters must be joined with & rather than
         * ?.
         */
        public static final String MYREVIEW_URL = "/gmkt.inc/Mobile/Review/CheckMyReview.aspx?kind=a";
        public static final String SELLERSHOP_URL = "/gmkt.inc/Mobile/My/SellerShop.aspx";
        public static final String PRIVACY_POLICY_URL = "/gmkt.inc/Company/PrivacyPolicy.aspx";
        public static final String USER_AGREEMENT_URL = "/gmkt.inc/Company/UserAgreement.aspx";
        public static final String ABOUT_US_URL = "/gmkt.inc/Company/AboutCompany.aspx";
        public static final String AFFILIATE_REWORD_SHOP_URL = "/gmkt.inc/Mobile/selleraffiliate/default.aspx";
        public static final String LOG_OUT_ROOT_URL = "/gmkt.inc/Mobile/Login/Logout.aspx";
        public static final String LOGIN_ROOT_URL = "/gmkt.inc/Mobile/Login/Login.aspx";
        /**
         * String.format(QSPECIAL_SEARCH_URL, "bag") yields
         * /gmkt.inc/Mobile/Search/SearchSpecial.aspx?keyword=bag. String.format does no URL
         * encoding, so a keyword with spaces or & must be encoded before it is passed in.
         */
        public static final String QSPECIAL_SEARCH_URL = "/gmkt.inc/Mobile/Search/SearchSpecial.aspx?keyword=%s";

        /**
         * It ends with an open bpid= parameter, and the QDESK_URL_PARAM_ values below fit that
         * slot. For example, QDESK_URL + QDESK_URL_PARAM_SHOPPING_SG gives
         * /gmkt.inc.event/Board/MobileQdesk.aspx?bpid=113.
         */
        public static final String QDESK_URL = "/gmkt.inc.event/Board/MobileQdesk.aspx?bpid=";
        public static final String QDESK_URL_PARAM_SHOPPING_GLOBAL = "28";
        public static final String QDESK_URL_PARAM_SHOPPING_HK = "34";
        public static final String QDESK_URL_PARAM_SHOPPING_CN = "21";
        public static final String QDESK_URL_PARAM_SHOPPING_SG = "113";
        public static final String QDESK_URL_PARAM_SHOPPING_MY = "31";
        public static final String QDESK_URL_PARAM_SHOPPING_ID = "32";
        public static final String QDESK_URL_PARAM_SHOPPING_JP = "139";
        public static final String QDESK_URL_PARAM_SHOPPING_M18 = "24";

        public static final String STYLE_HOME_SITE_URL = "/gmkt.inc/mobile/qstyle/qstyletop.aspx";

        public static final String SHOPPING_TALK_URL = "/gmkt.inc.event/ShoppingTalk/Sub/post.aspx";
        public static final String MY_EVENT_ROOT_URL = "/gmkt.inc/Mobile/My/EventList.aspx";
        /**
         * It has the same path as TALk_PROFILE_URL but is a separate literal, so editing one
         * leaves the other unchanged.
         */
        public static final String CURATER_PROFILE_URL = "/gmkt.inc.event/ShoppingTalk/Sub/Profile.aspx";
        public static final String REGISTER_REVIEWER_URL = "/gmkt.inc/Mobile/My/RegisterReviewer.aspx";
        /**
         * It has the same path as REGISTER_REVIEWER_URL and is held as its own literal.
         */
        public static final String JOIN_CURATOR_URL = "/gmkt.inc/Mobile/My/RegisterReviewer.aspx";

        public static final String PERSONAL_INFO_URL = "/gmkt.inc/Mobile/My/EditMember.aspx";
        public static final String TALk_PROFILE_URL = "/gmkt.inc.event/ShoppingTalk/Sub/Profile.aspx";


        /**
         * It ends with an open board_no= parameter that the TALK_URL_PARAM_ values fit. For
         * example, STYLE_TALK_URL + TALK_URL_PARAM_JP gives
         * /gmkt.inc.event/Board/StyleTalk.aspx?board_no=150.
         */
        public static final String STYLE_TALK_URL = "/gmkt.inc.event/Board/StyleTalk.aspx?board_no=";
        public static final String TALK_URL_PARAM_SG = "120";
        public static final String TALK_URL_PARAM_M18 = "31";
        public static final String TALK_URL_PARAM_JP = "150";


        public static final String SHARE_MAIN_URL = "/gmkt.inc/Mobile";
        /**
         * Unlike the %s templates, the keyword goes straight after keyword= by concatenation, not
         * through String.format.
         */
        public static final String SHARE_SEARCH_URL = "/gmkt.inc/Mobile/Search/Default.aspx?keyword=";
        public static final String SHARE_BESTSELLER_URL = "/gmkt.inc/Mobile/BestSellers/Default.aspx";
        /**
         * It already ends with ?, so parameters are appended with no leading ? or &. For example,
         * appending x=1 gives /gmkt.inc/Mobile/Category/Group.aspx?x=1.
         */
        public static final String SHARE_CATEGORY_URL = "/gmkt.inc/Mobile/Category/Group.aspx?";
        /**
         * It is initialized from SHARE_CATEGORY_URL, so it stays a constant expression and always
         * equals it. Editing SHARE_CATEGORY_URL changes both.
         */
        public static final String SHARE_CATEGORY_GROUP_URL = SHARE_CATEGORY_URL;
        public static final String SHOP_SEARCH_URL = "/gmkt.inc/Mobile/Search/SearchMiniShop.aspx?keyword=%s";
        /**
         * This is a %s template filled by String.format, like SHOP_SEARCH_URL above it.
         */
        public static final String POST_SEEARCH_URL = "/gmkt.inc/Mobile/Search/SearchShoppingtalkPost.aspx?keyword=%s";
        public static final String GOODS_NONE_TOP_DETAIL = "/gmkt.inc/Mobile/Goods/GoodsDetailOriginal.aspx";
        public static final String DAILY_DEAL_ROOT_URL = "/gmkt.inc/Mobile/Deal/DailyDeal.aspx";
        public static final String GROUP_BUY_ROOT_URL = "/gmkt.inc/Mobile/Deal/GroupBuy.aspx";
        public static final String TIME_SALE_ROOT_URL = "/gmkt.inc/Mobile/Deal/TimeSale.aspx";
        /**
         * It already carries no_redirect=Y, so extra parameters need & rather than ?.
         */
        public static final String TODAYS_SPECIAL_ROOT_URL = "/gmkt.inc/Mobile/Deal/TodaysSpecial.aspx?no_redirect=Y";
        public static final String QPRIME_CLUB_URL = "/gmkt.inc/Mobile/QPrimeClub/QPrimeClub.aspx";
        public static final String AUCTION_ROOT_URL = "/gmkt.inc/Mobile/Auction/Default.aspx";
        public static final String CART_ROOT_URL = "/gmkt.inc/Mobile/Order/Cart.aspx";
        public static final String APP_VIEW_TODAY = "/gmkt.inc/Mobile/My/AppViewToday.aspx";
        public static final String QSPECIAL_URL = "/gmkt.inc/Mobile/Special/Showroom.aspx";
        /**
         * It ends in a #reward fragment. A query parameter must go before the #, because text
         * appended after it becomes part of the fragment.
         */
        public static final String FUNZONE_REWARD_URL = "/gmkt.inc/Mobile/Event/Funzone.aspx#reward";
        public static final String TODAYS_SALE_URL = "/gmkt.inc/Mobile/deal/todayssale.aspx";
        public static final String LUCKY_PRICE_URL = "/gmkt.inc/mobile/auction/MameQLuckyPrice.aspx";
        public static final String MOBILE_SERVICE_URL = "/gmkt.inc/Mobile/My/MobileServiceList.aspx";
        public static final String IQPHONE_URL = "/gmkt.inc/Mobile/iQphone/main.aspx";
        public static final String QCHANCE_URL = "/gmkt.inc/Mobile/Event/Funzone.aspx";
        public static final String QCHANCE_SALE_URL = "/gmkt.inc/Mobile/Event/qchance.aspx";
        /**
         * It holds both a query and a #qchance fragment. New parameters belong before the # and
         * after ismain=Y, joined with &.
         */
        public static final String QCHANCE_SALE_LOUNGE_URL = "/gmkt.inc/Mobile/Event/Funzone.aspx?ismain=Y#qchance";
        public static final String LUCKY_LOUNGE = "/gmkt.inc/Mobile/Qchance/Main.aspx";
        /**
         * String.format(LOYALTY_SHOP_URL, "x") gives
         * /gmkt.inc/Mobile/Deal/LoyaltyShop.aspx?shop=x.
         */
        public static final String LOYALTY_SHOP_URL = "/gmkt.inc/Mobile/Deal/LoyaltyShop.aspx?shop=%s";
        public static final String MULTI_VOUCHER_ENTER = "/gmkt.inc/ECoupon/EVoucherEnterMultiNew.aspx";
        public static final String KOREAN_MALL_URL = "/gmkt.inc/Mobile/globalqshop/SpecialShop.aspx?siteid=kmall_m18";
        /**
         * It has the same path as COUPON_URL but is defined as a separate literal.
         */
        public static final String MY_COUPON_URL = "/gmkt.inc/Mobile/MyCoupon/AllCoupons.aspx";
        public static final String HOTEL_BOOKING_URL = "www.booking.com/index.html?aid=YOUR_AFFILIATE_ID";
        public static final String APP_PAY_URL = "/gmkt.inc/Mobile/AppPayment/MobilePayment.aspx";
    }

    /**
     * These are Android application IDs held as plain strings. Any lookup by one depends on its
     * exact spelling, including suffixes such as .nonepush on the CN entry.
     */
    public class AppPackageConstants {
        public static final String FACEBOOK_PGK = "com.facebook.katana";
        public static final String QQ_PGK = "com.tencent.mobileqq";
        public static final String WEIBO_PGK = "com.sina.weibo";
        public static final String LINE_PGK = "jp.quatenex.line.android";
        public static final String TWITTER_PGK = "com.twitter.android";
        public static final String QOO10_JP_PGK = "net.sytador.shopping.jp";
        public static final String QOO10_SG_PGK = "net.sytador.shopping.sg";
        public static final String QOO10_MY_PGK = "net.sytador.shopping.my";
        public static final String QOO10_HK_PGK = "net.sytador.shopping.hk";
        public static final String QOO10_CN_PGK = "net.sytador.shopping.cn.nonepush";
        public static final String QOO10_ID_PGK = "net.sytador.shopping.id";
        public static final String QOO10_M18_PGK = "com.m18.mobile.android";
        public static final String QOO10_M1_PGK = "net.sytador.shopping.m1";
        public static final String QFLIER_PGK = "sg.qoo10.android.qflier";

        public static final String QSTYLE_JP_PGK = "net.sytador.qstyle.jp";
        public static final String QSTYLE_SG_PGK = "net.sytador.qstyle.sg";
        public static final String QOO10_HUB_PGK = "net.sytador.shopping.hub";
        public static final String QTALK_PGK = "net.sytador.qpost";
    }

    /**
     * Because it is a compile-time false constant, javac drops code guarded by if (isSamSungApp).
     * A changed value takes effect only in classes recompiled against it.
     */
    public static final boolean isSamSungApp = false;

    /**
     * The key's text is url, and whatever writes and reads a value under it must use this same
     * key.
     */
    public static final String WEB_INTENT_URL_PARAM = "url";

    /**
     * The page size is kept as text, so numeric use needs Integer.parseInt(LIST_PAGING_SIZE),
     * which gives 50. It can go into a query string as is.
     */
    public static final java.lang.String LIST_PAGING_SIZE = "50";

    /**
     * This class mixes an int code with String keys and IDs. FACEBOOK_ACCESS is a key name whose
     * text is facebookAccessToken, not a token itself.
     */
    public class FacebookIDConstants {
        public static final int FACEBOOK_AUTH_CODE = 32665;
        public static final String FACEBOOK_ACCESS = "facebookAccessToken";

        public static final String FACEBOOK_APP_ID_FOR_JP_ADS = "YOUR_FACEBOOK_APP_ID_JP";
        public static final String FACEBOOK_APP_ID_FOR_ID_ADS = "YOUR_FACEBOOK_APP_ID_ID";
    }

    /**
     * The constructor is private, so the outer class cannot be created elsewhere. The inner
     * classes need an outer instance, so they cannot be created from outside either.
     */
    private CommConstants() {
    }
}
