/*
 * Builds the ordered list of row descriptors for an account menu screen, choosing rows by login
 * state and the running app's package name, and then patches that list with a banner and badge
 * counts. setViewInfo must run before any other method, because it creates the list and records
 * each row's position in the static BadgeViewIndex fields and bannerViewIndex as it adds the rows.
 * addBanner, removeBanner and changeBannerList work at bannerViewIndex, and setItemsCount writes
 * each BadgeCountInfo count into the row at its recorded position. The positions are static, so
 * every instance shares them and the latest setViewInfo call sets them.
 */
package net.sytador.common.shopping.qbox.data;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.utils.managers.PreferenceLoginManager;

public class QboxViewInfo {

    /**
     * Static banner slot set near the end of setViewInfo. Every badge index is recorded before
     * this point, so a banner inserted here shifts only rows that carry no badge.
     */
    public static int bannerViewIndex = 0;

    /**
     * Null until setViewInfo runs; each call replaces it with a new list.
     */
    private ArrayList<ViewInfoData> qboxViewInfoList;
    private Context mContext;

    public QboxViewInfo(Context context) {
        mContext = context;
    }

    public ArrayList<ViewInfoData> getQboxViewInfoList() {
        return qboxViewInfoList;
    }

    /**
     * Rows are appended top to bottom, and each index is read from size() just before its add, so
     * it equals the position of the next row. Example: HEADER sits at 0, so PROFLE_INDEX becomes
     * 1. Adding or removing any row above a recorded index moves that index too, so the indices
     * are read while the list is built.
     */
    public void setViewInfo(boolean isLogin) {
        qboxViewInfoList = new ArrayList<>();
        qboxViewInfoList.add(new ViewInfoData(ViewType.HEADER));
        BadgeViewIndex.PROFLE_INDEX = qboxViewInfoList.size();
        qboxViewInfoList.add(new ViewInfoData(ViewType.PROFILE));

        qboxViewInfoList.add(new ViewInfoData(ViewType.DIVIDER_PROFILE));

        // My Orders
        qboxViewInfoList.add(new ViewInfoData(ViewType.TITLE, R.drawable.qbox_ordersicon_n, "", R.string.qbox_my_order, 1, 3));
        qboxViewInfoList.add(new ViewInfoData(ViewType.DIVIDER_LINE));

        // The delivery row exists only when logged in, so every later index is one higher for a
        // logged-in user. When this is skipped, DELIVERY_INDEX keeps its earlier value.
        if (isLogin) {
            BadgeViewIndex.DELIVERY_INDEX = qboxViewInfoList.size();
            qboxViewInfoList.add(new ViewInfoData(ViewType.DELIVERY));
        }

        BadgeViewIndex.RECENT_ORDER_INDEX = qboxViewInfoList.size();
        qboxViewInfoList.add(new ViewInfoData(ViewType.MENU, 0, "/gmkt.inc/Mobile/My/Default.aspx", R.string.qbox_resent_orders));
        BadgeViewIndex.CANCEL_INDEX = qboxViewInfoList.size();
        qboxViewInfoList.add(new ViewInfoData(ViewType.MENU, 1, "/gmkt.inc/Mobile/My/ClaimList.aspx", R.string.qbox_cancel));

        qboxViewInfoList.add(new ViewInfoData(ViewType.DIVIDER_LINE));

        //myTicket
        BadgeViewIndex.ETICKET_INDEX = qboxViewInfoList.size();
        qboxViewInfoList.add(new ViewInfoData(ViewType.MENU, 2, "eticket", R.string.qbox_eticket_voucher_button));
        //myAuction
        BadgeViewIndex.AUCTION_INDEX = qboxViewInfoList.size();
        qboxViewInfoList.add(new ViewInfoData(ViewType.MENU, 3, "/gmkt.inc/Mobile/My/AuctionHistory.aspx", R.string.qbox_my_auction));

        qboxViewInfoList.add(new ViewInfoData(ViewType.DIVIDER_LINE));

        // My Feedback
        if (!mContext.getPackageName().equals("net.sytador.shopping.hk")) {
            qboxViewInfoList.add(new ViewInfoData(ViewType.MENU, 4, "/gmkt.inc/Mobile/Review/CheckMyReview.aspx", R.string.qbox_my_feedback));
            // Qsquare My Purchases
            BadgeViewIndex.QSQUARE_BUY_INDEX = qboxViewInfoList.size();
            qboxViewInfoList.add(new ViewInfoData(ViewType.MENU, 5, "/gmkt.inc/Mobile/Square/SquareOrderList.aspx", R.string.qbox_qsquare_purchase));
        } else {
            qboxViewInfoList.add(new ViewInfoData(ViewType.MENU, 4, "/gmkt.inc/Mobile/Review/CheckMyReview.aspx", R.string.qbox_my_feedback, 2, 1));
        }

        qboxViewInfoList.add(new ViewInfoData(ViewType.DIVIDER_PROFILE));

        // My Lists
        qboxViewInfoList.add(new ViewInfoData(ViewType.TITLE, R.drawable.qbox_mylisticon_n, "", R.string.qbox_my_list, 1, 3));
        qboxViewInfoList.add(new ViewInfoData(ViewType.DIVIDER_LINE));

        BadgeViewIndex.TODAYS_VIEW_INDEX = qboxViewInfoList.size();
        qboxViewInfoList.add(new ViewInfoData(ViewType.MENU, 0, "/gmkt.inc/Mobile/My/ViewToday.aspx", R.string.qbox_todays_view));
        qboxViewInfoList.add(new ViewInfoData(ViewType.MENU, 1, "/gmkt.inc/Mobile/My/WishList.aspx", R.string.qbox_wish_list));

        qboxViewInfoList.add(new ViewInfoData(ViewType.DIVIDER_LINE));

        qboxViewInfoList.add(new ViewInfoData(ViewType.MENU, 2, "/gmkt.inc/Mobile/My/DashList.aspx", R.string.qbox_dash_list));
        qboxViewInfoList.add(new ViewInfoData(ViewType.MENU, 3, "/gmkt.inc/Mobile/My/SellerShop.aspx", R.string.qbox_following_shop));

        qboxViewInfoList.add(new ViewInfoData(ViewType.DIVIDER_LINE));

        qboxViewInfoList.add(new ViewInfoData(ViewType.MENU, 4, "/gmkt.inc/Mobile/My/Default.aspx?page_type=SL", R.string.qbox_shopping_list, 2, 1));
        qboxViewInfoList.add(new ViewInfoData(ViewType.DIVIDER_PROFILE));

        // MyInfo
        qboxViewInfoList.add(new ViewInfoData(ViewType.TITLE, R.drawable.qbox_myinfoicon_n, "", R.string.qbox_myinfo, 1, 3));
        qboxViewInfoList.add(new ViewInfoData(ViewType.DIVIDER_LINE));

        qboxViewInfoList.add(new ViewInfoData(ViewType.MENU, 0, "/gmkt.inc/Mobile/MyCoupon/AllCoupons.aspx", R.string.qbox_coupon));
        qboxViewInfoList.add(new ViewInfoData(ViewType.MENU, 1, "/gmkt.inc/Mobile/My/QAccount.aspx", R.string.qbox_qaccount));

        qboxViewInfoList.add(new ViewInfoData(ViewType.DIVIDER_LINE));

        qboxViewInfoList.add(new ViewInfoData(ViewType.MENU, 2, "/gmkt.inc/Mobile/My/EventList.aspx", R.string.qbox_myevent));
        qboxViewInfoList.add(new ViewInfoData(ViewType.MENU, 3, "/gmkt.inc/Mobile/My/EditMember.aspx", R.string.qbox_personal_info));
        qboxViewInfoList.add(new ViewInfoData(ViewType.DIVIDER_LINE));

        // QPost
        BadgeViewIndex.QPOST_INDEX = qboxViewInfoList.size();
        qboxViewInfoList.add(new ViewInfoData(ViewType.MENU, 4, "/gmkt.inc/Mobile/CSCenter/MessageNoticeList.aspx", R.string.qbox_qpost));
        qboxViewInfoList.add(new ViewInfoData(ViewType.MENU, 5, "/gmkt.inc/Mobile/My/AddressBook.aspx", R.string.qbox_address_book));

        // QSquare
        if (!mContext.getPackageName().equals("net.sytador.shopping.hk")) {
            qboxViewInfoList.add(new ViewInfoData(ViewType.DIVIDER_PROFILE));

            qboxViewInfoList.add(new ViewInfoData(ViewType.TITLE, R.drawable.qbox_qsquare_n, "", R.string.qbox_flea_market, 1, 2));
            qboxViewInfoList.add(new ViewInfoData(ViewType.DIVIDER_LINE));

            qboxViewInfoList.add(new ViewInfoData(ViewType.MENU, 0, "/gmkt.inc/Mobile/Square/GoodssquareMng.aspx", R.string.qbox_qsquare_register));
            BadgeViewIndex.QSQUARE_MY_ITEMS_INDEX = qboxViewInfoList.size();
            qboxViewInfoList.add(new ViewInfoData(ViewType.MENU, 1, "/gmkt.inc/Mobile/Square/SquareItemList.aspx", R.string.qbox_qsquare_list));
            qboxViewInfoList.add(new ViewInfoData(ViewType.DIVIDER_LINE));

            BadgeViewIndex.QSQUARE_SOLD_INDEX = qboxViewInfoList.size();
            qboxViewInfoList.add(new ViewInfoData(ViewType.MENU, 2, "/gmkt.inc/Mobile/Square/SquareManageOrders.aspx", R.string.qbox_qsquare_sold));

            // QPay
            addQPayViewInfoData(isLogin);
        }

        qboxViewInfoList.add(new ViewInfoData(ViewType.DIVIDER));

        qboxViewInfoList.add(new ViewInfoData(ViewType.OTHER_TITLE, 0, "", R.string.qbox_customer, 3, 1));
        qboxViewInfoList.add(new ViewInfoData(ViewType.OTHER_MENU, R.drawable.btn_qbox_help, "/gmkt.inc/Mobile/CSCenter/HelpFaq.aspx", R.string.qbox_help));
        qboxViewInfoList.add(new ViewInfoData(ViewType.OTHER_MENU, R.drawable.btn_qbox_faq, getQdeskUrl(), R.string.qbox_qdesk));
        qboxViewInfoList.add(new ViewInfoData(ViewType.OTHER_MENU, R.drawable.btn_qbox_setting, "setting", R.string.qbox_settings));

        qboxViewInfoList.add(new ViewInfoData(ViewType.DIVIDER));

        // Top-up
        if (mContext.getPackageName().equals("net.sytador.shopping.my") || mContext.getPackageName().equals("net.sytador.shopping.sg") || mContext.getPackageName().equals("net.sytador.shopping.id")
                || mContext.getPackageName().equals("net.sytador.shopping.cn.nonepush") || mContext.getPackageName().equals("com.m18.mobile.android")) {
            // Top-up is added only for the five package names in the condition above.
            qboxViewInfoList.add(new ViewInfoData(ViewType.OTHER_MENU, R.drawable.btn_qbox_topup, "/gmkt.inc/Mobile/My/Topup/OnlineTopup.aspx", R.string.qbox_topup));
        }

        // Each of these package checks is separate, so one package can get several of the optional
        // rows.
        if (mContext.getPackageName().equals("net.sytador.shopping.sg") || mContext.getPackageName().equals("net.sytador.shopping.jp") || mContext.getPackageName().equals("net.sytador.shopping.hub")) {
            qboxViewInfoList.add(new ViewInfoData(ViewType.OTHER_MENU, R.drawable.btn_qbox_delivery, "/gmkt.inc/Mobile/Order/ClickAndDelivery.aspx", R.string.qbox_qdelivery));
        }

        if (mContext.getPackageName().equals("net.sytador.shopping.jp") || mContext.getPackageName().equals("net.sytador.shopping.sg")) {
            // This row and the qtalk row below hold a package-style name in link rather than a
            // site path, like the "eticket" and "setting" keywords on other rows.
            qboxViewInfoList.add(new ViewInfoData(ViewType.OTHER_MENU, R.drawable.btn_qbox_qsquare, "net.sytador.qstyle.jp", R.string.qsquare_sub_fleamarket));
        }

        qboxViewInfoList.add(new ViewInfoData(ViewType.OTHER_MENU, R.drawable.btn_qbox_qtalk, "net.sytador.qpost", R.string.qbox_qtalk));
        qboxViewInfoList.add(new ViewInfoData(ViewType.OTHER_MENU, R.drawable.btn_qbox_iqphone, "/gmkt.inc/Mobile/iQphone/main.aspx", R.string.qbox_iqphone));

        qboxViewInfoList.add(new ViewInfoData(ViewType.OTHER_MENU, R.drawable.btn_qbox_giftcard, "/gmkt.inc/Mobile/My/QGift/QGiftBuy.aspx", R.string.qbox_giftcard));
        qboxViewInfoList.add(new ViewInfoData(ViewType.DIVIDER_PROFILE));

        // Position where a banner gets inserted by addBanner()
        bannerViewIndex = qboxViewInfoList.size();
        // bannerViewIndex is taken just before this block, so a banner inserted later goes above
        // the sign-out row, or above the first info row when logged out.
        if (isLogin) {
            qboxViewInfoList.add(new ViewInfoData(ViewType.SIGNOUT));
        }

        qboxViewInfoList.add(new ViewInfoData(ViewType.LAST_INFO, 0, "/gmkt.inc/Company/AboutCompany.aspx", R.string.qbox_about_us));
        qboxViewInfoList.add(new ViewInfoData(ViewType.LAST_INFO, 0, "/gmkt.inc/Company/UserAgreement.aspx", R.string.qbox_user_agreement));
        qboxViewInfoList.add(new ViewInfoData(ViewType.LAST_INFO, 0, "/gmkt.inc/Company/PrivacyPolicy.aspx", R.string.qbox_privacy_policy));

        if (mContext.getPackageName().equals("net.sytador.shopping.jp")) {
            // Only the jp package gets this row, with iconId 0, stringId 0, colSpan 12 and rowSpan
            // 1.
            qboxViewInfoList.add(new ViewInfoData(ViewType.SAFE_MARK_JP, 0, "/gmkt.inc/Mobile/Company/jp/Security.aspx", 0, 12, 1));
        }

        qboxViewInfoList.add(new ViewInfoData(ViewType.FOOTER));
    }


    /** Adds the QPay menu for logged-in sellers or curators.
     * @param isLogin
     */
    private void addQPayViewInfoData(boolean isLogin) {
        // Called only inside the qsquare block of setViewInfo, so any QPay row comes right after
        // the sold row.
        LoginInfoData loginInfo = PreferenceLoginManager.getInstance(mContext).getLoginInfoValue();
        // 로그인 상태, 로그인 정보 유효성 체크
        if (!isLogin || loginInfo == null) return;

        // 셀러 여부 확인
        boolean isSeller = isSeller(loginInfo.getCustType());

        // The jp package needs both a seller customer type and the QPay-use flag; the reviewer
        // type plays no part there.
        if (mContext.getPackageName().equals("net.sytador.shopping.jp")) {
            if (isSeller && loginInfo.isQpayUseYn()){
                qboxViewInfoList.add(new ViewInfoData(ViewType.MENU, 3, "/gmkt.inc/Flier/Qtalk/ShopQpaySeller.aspx", R.string.qbox_curator_qpay));
            }

        } else {
            // Other packages use the reviewer type when it is not empty and fall back to the
            // reviewer grade otherwise. Either a seller type or a curator code is then enough.
            String reviewerType;
            if (!TextUtils.isEmpty(loginInfo.getReviewerType())) {
                reviewerType = loginInfo.getReviewerType();
            } else {
                reviewerType = loginInfo.getReviewerGrade();
            }

            if (isSeller || isCurator(reviewerType)) {
                qboxViewInfoList.add(new ViewInfoData(ViewType.MENU, 3, "/gmkt.inc/Flier/Qtalk/ShopQpaySeller.aspx", R.string.qbox_curator_qpay));
            }
        }
    }

    /**
     * True only for one of three exact, case-sensitive codes. Null gives false because equals is
     * called on the literals.
     */
    private boolean isCurator(String curation) {
        return "P".equals(curation) || "N".equals(curation) || "C".equals(curation);
    }

    /**
     * Called with the customer type. It is true only for two exact codes, and null gives false.
     */
    private boolean isSeller(String curation) {
        return "EC".equals(curation) || "EP".equals(curation);
    }

    /**
     * Appends a package-specific number to the bpid query value. A package that is not listed gets
     * the path with bpid left empty; for example, either sg package gets the base path followed by
     * 113.
     */
    private String getQdeskUrl() {
        String url = "/gmkt.inc.event/Board/MobileQdesk.aspx?bpid=";
        String currentPackageName = mContext.getPackageName();
        if (currentPackageName.equals("net.sytador.shopping.sg") || currentPackageName.equals("net.sytador.qstyle.sg")) {
            url += "113";
        } else if (currentPackageName.equals("net.sytador.shopping.jp") || currentPackageName.equals("net.sytador.qstyle.jp")) {
            url += "139";
        } else if (currentPackageName.equals("net.sytador.shopping.id")) {
            url += "32";
        } else if (currentPackageName.equals("net.sytador.shopping.my")) {
            url += "31";
        } else if (currentPackageName.equals("net.sytador.shopping.hk")) {
            url += "34";
        } else if (currentPackageName.equals("net.sytador.shopping.hub")) {
            url += "28";
        } else if (currentPackageName.equals("net.sytador.shopping.cn.nonepush")) {
            url += "21";
        } else if (currentPackageName.equals("com.m18.mobile.android")) {
            url += "24";
        }
        return url;
    }

    /**
     * Inserts at bannerViewIndex and pushes the sign-out and info rows down one place, while the
     * badge positions stay valid. Calling it twice stacks two banners.
     */
    public void addBanner(BannerDataList list) {
        qboxViewInfoList.add(bannerViewIndex, new BannerViewInfoData(ViewType.BANNER, list));
    }

    /**
     * Expects a banner at bannerViewIndex. Without one, it removes whatever row is there, either
     * the sign-out row or the first info row.
     */
    public void removeBanner() {
        qboxViewInfoList.remove(bannerViewIndex);
    }

    /**
     * The cast needs a banner at bannerViewIndex; a plain row there throws ClassCastException.
     * Only the data list is replaced, and the row object stays in place.
     */
    public void changeBannerList(BannerDataList list) {
        ((BannerViewInfoData)qboxViewInfoList.get(bannerViewIndex)).setDataList(list);
    }

    /**
     * Requires setViewInfo first. Each count goes to its recorded row; for example, the shopping
     * count goes to the recent-orders row and the message count to the qpost row.
     */
    public void setItemsCount(BadgeCountInfo badgeCountInfo) {
        qboxViewInfoList.get(BadgeViewIndex.RECENT_ORDER_INDEX).setBadgeCount(badgeCountInfo.getShoppingCount());
        qboxViewInfoList.get(BadgeViewIndex.CANCEL_INDEX).setBadgeCount(badgeCountInfo.getRefundCount());
        qboxViewInfoList.get(BadgeViewIndex.AUCTION_INDEX).setBadgeCount(badgeCountInfo.getAuctionCount());
        qboxViewInfoList.get(BadgeViewIndex.TODAYS_VIEW_INDEX).setBadgeCount(badgeCountInfo.getTodaysViewCount());
        qboxViewInfoList.get(BadgeViewIndex.QPOST_INDEX).setBadgeCount(badgeCountInfo.getMessageCount());
        qboxViewInfoList.get(BadgeViewIndex.ETICKET_INDEX).setBadgeCount(badgeCountInfo.getTicketAvailableCount());

        // Skipped for the package that has no qsquare rows, whose qsquare indices were not set by
        // this build.
        if (!mContext.getPackageName().equals("net.sytador.shopping.hk")) {
            qboxViewInfoList.get(BadgeViewIndex.QSQUARE_MY_ITEMS_INDEX).setBadgeCount(badgeCountInfo.getQsquareItemsCount());
            qboxViewInfoList.get(BadgeViewIndex.QSQUARE_SOLD_INDEX).setBadgeCount(badgeCountInfo.getQsquareSoldCount());
            qboxViewInfoList.get(BadgeViewIndex.QSQUARE_BUY_INDEX).setBadgeCount(badgeCountInfo.getQsquareBuyCount());
        }
    }

    /**
     * Positions recorded by setViewInfo. A field that is not set keeps 0 or its value from an
     * earlier build. setItemsCount reads every field except PROFLE_INDEX and DELIVERY_INDEX.
     */
    public static class BadgeViewIndex {
        public static int PROFLE_INDEX;
        public static int DELIVERY_INDEX;
        public static int RECENT_ORDER_INDEX;
        public static int CANCEL_INDEX;
        public static int TODAYS_VIEW_INDEX;
        public static int QPOST_INDEX;
        public static int QSQUARE_MY_ITEMS_INDEX;
        public static int QSQUARE_SOLD_INDEX;
        public static int QSQUARE_BUY_INDEX;
        public static int AUCTION_INDEX;
        public static int ETICKET_INDEX;
    }

    /**
     * Non-static inner class, so each instance holds a reference to its QboxViewInfo. addBanner
     * builds it with ViewType.BANNER.
     */
    public class BannerViewInfoData extends ViewInfoData {
        private BannerDataList dataList;

        BannerViewInfoData(int viewType, BannerDataList list) {
            super(viewType);
            dataList = list;
        }

        public void setDataList(BannerDataList dataList) {
            this.dataList = dataList;
        }

        public BannerDataList getDataList() {
            return dataList;
        }
    }
}
