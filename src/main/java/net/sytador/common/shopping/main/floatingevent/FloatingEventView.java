/*
 * Shows floating promotional events: it inflates a layout holding an ApiCoinView and a
 * ContentsCoinPager, then creates an EventDataHelper and subscribes to it. loadEventInfo and
 * bindAPIEvent only forward to the helper, and whatever it publishes comes back through update,
 * where setData picks what to show. Coin events reveal one of the two child views and hide the
 * other. Guide events first download a banner image and then open a reusable dialog. Some dialog
 * clicks save a hide hour to PreferenceManager, under an API key or a contents key, and a banner
 * click opens ShoppingWebActivity.
 */
package net.sytador.common.shopping.main.floatingevent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Observable;
import java.util.Observer;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.RoundedDrawable;
import net.sytador.qlibrary.ui.AutoResizableImageView;

/**
 * 플로팅 이벤트 클래스.
 */
public class FloatingEventView extends RelativeLayout implements Observer {
    private EventDataHelper mHelper;
    /**
     * Created on the first showFrontBanner call and reused afterwards, so the close-button
     * listener is attached only once, while the banner and left-button listeners are replaced on
     * every call.
     */
    private Dialog mGuideDialog;

    private ApiCoinView mApiCoinView;
    private ContentsCoinPager mContentsCoinPager;


    /**
     * Both constructors run init, so views built from XML and views built in code end up with the
     * same children and helper.
     */
    public FloatingEventView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public FloatingEventView(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing attachToRoot as true adds the inflated children to this layout, which is why the
        // following findViewById calls on this view succeed.
        inflater.inflate(R.layout.qstyle_view_floating_event, this, true);

        mApiCoinView = (ApiCoinView) findViewById(R.id.api_coin);
        mContentsCoinPager = (ContentsCoinPager) findViewById(R.id.coin_pager);

        mHelper = new EventDataHelper(getContext());
        // From here on, the helper's notifications arrive in update; this registration is dropped
        // again in onDetachedFromWindow.
        mHelper.addObserver(this);
    }

    /**
     * 이벤트 조회.
     */
    public void loadEventInfo() {
        if (mHelper != null) {
            mHelper.loadEventInfo();
        }
    }

    /**
     * API 이벤트 셋팅.
     *
     * @param data 이벤트 데이터.
     */
    public void bindAPIEvent(FloatingEventInfoData data) {
        if (mHelper != null) {
            // The data goes to the helper with the flag set to true; anything it decides to
            // display reaches this view through update, not through a return value.
            mHelper.initEvent(data, true);
        }
    }

    /**
     * 이미지 로드후 다이얼로그 보여줌.
     *
     * @param hour               히든타임.
     * @param eventBannerUrl     배너 이미지URL.
     * @param eventUrl           클릭 URL.
     * @param isApi              API 이벤트 여부. (false:컨텐츠이벤트)
     */
    private void showDialog(final int hour, String eventBannerUrl, final String eventUrl, final boolean isApi) {
        // Only onLoadingComplete acts, so a failed or cancelled download shows no dialog at all.
        ImageLoader.getInstance().loadImage(eventBannerUrl,
                CommApplication.getUniversalDisplayImageOptions(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // The download finishes later, by which time this view may have lost its
                        // window or its Activity may be finishing; showing a Dialog without a live
                        // window is rejected by the window manager.
                        if (getWindowToken() == null || (getContext() instanceof Activity
                                && ((Activity) getContext()).isFinishing())) {
                            return;
                        }
                        showFrontBanner(hour, getContext(), bitmap, isApi, eventUrl);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });
    }

    /**
     * 다이얼로그 생성.
     *
     * @param hour         히든타임.
     * @param context      context.
     * @param bannerBit    팝업이미지.
     * @param isApi        API 이벤트 여부.
     * @param eventUrl     클릭 URL.
     */
    public void showFrontBanner(final int hour, final Context context, Bitmap bannerBit, final boolean isApi, final String eventUrl) {
        // 닫기버튼은 다이얼로그만 닫음.
        if (mGuideDialog == null) {
            mGuideDialog = new Dialog(context);
            // A colour of 0 is fully transparent, so only the inflated layout is visible.
            mGuideDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            // A window feature has to be requested before setContentView, so these two calls must
            // keep this order.
            mGuideDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View layout = LayoutInflater.from(context).inflate(R.layout.shopping_view_event_guide, null, true);
            mGuideDialog.setContentView(layout);

            Button btnRight = (Button) layout.findViewById(R.id.btnRight);
            // The close button only dismisses the dialog and stores no hide hour.
            btnRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mGuideDialog.dismiss();
                }
            });
        }

        // With a null bitmap, the reused dialog keeps whatever image and click listener an earlier
        // call set.
        if (bannerBit != null) {
            AutoResizableImageView bestBannerIV = (AutoResizableImageView) mGuideDialog.findViewById(R.id.contentImageView);
            RoundedDrawable mImageDraw = new RoundedDrawable(bannerBit, 10, 0);
            bestBannerIV.setImageDrawable(mImageDraw);
            // Dismisses the dialog, saves the hide hour under the API or contents key according to
            // isApi, then opens eventUrl in the web screen.
            bestBannerIV.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mGuideDialog.dismiss();

                    if (isApi) {
                        PreferenceManager.getInstance(getContext()).setMainPopupDelayHourAPI(hour);
                    } else {
                        PreferenceManager.getInstance(getContext()).setMainPopupDelayHourContents(hour);
                    }

                    startWebViewActivity(eventUrl);
                }
            });
        }

        // 왼쪽 버튼은 다이얼로그를 닫고 숨김 시간을 저장함.
        Button btnLeft = (Button) mGuideDialog.findViewById(R.id.btnLeft);
        // The listener is set again on every call so that it captures this call's hour and isApi,
        // even though the dialog object is reused.
        btnLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mGuideDialog.dismiss();

                if (isApi) {
                    PreferenceManager.getInstance(getContext()).setMainPopupDelayHourAPI(hour);
                } else {
                    PreferenceManager.getInstance(getContext()).setMainPopupDelayHourContents(hour);
                }
            }
        });

        mGuideDialog.show();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Notifications from any other observable, and payloads that are not DisplayEventData, are
        // ignored.
        if (observable instanceof EventDataHelper) {
            if (data instanceof DisplayEventData) {
                DisplayEventData item = (DisplayEventData) data;
                setData(item);
            }
        }
    }

    /**
     * 보여줄 이벤트 타입선택.
     *
     * @param displayData 셋팅할 데이터.
     */
    private void setData(DisplayEventData displayData) {
        // The coin types each show one child and hide the other. Both guide types share one
        // branch, and the only difference is the isApi flag: for example, TYPE_API_GUIDE passes
        // true, so a dismissal stores setMainPopupDelayHourAPI. Any other type does nothing.
        int showitemType = displayData.getEventType();
        switch (showitemType) {
            case DisplayEventData.TYPE_CONTENTS_COIN: // 컨텐츠 코인 이벤트
                mContentsCoinPager.showPopup(displayData.getEventList(), mHelper.getContentsVersion());
                mApiCoinView.setVisibility(GONE);
                break;
            case DisplayEventData.TYPE_API_COIN: // API 코인 이벤트
                FloatingEventInfoData eventInfo = displayData.getEventInfo();
                mApiCoinView.showEventPopup(eventInfo);
                mContentsCoinPager.setVisibility(GONE);
                break;
            case DisplayEventData.TYPE_CONTENTS_GUIDE: // 배너 다이얼로그 (컨텐츠형)
            case DisplayEventData.TYPE_API_GUIDE: // 배너 다이얼로그 (api형)
                FloatingEventInfoData data = displayData.getEventInfo();
                String bnBannerImageUrl = data.getEventBannerImageUrl();
                // With no banner URL, no download starts and no dialog appears.
                if (!TextUtils.isEmpty(bnBannerImageUrl)) {
                    showDialog(data.getEventCloseHideHour(), bnBannerImageUrl, data.getEventUrl(),
                            showitemType == DisplayEventData.TYPE_API_GUIDE);
                }
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mHelper != null) {
            // Removes every observer registered on the helper, so it no longer calls back into
            // this detached view.
            mHelper.deleteObservers();
        }
    }

    /**
     * 이벤트 클릭시 웹뷰 생성.
     *
     * @param url 오픈할 URL.
     */
    protected void startWebViewActivity(String url) {
        Intent intent = new Intent(getContext(), ShoppingWebActivity.class);
        intent.putExtra("url", url);
        getContext().startActivity(intent);
    }

}
