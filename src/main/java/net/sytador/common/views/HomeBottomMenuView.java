/*
 * Builds the home screen's bottom tab bar with five buttons: history, best seller, home, cart and
 * qbox. The cart and qbox buttons carry badges. Their counts come from PreferenceManager and are
 * re-read when the badges are created, when GetMyItemCount3 completes, and on EventBus events
 * while the view is attached. The history button's icon is the first recently viewed item's image
 * drawn inside a frame, or an adult placeholder. A tap on any button clears tracking data, then
 * starts an activity or calls the history listener. The context must be an Activity, because init
 * casts it.
 */
package net.sytador.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.TodaysViewData;
import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.BestSellerActivity;
import net.sytador.common.shopping.activities.CartActivity;
import net.sytador.common.shopping.qbox.QboxActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.TodaysViewDataManager;
import net.sytador.common.utils.network.api.GetMyItemCount3;
import net.sytador.qlibrary.eventbus.EventBus;

public class HomeBottomMenuView extends ConstraintLayout implements View.OnClickListener {

    /**
     * Each badge is anchored to a placeholder view in the inflated layout, so it exists only after
     * init has inflated that layout.
     */
    private BadgeView mCartBadge;
    private BadgeView mQboxBadge;

    private Button btnHistory;
    private Button btnBestSeller;
    private Button btnHome;
    private Button btnCart;
    private Button btnQbox;

    /**
     * Created in init. Its complete() re-reads both badge counts on the UI thread.
     */
    private GetMyItemCount3 mGetMyItemCount;

    /**
     * Optional. If it is unset, a history tap only clears tracking data.
     */
    private OnClickHistoryButtonListener mOnClickHistoryButtonListener;

    public HomeBottomMenuView(Context context) {
        super(context);
        init();
    }

    public HomeBottomMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Re-reads the stored badge counts without a network request, then requests fresh recently
     * viewed data.
     */
    public void refresh() {
        refreshBadgeCount();
        requestTodaysViewData();
    }

    /**
     * Does nothing when does is false. When true, it starts the item-count request, whose
     * completion updates the badges, and reloads the recently viewed data.
     */
    public void requestData(boolean does) {
        if (does) {
            if (mGetMyItemCount != null) {
                mGetMyItemCount.request();
            }
            requestTodaysViewData();
        }
    }

    private void refreshBadgeCount() {
        setCartBadgeValue();
        setQboxBadgeValue();
    }

    /**
     * A context that is not an Activity makes the cast below throw ClassCastException.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.main_view_bottom_tab, this, true);

        btnHistory = (Button) findViewById(R.id.btn_history);
        btnBestSeller = (Button) findViewById(R.id.btn_bestseller);
        btnHome = (Button) findViewById(R.id.btn_home);
        btnCart = (Button) findViewById(R.id.btn_cart);
        btnQbox = (Button) findViewById(R.id.btn_qbox);


        btnHistory.setOnClickListener(this);
        btnBestSeller.setOnClickListener(this);
        btnHome.setOnClickListener(this);
        btnCart.setOnClickListener(this);
        btnQbox.setOnClickListener(this);


        // The badges are created after inflation because their anchor views come from the layout.
        createCartBadgeView();
        createQboxBadgeView();

        final Activity act = (Activity) getContext();
        mGetMyItemCount = new GetMyItemCount3(act) {
            @Override
            public void complete() {
                // The badge updates are posted through runOnUiThread, so complete() may be called
                // from any thread.
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setCartBadgeValue();
                        setQboxBadgeValue();
                    }
                });
            }
        };
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered for QshoppingEventObj badge and login events while attached to a window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering here pairs with the register in onAttachedToWindow, so events stop
        // reaching this view once it leaves the window.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Both badges are configured the same way: semi-transparent background, margin 15 and 5,
     * top-right position, text size 12.
     */
    private void createCartBadgeView() {
        mCartBadge = new BadgeView(getContext(), findViewById(R.id.tab_cart_badge_view));
        mCartBadge.setBadgeBackgroundColor(Color.parseColor("#CCFF0000"));
        mCartBadge.setBadgeMargin(15, 5);
        mCartBadge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        mCartBadge.setTextSize(12);

        setCartBadgeValue();
    }

    private void createQboxBadgeView() {
        mQboxBadge = new BadgeView(getContext(), findViewById(R.id.tab_qbox_badge_view));
        mQboxBadge.setBadgeBackgroundColor(Color.parseColor("#CCFF0000"));
        mQboxBadge.setBadgeMargin(15, 5);
        mQboxBadge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        mQboxBadge.setTextSize(12);

        setQboxBadgeValue();
    }

    /**
     * Counts above 99 show "99+". For example, 150 shows "99+", 42 shows "42", and 0 or a negative
     * count hides the badge. A null badge is skipped.
     */
    private void setCartBadgeValue() {
        int count = PreferenceManager.getInstance(getContext()).getCurrentCartCount();
        if (mCartBadge != null) {
            if (count > 0) {
                mCartBadge.hide();
                mCartBadge.show(true);

                if (count > 99) {
                    mCartBadge.setText("99+");
                } else {
                    mCartBadge.setText("" + count);
                }
            } else {
                mCartBadge.hide();
            }
        }
    }

    /**
     * Uses the same 99 cap as the cart badge, but sets the text before calling show() with no
     * argument.
     */
    private void setQboxBadgeValue() {
        int postCount = PreferenceManager.getInstance(getContext()).getQpostMessageCount();
        if (mQboxBadge != null) {
            if (postCount > 0) {
                if (postCount > 99)
                    mQboxBadge.setText("99+");
                else
                    mQboxBadge.setText("" + postCount);

                mQboxBadge.show();
            } else {
                mQboxBadge.hide();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Runs before dispatch on every tap, including taps that start nothing.
        PreferenceManager.getInstance(getContext()).setTrackingData("", "");
        if (v == btnBestSeller) {
            startBestSellerActivity();
        } else if (v == btnHistory) {
            if (mOnClickHistoryButtonListener != null) {
                mOnClickHistoryButtonListener.onClick();
            }
        } else if (v == btnHome) {
            startQspecialPlusActivity();
        } else if (v == btnQbox) {
            startQboxActivity();
        } else if (v == btnCart) {
            startCartActivity();
        }
    }

    /**
     * Handles QshoppingEventObj events delivered by the EventBus registration. Method names other
     * than the three compared here are ignored.
     */
    public void onEvent(QshoppingEventObj event) {

        if (event.getmEventMethodName().equals("event_action_cart_badge_change")) {
            setCartBadgeValue();
        } else if (event.getmEventMethodName().equals("event_action_qbox_badge_change")) {
            setQboxBadgeValue();
        } else if (event.getmEventMethodName().equals("Refresh_Login_info")) {
            // A login change can alter the adult setting, so the history icon is rebuilt from the
            // stored list.
            refreshTodaysView();
        }
    }


    private void startBestSellerActivity() {
        Intent webIntent = new Intent(getContext(), BestSellerActivity.class);
        getContext().startActivity(webIntent);

    }

    /**
     * Opens the showroom page in ShoppingWebActivity, using a URL built on the application's site
     * base URL.
     */
    private void startQspecialPlusActivity() {
        String cartUrl = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Special/Showroom.aspx";
        startWebViewActivity(cartUrl);
    }

    /**
     * REORDER_TO_FRONT brings an existing CartActivity forward instead of stacking a new one; the
     * url extra carries the cart page address.
     */
    private void startCartActivity() {
        String rootUrl = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Order/Cart.aspx";
        Intent cartIntent = new Intent(getContext(), CartActivity.class);
        cartIntent.putExtra("url", rootUrl);
        cartIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        getContext().startActivity(cartIntent);
    }

    private void startQboxActivity() {
        Intent qboxIntent = new Intent(getContext(), QboxActivity.class);
        qboxIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        getContext().startActivity(qboxIntent);
    }

    /**
     * Protected, so subclasses can change how the web page is opened.
     */
    protected void startWebViewActivity(String url) {

        Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
        webIntent.putExtra("url", url);
        getContext().startActivity(webIntent);

    }

    public void setOnHistoryButtonListener(OnClickHistoryButtonListener listener) {
        mOnClickHistoryButtonListener = listener;
    }


    public interface OnClickHistoryButtonListener {
        public void onClick();
    }

    /**
     * The received string is ignored; refreshTodaysView reads the list from TodaysViewDataManager
     * instead.
     */
    public void requestTodaysViewData() {
        CommWebviewHoler.getTodaysViewGoodsList(getContext(), new CommWebviewHoler.DataReceivedListener() {
            @Override
            public void onReceived(String data) {
                refreshTodaysView();
            }
        });
    }

    /**
     * A null list leaves the icon unchanged. A list with no first item restores the default
     * history icon.
     */
    private void refreshTodaysView() {

        TodaysViewData itemList = TodaysViewDataManager.getInstance(getContext()).getItemList();
        if (itemList != null) {
            TodaysViewData.TodaysViewItem item = itemList.getFirstItem();
            if (item != null) {

                // Adult content is allowed only when the stored value is exactly "Y"; null or any
                // other value counts as not adult.
                boolean isAdult = "Y".equals(PreferenceLoginManager.getInstance(getContext()).getLastLoginAdultValue());

                if (!isAdult && item.isAdult()) {
                    // An adult item shown to a non-adult user is replaced by a 200dp square
                    // placeholder, which setHistoryImage then scales down like any thumbnail.
                    Bitmap loadedImage = ImageUtils.getNinepatchDrawable(R.drawable.adult_image, AppUtils.dipToPx(getContext(), 200), AppUtils.dipToPx(getContext(), 200), getContext());
                    setHistoryImage(loadedImage);
                } else {
                    String imageUrl = item.getGd_image();
                    // Only successful loads change the icon; failure and cancellation leave the
                    // current icon as it is.
                    Qoo10ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            setHistoryImage(loadedImage);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                }


            } else {
                Drawable d = getResources().getDrawable(R.drawable.shopping_main_tab_history);
                btnHistory.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
            }
        }
    }

    /**
     * Scales the image to 29dp square and draws it at an 8dp, 4dp offset on a blank bitmap the
     * size of the frame. The frame is drawn on top so it overlaps the thumbnail. The two
     * intermediate bitmaps are recycled after compositing; the combined bitmap is kept by the
     * drawable.
     */
    public void setHistoryImage(Bitmap loadedImage) {
        Bitmap bitmap = Bitmap.createScaledBitmap(loadedImage, AppUtils.dipToPx(getContext(), 29), AppUtils.dipToPx(getContext(), 29), false);
        Bitmap drawableBack = BitmapFactory.decodeResource(getResources(), R.drawable.shopping_tab_history_fill);

        Bitmap backOverlay = Bitmap.createBitmap(drawableBack.getWidth(), drawableBack.getHeight(), drawableBack.getConfig());
        Canvas canvas = new Canvas(backOverlay);
        canvas.drawBitmap(bitmap, AppUtils.dipToPx(getContext(), 8), AppUtils.dipToPx(getContext(), 4), null);
        canvas.drawBitmap(drawableBack, new Matrix(), null);
        Drawable backOverlayDrawable = new BitmapDrawable(getResources(), backOverlay);

        btnHistory.setCompoundDrawablesWithIntrinsicBounds(null, backOverlayDrawable, null, null);

        bitmap.recycle();
        drawableBack.recycle();
    }

}
