package net.sytador.common.activitys;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.android.volley.VolleyError;

import net.sytador.common.crop.ImageCropActivity;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.qlibrary.eventbus.EventBus;

/**
 * Base of the screens that listen to the app's EventBus events. The screen is registered while it
 * exists and gets every {@link QshoppingEventObj} in {@link #onEvent(QshoppingEventObj)}; each
 * time it comes to the front it records itself as the referer through
 * {@link #recodeReferer(boolean)}.
 */
public class EventBusActivity extends FragmentActivity implements RefererRecordable {

    /**
     * Page code and value of this screen for the tracking log; recodeReferer(true) of a screen
     * stores them as the last tracked page.
     */
    protected String mTrackingCode = "";
    protected String mTrackingValue = "";

    /**
     * Page code and value of the page tracked before this one (see setBeforeTrackingData).
     */
    protected String mBeforePageNo = "";
    protected String mBeforePageValue = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate to onDestroy, so events also reach the screen while another
        // screen is in front.
        EventBus.getDefault().register(this);
        // Runs before the first onResume, so the before-page fields hold the page tracked before
        // this screen records its own.
        setBeforeTrackingData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the front records the referer again. The base method records nothing.
        recodeReferer(true);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Screens that react to an event override this.
     */
    public void onEvent(QshoppingEventObj event) {
    }

    /**
     * Screens that are recorded as referer override this; by default nothing is recorded.
     *
     * @param setTrackingData true: the screen's tracking code and value are stored too
     */
    @Override
    public void recodeReferer(boolean setTrackingData) {
    }

    /**
     * Opens the total search results for a keyword, as the screens do with the keyword that the
     * search screen hands back.
     *
     * @param keyword     the keyword to search
     * @param saveHistory true: a non-empty keyword is also put into the search history
     */
    public void startSearchTotalActivity(String keyword, boolean saveHistory) {
        // A null or empty keyword is never put into the history, but the search screen still opens
        // with it.
        if (saveHistory && !TextUtils.isEmpty(keyword)) {
            PreferenceManager.getInstance(getApplicationContext()).setSearchKeyword(keyword);
        }

        Intent intent = new Intent(this, SearchTotalActivity.class);
        intent.putExtra("keyword", keyword);
        startActivity(intent);
    }

    /**
     * Takes the last tracked page ("code,value") as the page before this one; an empty part keeps
     * the earlier value.
     */
    protected void setBeforeTrackingData() {
        // For example, "P01,shoes" gives mBeforePageNo "P01" and mBeforePageValue "shoes"; "P01"
        // alone leaves mBeforePageValue as it was.
        String[] trackingDatas = PreferenceManager.getInstance(getApplicationContext()).getTrackingData().split(",");
        if (!TextUtils.isEmpty(trackingDatas[0])) {
            mBeforePageNo = trackingDatas[0];
        }
        if (trackingDatas.length > 1 && !TextUtils.isEmpty(trackingDatas[1])) {
            mBeforePageValue = trackingDatas[1];
        }
    }

    /**
     * Opens the crop screen for the image the user picked (request 12), with the picked image's
     * URI.
     *
     * @param data          the pick result
     * @param withoutMotion true: the crop screen comes up without a transition
     */
    public void startImageCropActivity(Intent data, boolean withoutMotion) {
        Intent intent = new Intent(this, ImageCropActivity.class);
        // Without a picked image the crop screen starts with no data.
        if (data != null && data.getData() != null) {
            intent.setData(data.getData());
        }
        startActivity(intent);
        if (withoutMotion) {
            // 0 and 0 turn off both the enter and the exit animation.
            overridePendingTransition(0, 0);
        }
    }

    /**
     * The app's network error dialog (at most one per NetworkTimer window).
     */
    public void showNetworkErrorDialog() {
        // The anonymous listener only gives access to showNetworkErrorDialog; its error callback
        // does nothing.
        new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
            }
        }.showNetworkErrorDialog(this);
    }

    /**
     * Colours the status bar (Android 5.0 and later; earlier versions keep theirs).
     */
    public void changeStatusBarColor(int color) {
        // Window.setStatusBarColor exists only from API 21, so earlier versions must not call it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }
}
