/*
 * Base RecyclerView.ViewHolder for the shopping main screens that gives subclasses shared image
 * loading, helpers that start the web, shopping-talk, category, search and deal activities from
 * the item view's context, and checks against the stored login gender. The gender read from login
 * preferences when the holder is built is cached in mCurrentGender, and isGenderChanged both
 * compares against that cache and moves it forward. Subclasses fill in their views in the
 * constructor through findViewById and override whichever bindData form their adapter calls; both
 * forms are empty here.
 */
package net.sytador.common.shopping.main;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.sytador.common.CommApplication;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.ShoppingTalkActivity;
import net.sytador.common.shopping.categorymap.CategoryActivity;
import net.sytador.common.shopping.main.activities.DailyDealActivity;
import net.sytador.common.shopping.main.activities.GroupBuyActivity;
import net.sytador.common.shopping.main.activities.TimeSaleActivity;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.qlibrary.utils.UriChecker;

public abstract class MainBaseRecyclerViewAdapter<ITEM> extends RecyclerView.ViewHolder {
    /**
     * The app-wide loader from CommApplication is fetched once per holder, and all three
     * displayImage overloads use it.
     */
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    protected String mCurrentGender = "";

    public MainBaseRecyclerViewAdapter(View itemView) {
        super(itemView);
        // This snapshot is the baseline that isGenderChanged compares against, so a holder's first
        // check reports changes made after the holder was created.
        mCurrentGender = PreferenceLoginManager.getInstance(getContext()).getLastLoginGenderValue();
    }

    protected void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        imageLoader.displayImage(uri, imageView, options);
    }

    /**
     * This overload also passes the holder's own context and the imageCache flag through to the
     * loader.
     */
    protected void displayImage(String uri, ImageView imageView, DisplayImageOptions options, boolean imageCache) {
        imageLoader.displayImage(getContext(), uri, imageView, options, imageCache);
    }

    protected void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
        imageLoader.displayImage(uri, imageView, options, listener);
    }

    /**
     * Shopping-talk pages open ShoppingTalkActivity, which is started from the holder's context
     * and not the one passed in. Every other URL opens ShoppingWebActivity from the given context.
     */
    protected void startWebActivity(Context context, String url) {
        UriChecker uriChecker = new UriChecker(url);
        if (uriChecker.isShoppingTalkPage()) {
            startShoppingTalkActivity(url);
        } else {
            startShoppingWebActivity(context, url);
        }
    }

    /**
     * When isReset is true, the stored tracking code and category are cleared to empty strings
     * before routing. Routing then matches the other overload, but always uses the holder's
     * context.
     */
    protected void startWebActivity(String url, boolean isReset) {
        if (isReset) {
            PreferenceManager.getInstance(getContext()).setTrackingData("", "");
        }
        UriChecker uriChecker = new UriChecker(url);
        if (uriChecker.isShoppingTalkPage()) {
            startShoppingTalkActivity(url);
        } else {
            startShoppingWebActivity(getContext(), url);
        }
    }

    // 타임세일 Trakcing Code 설정
    protected void startHomeTimeSaleFragWebActivity(String url, String currentCategory) {
        // Stores tracking code "2250" with the current category and then opens the URL in
        // ShoppingWebActivity without the shopping-talk check. The DailyDeal and GroupBuy
        // launchers below work the same way with their own codes.
        PreferenceManager.getInstance(getContext()).setTrackingData("2250", currentCategory);
        Intent intent = new Intent(getContext(), ShoppingWebActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when the item view's context is not
        // an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        getContext().startActivity(intent);
    }

    // 데일리딜 Trakcing Code 설정
    protected void startHomeDailyDealFragWebActivity(String url, String currentCategory) {
        PreferenceManager.getInstance(getContext()).setTrackingData("2300", currentCategory);
        Intent intent = new Intent(getContext(), ShoppingWebActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        getContext().startActivity(intent);
    }

    // 그룹바이 Trakcing Code 설정
    protected void startHomeGroupBuyFragWebActivity(String url, String currentCategory) {
        PreferenceManager.getInstance(getContext()).setTrackingData("2358", currentCategory);
        Intent intent = new Intent(getContext(), ShoppingWebActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        getContext().startActivity(intent);
    }

    protected void startCategoryActivity() {
        Intent intent = new Intent(getContext(), CategoryActivity.class);
        getContext().startActivity(intent);
    }

    protected void startSearchKeywordActivity(String keyword) {
        // The keyword is both saved to preferences and passed as the "keyword" extra to
        // SearchTotalActivity.
        PreferenceManager.getInstance(getContext()).setSearchKeyword(keyword);
        Intent intent = new Intent(getContext(), SearchTotalActivity.class);
        intent.putExtra("keyword", keyword);
        getContext().startActivity(intent);
    }

    protected void startShoppingTalkActivity(String uri) {
        // shoppingTalk 화면을 호출한다.
        Intent intent = new Intent(getContext(), ShoppingTalkActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("URI", uri);
        getContext().startActivity(intent);
    }

    protected void startShoppingWebActivity(Context context, String url) {
        Intent intent = new Intent(context, ShoppingWebActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * URLs with the qoo10 scheme are matched exactly against three literal strings, each mapped to
     * its deal activity. Any other scheme falls through to ShoppingWebActivity.
     */
    protected void startTargetActivity(Context context, String url) {
        UriChecker uriChecker = new UriChecker(url);
        if (uriChecker.isQoo10Scheme()) {
            Class<?> aClass = null;
            switch (url) {
                case "qoo10://timesale":
                    aClass = TimeSaleActivity.class;
                    break;
                case "qoo10://dailydeal":
                    aClass = DailyDealActivity.class;
                    break;
                case "qoo10://groupbuy":
                    aClass = GroupBuyActivity.class;
                    break;
            }
            Intent intent = new Intent(context, aClass);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            startShoppingWebActivity(context, url);
        }
    }

    protected View findViewById(int viewId) {
        return itemView.findViewById(viewId);
    }

    protected Context getContext() {
        return itemView.getContext();
    }

    /**
     * Returns true once per change: if the cache holds "W" and preferences now hold "M", it
     * returns true and caches "M", and the next call returns false until the stored value changes
     * again.
     */
    protected boolean isGenderChanged() {
        String gender = PreferenceLoginManager.getInstance(getContext()).getLastLoginGenderValue();
        if (!gender.equals(mCurrentGender)) {
            mCurrentGender = gender;
            return true;
        }
        return false;
    }

    /**
     * Compares against the stored value directly and leaves mCurrentGender untouched, so it does
     * not affect isGenderChanged.
     */
    protected boolean isGenderEqual(String gender) {
        String currentGender = PreferenceLoginManager.getInstance(getContext()).getLastLoginGenderValue();
        if (currentGender.equals(gender)) {
            return true;
        }
        return false;
    }


    /**
     * Full width in pixels of the default display, read through the WindowManager service;
     * subclasses use it to size views.
     */
    protected int getDispWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        return metrics.widthPixels;
    }

    /**
     * Hides or shows the whole row without removing it from the adapter.
     */
    public void itemViewShow() {
        if (itemView != null)
            itemView.setVisibility(View.VISIBLE);
    }

    public void itemViewGone() {
        if (itemView != null)
            itemView.setVisibility(View.GONE);
    }

    /**
     * Default no-op so subclasses only override the form they need.
     */
    public void bindData(ITEM data) {
    }

    public void bindData(ITEM data, String currentCtg) {

    }

    /**
     * Inflates without attaching to the parent and tags the view with its viewType, boxed as an
     * Integer.
     */
    private View getInflatedView(int resId, ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(resId, parent, false);
        view.setTag(viewType);
        return view;
    }

    /**
     * A parse failure leaves order at 0, so "abc" yields "0". Valid input is formatted with
     * grouping separators for the default locale, so "12345" becomes "12,345" where the separator
     * is a comma.
     */
    protected String getDisplaycount(String displayOrder) {
        int order = 0;
        try {
            order = Integer.parseInt(displayOrder);
        } catch (Exception e) {
        }

        return String.format("%,d", order);
    }
}
