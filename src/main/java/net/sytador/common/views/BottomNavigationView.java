/*
 * A bottom bar that inflates its own button layout and sends the page buttons (back, refresh, top,
 * history, share) to a ButtonClickListener supplied by the hosting screen. The cart, Qbox, today's
 * sale and best seller buttons start their screens directly, unless the current context already is
 * that activity. The badge counts are read from PreferenceManager once during construction. They
 * are read again whenever a QshoppingEventObj naming a badge change arrives through EventBus, so
 * the owner must call onDestroyView to unregister. Click listeners are attached half a second
 * after inflation.
 */
package net.sytador.common.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.shopping.activities.BestSellerActivity;
import net.sytador.common.shopping.activities.CartActivity;
import net.sytador.common.shopping.qbox.QboxActivity;
import net.sytador.common.shopping.activities.TodaysSaleActivity;
import net.sytador.common.jsonentity.TodaysViewData;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.TodaysViewDataManager;
import net.sytador.qlibrary.eventbus.EventBus;

public class BottomNavigationView extends LinearLayout implements View.OnClickListener {
    private ButtonClickListener mListener;
    private View.OnClickListener mCartListener;
    /**
     * Created on the constructing thread, so the delayed listener setup runs on that thread's
     * looper.
     */
    private Handler handler = new Handler();

    private ImageButton btnCart;
    private ImageButton btnQbox;
    private ImageButton btn24;
    private ImageButton btnBestSeller;

    private ImageButton btnBack;
    private ImageButton btnRefresh;
    private ImageButton btnTop;
    private ImageButton btnHistory;
    private ImageButton btnShare;

    /** Page this bar's screen shows, left out of the page log popup. */
    private String mPageUri;
    /**
     * Created on the first showLogPopup call and reused after that.
     */
    private PageLogPopup mPageLogPopup;

    private BadgeView mCartBadge;
    private BadgeView mQboxBadge;

    private int mHeight;
    /**
     * Top position last reported by the drag callback, 0 until one arrives; onMeasure subtracts it
     * from the raw height spec.
     */
    private int mTop = 0;

    /**
     * Its callback refuses every capture, so it never starts a drag on its own.
     */
    private final ViewDragHelper mBottomDragHelper;

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init runs before the drag helper is assigned, so nothing reached from init may use
        // mBottomDragHelper.
        init();

        mBottomDragHelper = ViewDragHelper.create(this, 1.0f,
                new DragHelperCallback());
    }

    public void setOnButtonClickListener(ButtonClickListener lis) {
        mListener = lis;
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_bottom_navigation, this, true);
        // This registration pairs with the unregister in onDestroyView; events are delivered to
        // onEvent.
        EventBus.getDefault().register(this);

        btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnRefresh = (ImageButton) findViewById(R.id.btnRefresh);
        btnTop = (ImageButton) findViewById(R.id.btnTop);

        btnCart = (ImageButton) findViewById(R.id.btnCart);
        btnQbox = (ImageButton) findViewById(R.id.btnQbox);
        btn24 = (ImageButton) findViewById(R.id.btn24);
        btnBestSeller = (ImageButton) findViewById(R.id.btnBestSeller);
        btnHistory = (ImageButton) findViewById(R.id.btnHistory);
        btnShare = (ImageButton) findViewById(R.id.btnShare);

        // Each badge is attached to a placeholder view in the inflated layout rather than to the
        // button itself.
        mCartBadge = getBadgeImages(R.id.tab_cart_badge_view);
        mQboxBadge = getBadgeImages(R.id.tab_qbox_badge_view);

        setCartBadgeValue();
        setQboxBadgeValue();
        // Taps during the first 500 ms do nothing because no listener is attached yet.
        // mCartListener is read when the runnable runs, so a listener passed to
        // setOnCartButtonClickListener before then is kept in place of this view.
        handler.postDelayed(new Runnable() {
            public void run() {
                btnTop.setOnClickListener(BottomNavigationView.this);
                btnCart.setOnClickListener(mCartListener != null ? mCartListener : BottomNavigationView.this);
                btnQbox.setOnClickListener(BottomNavigationView.this);
                btnBack.setOnClickListener(BottomNavigationView.this);
                btnRefresh.setOnClickListener(BottomNavigationView.this);
                btn24.setOnClickListener(BottomNavigationView.this);
                btnBestSeller.setOnClickListener(BottomNavigationView.this);
                btnHistory.setOnClickListener(BottomNavigationView.this);
                btnShare.setOnClickListener(BottomNavigationView.this);
            }
        }, 500);

    }

    /**
     * A count of 0 or below hides the badge; a count of 3 shows "3". Unlike the cart badge, there
     * is no cap.
     */
    private void setQboxBadgeValue() {
        int postCount = PreferenceManager.getInstance(getContext()).getQpostMessageCount();

        if (postCount > 0) {
            mQboxBadge.setText(postCount + "");
            mQboxBadge.show();
        } else {
            mQboxBadge.hide();
        }
    }

    /**
     * Builds a badge over the view with the given id, in the top-right corner with a 5-pixel
     * margin on each side, a fixed background colour and text size 12.
     */
    private BadgeView getBadgeImages(int viewId) {
        BadgeView badgeView = new BadgeView(getContext(), findViewById(viewId));
        badgeView.setBadgeBackgroundColor(Color.parseColor("#33cccc"));
        badgeView.setBadgeMargin(5, 5);
        badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        badgeView.setTextSize(12);
        return badgeView;
    }

    private void setCartBadgeValue() {
        int count;
        // 장바구니 카운트 셋팅
        //1. 장바구니 갯수 데이터 초기화 작업 [S]
        count = PreferenceManager.getInstance(getContext()).getCurrentCartCount();
        //2. 장바구니 갯수 데이터 초기화 작업 [E]

        if (count > 0) {
            // A positive count hides and then shows the badge again on every call, even when it is
            // already visible.
            mCartBadge.hide();
            mCartBadge.show(true);

            //수량이 100이상인경우 "99+" 로 표시
            if (count > 99)
                mCartBadge.setText("99+");
            else
                mCartBadge.setText(count + "");
        } else {
            mCartBadge.hide();
        }
    }

    @Override
    public void onClick(View v) {
        // The page buttons forward to mListener and do nothing without one. The screen buttons do
        // nothing when the hosting context already is that activity; for example, tapping cart
        // inside CartActivity does nothing. btnCart only reaches this method while no custom cart
        // listener is set.
        if (v == btnTop) {
            moveScroll();
        } else if (v == btnBack) {
            goBack();
        } else if (v == btnRefresh) {
            refreshPage();
        } else if (v == btnHistory) {
            if (mListener != null) {
                mListener.openTodayList();
            }
        } else if (v == btnShare) {
            if (mListener != null) {
                mListener.share();
            }
        } else if (v == btnCart) {
            // 현재 장바구니 화면이면 무시
            if (!(getContext() instanceof CartActivity)) {
                goCart();
            }
        } else if (v == btnQbox) {
            if (!(getContext() instanceof QboxActivity)) {
                goQbox();
            }
        } else if (v == btn24) {
            if (!(getContext() instanceof TodaysSaleActivity)) {
                startTodaysSaleActivity();
            }
        } else if (v == btnBestSeller) {
            if (!(getContext() instanceof BestSellerActivity)) {
                startBestSellerActivity();
            }
        }
    }

    /**
     * 바텀 카트 버튼에 리스너를 세팅해준다.
     */
    public void setOnCartButtonClickListener(View.OnClickListener l) {
        // Replaces this view's own cart handling; the delayed listener setup keeps it.
        mCartListener = l;
        // Setting the listener here as well covers the case where the delayed setup has already
        // run.
        btnCart.setOnClickListener(l);
    }

    /**
     * 베스트 셀러 화면으로 이동한다.
     */
    private void startBestSellerActivity() {
        // This one starts without FLAG_ACTIVITY_REORDER_TO_FRONT, so a new instance is stacked
        // instead of an existing one being brought forward.
        Intent webIntent = new Intent(getContext(),BestSellerActivity.class);
        getContext().startActivity(webIntent);
    }

    /**
     * 오늘의 세일 화면으로 이동한다.
     */
    private void startTodaysSaleActivity() {
        Intent todaysIntent = new Intent(getContext(), TodaysSaleActivity.class);
        // REORDER_TO_FRONT brings an instance already in the task to the front instead of creating
        // another one.
        todaysIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        getContext().startActivity(todaysIntent);
    }

    private void goQbox() {
        Intent codeIntent = new Intent(getContext(), QboxActivity.class);

        codeIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        getContext().startActivity(codeIntent);
    }

    private void goCart() {
        // The cart page address is built from the site host in the application info and passed to
        // CartActivity in the "url" extra.
        String rootUrl = "http://" + CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Order/Cart.aspx";

        Intent codeIntent = new Intent(getContext(), CartActivity.class);

        codeIntent.putExtra("url", rootUrl);
        codeIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        getContext().startActivity(codeIntent);
    }

    private void refreshPage() {
        if (mListener != null) {
            mListener.refresh();
        }
    }

    private void goBack() {
        if (mListener != null) {
            mListener.goBack();
        }
    }

    private void moveScroll() {
        if (mListener != null) {
            mListener.moveScroll();
        }
    }

    /**
     * Told of the bar's page buttons. Screens take the ones they show: back with refresh and top,
     * or back with the history (recently viewed list) and share buttons.
     */
    public interface ButtonClickListener {
        void goBack();

        default void moveScroll() {
        }

        default void refresh() {
        }

        default void openTodayList() {
        }

        default void share() {
        }
    }

    /**
     * Shows or hides the share button (always hidden in the cart).
     */
    public void shareButtonActivate(boolean isActivate) {
        btnShare.setVisibility(isActivate && !(getContext() instanceof CartActivity) ? VISIBLE : GONE);
    }

    /**
     * Shows the history button with the picture of the first recently viewed good (the adult
     * picture for adult goods when the user is not an adult), or its own icon when there is none.
     */
    public void refreshTodaysView() {
        // The button becomes visible on every call, whatever the item list holds.
        btnHistory.setVisibility(VISIBLE);
        TodaysViewData itemList = TodaysViewDataManager.getInstance(getContext()).getItemList();
        TodaysViewData.TodaysViewItem item = itemList == null ? null : itemList.getFirstItem();
        if (item == null || TextUtils.isEmpty(item.getGd_image())) {
            btnHistory.setImageResource(R.drawable.shopping_main_tab_history);
        } else if (item.isAdult() && !"Y".equals(PreferenceLoginManager.getInstance(getContext()).getLastLoginAdultValue())) {
            btnHistory.setImageResource(R.drawable.adult_image);
        } else {
            Qoo10ImageLoader.getInstance().displayImage(item.getGd_image(), btnHistory);
        }
    }

    /**
     * The page this bar's screen shows; the page log popup leaves it out.
     */
    public void setPageUri(String uri) {
        // The uri is stored so that a popup created later starts with it; a popup that already
        // exists is updated at once.
        mPageUri = uri;
        if (mPageLogPopup != null) {
            mPageLogPopup.setCurrentUri(uri);
        }
    }

    /**
     * Shows the pages visited before (the page log) over the screen.
     */
    public void showLogPopup() {
        // The first call builds the popup with the current uri. Later calls update its uri and
        // reload its data before it is shown again at the bottom of this view's window.
        if (mPageLogPopup == null) {
            mPageLogPopup = new PageLogPopup(getContext(), mPageUri);
        } else {
            mPageLogPopup.setCurrentUri(mPageUri);
            mPageLogPopup.loadData();
        }
        mPageLogPopup.showAtLocation(this, Gravity.BOTTOM, 0, 0);
    }

    public void hidePageLog() {
        // Does nothing when the popup was never created or is already closed.
        if (mPageLogPopup != null && mPageLogPopup.isShowing()) {
            mPageLogPopup.dismiss();
        }
    }


    public interface RefreshButtonClickListener {

        void refresh();
    }

    public ImageButton getBtnRefresh() {
        return btnRefresh;
    }

    public void onEvent(QshoppingEventObj event) {
        // Event names are compared exactly and other events are ignored; getmEventMethodName must
        // not return null, or equals throws.
        if (event.getmEventMethodName().equals("event_action_cart_badge_change")) {
            setCartBadgeValue();
        } else if (event.getmEventMethodName().equals("event_action_qbox_badge_change")) {
            setQboxBadgeValue();
        }
    }

    /**
     * Nothing in this view calls this method itself, so the owner must call it when the screen
     * ends.
     */
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        if (mPageLogPopup != null) {
            mPageLogPopup.destroyView();
        }
    }

    /**
     * The bar is visible only at an offset of exactly 1; any other value, such as 0.99, hides it.
     * The method returns false in every case.
     */
    public boolean smoothSlideTop(float slideOffset) {
        if (slideOffset == 1) {
            this.setVisibility(View.VISIBLE);
        } else {
            this.setVisibility(View.GONE);
        }
        return false;

    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // continueSettling returns true while a settle is still moving, so another animation frame
        // is scheduled.
        if (mBottomDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec passed on is the incoming spec minus mTop, which is unchanged while mTop
        // is 0.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec - mTop);
    }

    private class DragHelperCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return false;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // requestLayout makes onMeasure run again with the new mTop.
            mTop = top;
            requestLayout();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
        }
    }
}
