/*
 * Builds a scrolling account-menu panel from a layout and keeps its count badges up to date. The
 * constructors inflate the layout, bind every child view and put a site-relative page path in the
 * tag of most buttons. A host-supplied click listener is then spread over the menu buttons, while
 * the three footer texts open web pages on their own. changeUiStateByLogin switches the icons
 * between login and logout sets and fills the badges. When logged in it shows cached counts from
 * preferences at once and requests fresh ones over the network, and the response overwrites both
 * the cache and the badges. onDestroyView must be called to cancel any request still tagged with
 * this panel.
 */
package net.sytador.common.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.MyItemCountData;
import net.sytador.common.jsonentity.TodaysViewData;
import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.TodaysViewDataManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.qlibrary.ui.AutoResizableImageView;

import org.json.JSONObject;

public class CommQboxView extends RelativeLayout {

    /**
     * Scroll container of the whole menu, used by moveScrollToTop and, when logged out, to bring
     * the wish button into view.
     */
    private ScrollView mainScroll;
    private Button todaysViewBtn;
    private Button wishBtn;
    private Button shopBtn;
    private Button shoppingListBtn;
    private Button recentOrderBtn;
    private Button cancleBtn;
    private Button auctionBtn;
    private Button eTicketBtn;
    private Button personalBtn;
    private Button settingBtn;
    private Button couponBtn;
    private Button qpostBtn;
    private Button qAccountBtn;
    private Button eventBtn;
    private Button qdeskBtn;
    private Button helpBtn;

    /**
     * Badge views that setIconsCount shows, fills or hides; accountText is an image badge with no
     * number.
     */
    private TextView todaysViewCntText;
    private TextView orderCntText;
    private TextView qpostCntText;
    private TextView settingText;
    private ImageView accountText;

    /**
     * Banner images bound in init and handed out through the getters, so the host can load their
     * content.
     */
    private AutoResizableImageView mQboxBanner;
    private AutoResizableImageView mQboxBanner2;
    /**
     * Extra buttons whose icons and visibility are set by setOtherButtons and, for one package, by
     * init.
     */
    private Button otherBtn1;
    private Button otherBtn2;
    private Button otherBtn3;

    private ImageView safeMark;

    /**
     * Bound in init during construction, so it is available as soon as the panel exists.
     */
    public View getSettingTextView() {
        return settingText;
    }

    /**
     * Both constructors run init, so every field below is bound before any public method can be
     * called.
     */
    public CommQboxView(Context context) {
        super(context);
        init();
    }

    /**
     * Used when the panel is inflated from XML, with the same child setup as the one-argument
     * constructor.
     */
    public CommQboxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Does not call super, so the panel itself gets no listener; instead the same listener goes to
     * 20 child views: 15 menu buttons, the three extra buttons, the safe mark and the coupon
     * button. The footer texts are left out so they keep textOnClickListener. The listener must
     * tell the views apart itself, and it can read the page path from each button's tag.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        todaysViewBtn.setOnClickListener(l);
        wishBtn.setOnClickListener(l);
        shopBtn.setOnClickListener(l);
        shoppingListBtn.setOnClickListener(l);
        recentOrderBtn.setOnClickListener(l);
        cancleBtn.setOnClickListener(l);
        auctionBtn.setOnClickListener(l);
        eTicketBtn.setOnClickListener(l);
        personalBtn.setOnClickListener(l);
        settingBtn.setOnClickListener(l);
        qpostBtn.setOnClickListener(l);
        qAccountBtn.setOnClickListener(l);
        eventBtn.setOnClickListener(l);
        qdeskBtn.setOnClickListener(l);
        helpBtn.setOnClickListener(l);

        otherBtn1.setOnClickListener(l);
        otherBtn2.setOnClickListener(l);
        otherBtn3.setOnClickListener(l);
        safeMark.setOnClickListener(l);

        couponBtn.setOnClickListener(l);
    }

    View.OnClickListener textOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            String webServerUrl = "http://" + CommApplication.sApplicationInfo.getSiteUrl();
            String openUrl = webServerUrl + (String) v.getTag();
            // The full address goes to the web activity under the extra key "url", started from
            // this view's context.
            Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
            webIntent.putExtra("url", openUrl);
            getContext().startActivity(webIntent);
        }
    };

    private void init() {
        // attachToRoot is true, so the layout's views become children of this RelativeLayout and
        // the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.comm_view_qbox, this, true);

        // init buttons
        mainScroll = (ScrollView) findViewById(R.id.qbox_main_scroll);
        todaysViewBtn = (Button) findViewById(R.id.qbox_todays_button);
        wishBtn = (Button) findViewById(R.id.qbox_wish_button);
        shopBtn = (Button) findViewById(R.id.qbox_shop_button);
        shoppingListBtn = (Button) findViewById(R.id.qbox_shopping_list_button);
        recentOrderBtn = (Button) findViewById(R.id.qbox_recent_button);
        cancleBtn = (Button) findViewById(R.id.qbox_cencel_button);
        auctionBtn = (Button) findViewById(R.id.qbox_auction_button);
        eTicketBtn = (Button) findViewById(R.id.qbox_eticket_button);
        personalBtn = (Button) findViewById(R.id.qbox_personal_button);
        settingBtn = (Button) findViewById(R.id.qbox_setting_button);
        qpostBtn = (Button) findViewById(R.id.qbox_qpost_button);
        qAccountBtn = (Button) findViewById(R.id.qbox_account_button);
        eventBtn = (Button) findViewById(R.id.qbox_event_button);
        qdeskBtn = (Button) findViewById(R.id.qbox_qdesk_button);
        helpBtn = (Button) findViewById(R.id.qbox_help_button);
        couponBtn = (Button) findViewById(R.id.qbox_coupon_button);

        TextView aboutUSText = (TextView) findViewById(R.id.qbox_aboutus_text);
        TextView userAgreementText = (TextView) findViewById(R.id.qbox_user_agreement_text);
        TextView privateText = (TextView) findViewById(R.id.qbox_privacy_text);

        // Paths are relative to the site root; textOnClickListener and the host listener prepend
        // the host. The today's view, personal, e-ticket, settings and extra buttons get no tag
        // here.
        qpostBtn.setTag("/gmkt.inc/Mobile/CSCenter/MessageNoticeList.aspx");
        qAccountBtn.setTag("/gmkt.inc/Mobile/My/QAccount.aspx");

        wishBtn.setTag("/gmkt.inc/Mobile/My/WishList.aspx");
        shopBtn.setTag("/gmkt.inc/Mobile/My/SellerShop.aspx");
        auctionBtn.setTag("/gmkt.inc/Mobile/My/AuctionHistory.aspx");
        cancleBtn.setTag("/gmkt.inc/Mobile/My/ClaimList.aspx");
        recentOrderBtn.setTag("/gmkt.inc/Mobile/My/Default.aspx");
        shoppingListBtn.setTag("/gmkt.inc/Mobile/My/Default.aspx?page_type=SL");
        eventBtn.setTag("/gmkt.inc/Mobile/My/EventList.aspx");
        helpBtn.setTag("/gmkt.inc/Mobile/CSCenter/HelpFaq.aspx");
        couponBtn.setTag("/gmkt.inc/Mobile/MyCoupon/AllCoupons.aspx");

        // The Q-desk path differs per application package, so it is computed rather than fixed.
        qdeskBtn.setTag(getQdeskUrl());

        privateText.setTag("/gmkt.inc/Company/PrivacyPolicy.aspx");
        aboutUSText.setTag("/gmkt.inc/Company/AboutCompany.aspx");
        userAgreementText.setTag("/gmkt.inc/Company/UserAgreement.aspx");

        // Footer links open their pages directly and are not changed by a later setOnClickListener
        // call.
        privateText.setOnClickListener(textOnClickListener);
        aboutUSText.setOnClickListener(textOnClickListener);
        userAgreementText.setOnClickListener(textOnClickListener);

        // init texts
        todaysViewCntText = (TextView) findViewById(R.id.qbox_icon_todays_text);
        orderCntText = (TextView) findViewById(R.id.qbox_icon_recent_text);
        settingText = (TextView) findViewById(R.id.qbox_icon_setting_text);
        qpostCntText = (TextView) findViewById(R.id.qbox_icon_qpost_text);
        accountText = (ImageView) findViewById(R.id.qbox_icon_account_badge);

        mQboxBanner = (AutoResizableImageView) findViewById(R.id.qbox_banner);
        mQboxBanner2 = (AutoResizableImageView) findViewById(R.id.qbox_banner2);

        otherBtn1 = (Button) findViewById(R.id.qbox_other_button1);
        otherBtn2 = (Button) findViewById(R.id.qbox_other_button2);
        otherBtn3 = (Button) findViewById(R.id.qbox_other_button3);

        // In one particular package the third extra button is removed from the layout and the
        // first gets a literal label. Every other package shows it and labels the first from a
        // string resource.
        if (!getContext().getPackageName().equals("com.m18.mobile.android")) {
            otherBtn3.setVisibility(Button.VISIBLE);
            otherBtn1.setText(R.string.qbox_mobile_service);
        } else {
            otherBtn3.setVisibility(Button.GONE);
            otherBtn1.setText("Qoo10");
        }

        safeMark = (ImageView) findViewById(R.id.safeMark);
        // The safe mark stays as the layout left it, except in the "net.sytador.shopping.jp"
        // package, where it is shown.
        if (getContext().getPackageName().equals("net.sytador.shopping.jp"))
            safeMark.setVisibility(ImageView.VISIBLE);

    }

    /**
     * Replaces the Q-post badge background with the given drawable and forces black text.
     * Visibility is left to setIconsCount, so the badge shows only when the Q-post count is above
     * zero.
     */
    public void setQstyleQpostBadge(int resId) {
        qpostCntText.setBackgroundResource(resId);
        qpostCntText.setTextColor(Color.BLACK);
    }

    /**
     * Appends a number chosen by the running package name to the fixed query prefix. A package not
     * listed gets the prefix alone, ending in "bpid=" with no value.
     */
    private String getQdeskUrl() {
        String url = "/gmkt.inc.event/Board/MobileQdesk.aspx?bpid=";
        String currentPackageName = getContext().getPackageName();


        if (currentPackageName.equals("net.sytador.shopping.sg")
                || currentPackageName.equals("net.sytador.qstyle.sg")) {
            url = url + "113";
        } else if (currentPackageName.equals("net.sytador.shopping.jp")
                || currentPackageName.equals("net.sytador.qstyle.jp")) {
            url = url + "139";
        } else if (currentPackageName.equals("net.sytador.shopping.id")) {
            url = url + "32";
        } else if (currentPackageName.equals("net.sytador.shopping.my")) {
            url = url + "31";
        } else if (currentPackageName.equals("net.sytador.shopping.hk")) {
            url = url + "34";
        } else if (currentPackageName.equals("net.sytador.shopping.hub")) {
            url = url + "28";
        } else if (currentPackageName.equals("net.sytador.shopping.cn.nonepush")) {
            url = url + "21";
        } else if (currentPackageName.equals("com.m18.mobile.android")) {
            url = url + "24";
        }

        return url;
    }


    /**
     * Posting the scroll lets any pending layout finish first, so scrollTo(0, 0) is not undone by
     * a later layout pass.
     */
    public void moveScrollToTop() {
        if (mainScroll != null) {
            mainScroll.post(new Runnable() {

                @Override
                public void run() {
                    mainScroll.scrollTo(0, 0);
                }
            });
        }

    }

    public AutoResizableImageView getQboxBanner() {
        return mQboxBanner;
    }

    public AutoResizableImageView getQboxBanner2() {
        return mQboxBanner2;
    }

    /**
     * Public entry point; call it whenever login state changes so that icons and badges match it.
     */
    public void changeUiStateByLogin(boolean isLogin) {
        setIcon(isLogin);
    }


    /**
     * Login shows pressable icons and server counts. Logout shows fixed disabled icons and only
     * the locally stored today's view count.
     */
    private void setIcon(boolean isLogin) {

        if (isLogin) {
            // AppUtils.getDrawableSelecter combines each button's "_n" and "_h" drawables into one
            // drawable used as the top icon.
            shopBtn.setCompoundDrawablesWithIntrinsicBounds(null, AppUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.comm_qbox_list_shop_n), getResources().getDrawable(R.drawable.comm_qbox_list_shop_h)), null, null);
            shoppingListBtn.setCompoundDrawablesWithIntrinsicBounds(null, AppUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.comm_qbox_list_shopping_n), getResources().getDrawable(R.drawable.comm_qbox_list_shopping_h)), null, null);
            recentOrderBtn.setCompoundDrawablesWithIntrinsicBounds(null, AppUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.comm_qbox_order_orders_n), getResources().getDrawable(R.drawable.comm_qbox_order_orders_h)), null, null);
            cancleBtn.setCompoundDrawablesWithIntrinsicBounds(null, AppUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.comm_qbox_order_refund_n), getResources().getDrawable(R.drawable.comm_qbox_order_refund_h)), null, null);
            auctionBtn.setCompoundDrawablesWithIntrinsicBounds(null, AppUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.comm_qbox_order_auction_n), getResources().getDrawable(R.drawable.comm_qbox_order_auction_h)), null, null);
            eTicketBtn.setCompoundDrawablesWithIntrinsicBounds(null, AppUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.comm_qbox_order_eticket_n), getResources().getDrawable(R.drawable.comm_qbox_order_eticket_h)), null, null);

            personalBtn.setCompoundDrawablesWithIntrinsicBounds(null, AppUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.comm_qbox_info_info_n), getResources().getDrawable(R.drawable.comm_qbox_info_info_h)), null, null);
            qpostBtn.setCompoundDrawablesWithIntrinsicBounds(null, AppUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.comm_qbox_customer_post_n), getResources().getDrawable(R.drawable.comm_qbox_customer_post_h)), null, null);
            qAccountBtn.setCompoundDrawablesWithIntrinsicBounds(null, AppUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.comm_qbox_info_account_n), getResources().getDrawable(R.drawable.comm_qbox_info_account_h)), null, null);
            eventBtn.setCompoundDrawablesWithIntrinsicBounds(null, AppUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.comm_qbox_info_event_n), getResources().getDrawable(R.drawable.comm_qbox_info_event_h)), null, null);
            couponBtn.setCompoundDrawablesWithIntrinsicBounds(null, AppUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.comm_qbox_account_coupon_n), getResources().getDrawable(R.drawable.comm_qbox_account_coupon_h)), null, null);

            // The request is asynchronous, so the cached counts below appear first and the
            // response replaces them when it arrives.
            requestAPIForMyItemCount();

            // The cache holds comma-separated counts written by createMyReqSuccessListener, and
            // "0" means nothing is stored. For example, "3,1,0,2,5,1" gives setIconsCount(3, 1, 0,
            // 5, 1): Q-post 3, orders 1, today's view 5, event 1. The fourth field (review) is not
            // shown.
            String qboxCount = PreferenceManager.getInstance(getContext()).getQboxCount();
            if (!qboxCount.equals("0")) {
                String[] counts = qboxCount.split(",");
                // A five-field string has no event count, so -1 is passed to keep the account
                // badge hidden.
                if (counts.length == 5) {
                    setIconsCount(Integer.parseInt(counts[0]), Integer.parseInt(counts[1]), Integer.parseInt(counts[2]), Integer.parseInt(counts[4]), -1);
                } else
                    setIconsCount(Integer.parseInt(counts[0]), Integer.parseInt(counts[1]), Integer.parseInt(counts[2]), Integer.parseInt(counts[4]), Integer.parseInt(counts[5]));
            }


        } else {
            // Logged-out icons are single resource ids with no pressed state, and no count request
            // is sent.
            shopBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.comm_qbox_list_shop_d, 0, 0);
            shoppingListBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.comm_qbox_list_shopping_d, 0, 0);
            recentOrderBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.comm_qbox_order_orders_d, 0, 0);
            cancleBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.comm_qbox_order_refund_d, 0, 0);
            auctionBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.comm_qbox_order_auction_d, 0, 0);
            eTicketBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.comm_qbox_order_eticket_d, 0, 0);

            personalBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.comm_qbox_info_info_d, 0, 0);
            qpostBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.comm_qbox_info_post_d, 0, 0);
            qAccountBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.comm_qbox_info_account_d, 0, 0);
            eventBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.comm_qbox_info_event_d, 0, 0);

            couponBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.comm_qbox_account_coupon_d, 0, 0);

            // When the callback gets a non-null string, the count is read from
            // TodaysViewDataManager's stored list, not parsed from that string. A null string or a
            // missing count gives 0. All other badges are zeroed, and -1 hides the account badge.
            CommWebviewHoler.getTodaysViewGoodsList(getContext(), new CommWebviewHoler.DataReceivedListener() {
                @Override
                public void onReceived(String jsonString) {
                    String itemCount = null;
                    TodaysViewDataManager manager = TodaysViewDataManager.getInstance(getContext());
                    TodaysViewData datas = manager.getItemList();

                    if (jsonString != null) {
                        itemCount = datas.getItem_count();
                    }

                    int count = 0;
                    if (itemCount != null)
                        count = Integer.parseInt(itemCount);
                    setIconsCount(0, 0, 0, count, -1);
                }
            });

            // Asks the scroll view to bring the wish button into view after the icon change.
            mainScroll.requestChildFocus(null, wishBtn);
        }
    }

    /**
     * Each argument is a drawable resource id for the matching extra button's top icon, and 0
     * hides that button. INVISIBLE keeps its space in the layout, and nothing here makes a hidden
     * button visible again. So a button init set to GONE stays gone for a nonzero id, and becomes
     * INVISIBLE, taking space, for 0.
     */
    public void setOtherButtons(int rid1, int rid2, int rid3) {
        if (rid1 == 0)
            otherBtn1.setVisibility(View.INVISIBLE);
        else
            otherBtn1.setCompoundDrawablesWithIntrinsicBounds(0, rid1, 0, 0);
        if (rid2 == 0)
            otherBtn2.setVisibility(View.INVISIBLE);
        else
            otherBtn2.setCompoundDrawablesWithIntrinsicBounds(0, rid2, 0, 0);
        if (rid3 == 0)
            otherBtn3.setVisibility(View.INVISIBLE);
        else
            otherBtn3.setCompoundDrawablesWithIntrinsicBounds(0, rid3, 0, 0);
    }

    /**
     * Parses the whole response with Gson. If the result or its item-count part is null, neither
     * the cache nor the badges change.
     */
    private Response.Listener<JSONObject> createMyReqSuccessListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject jObject) {
            MyItemCountData data = new Gson().fromJson(jObject.toString(), MyItemCountData.class);
            if (data != null && data.getItemCount() != null) {

                int QPostMessageCount = data.getItemCount().getMessageCount();
                int ShipmentCount = data.getItemCount().getShoppingCount();
                int WishCount = data.getItemCount().getCartCount();
                int ReviewCount = data.getItemCount().getReviewCount();
                int TodayViewCount = data.getItemCount().getTodaysViewCount();
                int EventCount = data.getItemCount().getEventCount();

                // Six fields in the order that setIcon reads back. The review count is stored but
                // never displayed.
                String qboxCount = QPostMessageCount + "," + ShipmentCount + "," + WishCount + "," + ReviewCount + "," + TodayViewCount + "," + EventCount;

                PreferenceManager.getInstance(getContext()).setQboxCount(qboxCount);
                // The Q-post count is also saved on its own, apart from the combined string.
                PreferenceManager.getInstance(getContext()).setQpostMessageCount(QPostMessageCount);

                setIconsCount(QPostMessageCount, ShipmentCount, WishCount, TodayViewCount, EventCount);
            }
        }
    };

    /**
     * Sends the saved login key as "auth_key" in a JSON body to the "GetMyItemCount" open API.
     * Success goes to createMyReqSuccessListener, and a network error opens an error dialog on
     * this view's context.
     */
    public void requestAPIForMyItemCount() {
        String authKey = PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue();

        VolleyRequestHelper apiManager = new VolleyRequestHelper();
        String openAPIURL = apiManager.getOpenAPIFullUrl("GetMyItemCount");

        CommJsonObject jsonObject = new CommJsonObject();
        jsonObject.insert("auth_key", authKey);

        CommJsonObjectRequest jsonObjectRequest = VolleyRequestHelper.getInstance().createJsonRequest(openAPIURL, jsonObject, createMyReqSuccessListener, new CommNetWorkErrorListener() {

            @Override
            public void onNetworkError(VolleyError error) {
                showNetworkErrorDialog(getContext());
            }
        });

        // Tagging with this panel lets onDestroyView cancel exactly the requests this panel
        // started.
        jsonObjectRequest.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(jsonObjectRequest);
    }


    /**
     * Each count above zero shows its badge with the number, and zero or less hides it with GONE.
     * For example, (0, 4, 0, 12, -1) shows "4" on orders and "12" on today's view, and hides the
     * Q-post badge. The wishCount argument drives no badge.
     */
    private void setIconsCount(int qpostCount, int productCount, int wishCount, int goodsCount, int newCount) {

        if (goodsCount > 0) {
            todaysViewCntText.setVisibility(TextView.VISIBLE);
            todaysViewCntText.setText(Integer.toString(goodsCount));
        } else {
            todaysViewCntText.setVisibility(TextView.GONE);
        }

        if (productCount > 0) {
            orderCntText.setVisibility(TextView.VISIBLE);
            orderCntText.setText(Integer.toString(productCount));
        } else {
            orderCntText.setVisibility(TextView.GONE);
        }

        if (qpostCount > 0) {
            qpostCntText.setVisibility(TextView.VISIBLE);
            qpostCntText.setText(Integer.toString(qpostCount));
        } else {
            qpostCntText.setVisibility(TextView.GONE);
        }

        // The account badge is used only in the "net.sytador.shopping.jp" package. -1 means the
        // event count is unknown, and it hides the badge like 0 does.
        if(getContext().getPackageName().equals("net.sytador.shopping.jp")) {
            if (newCount > 0 && newCount != -1) {
                accountText.setVisibility(TextView.VISIBLE);
            } else {
                accountText.setVisibility(TextView.GONE);
            }
        }
    }

    /**
     * The host must call this when the panel is torn down. Volley then drops the pending count
     * requests, so no response updates views that are gone.
     */
    public void onDestroyView() {
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
    }

}
