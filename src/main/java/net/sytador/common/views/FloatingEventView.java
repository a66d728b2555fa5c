/*
 * Shows a floating event banner, or a full-screen guide dialog, for one promotion whose details
 * are kept in PreferenceManager. Event data arrives either from ContentsManager through
 * loadEventInfo or from a push payload through setData, and both paths go through setContents.
 * setContents stores the fields under preference keys and then calls showEventPopup, which reads
 * them back and decides visibility. Clicking the banner, its close button or the dialog's left
 * button records a do-not-show value. Clicking the banner or the dialog image opens the event page
 * in a web view, so the hosting Context must be a ShoppingMainActivity.
 */
package net.sytador.common.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.FloatingEventInfoData;
import net.sytador.common.jsonentity.PushNotificationInfoData;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.QDateUtil;
import net.sytador.common.utils.RoundedDrawable;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;
import net.sytador.qlibrary.ui.AutoResizableImageView;

import org.json.JSONObject;

public class FloatingEventView extends RelativeLayout {
    private PushNotificationInfoData data;

    /**
     * Shared loader used to draw the floating banner image into the icon view; the guide dialog
     * loads its bitmap through ImageLoader.getInstance() instead.
     */
    protected ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    private RelativeLayout mEventViewFrame;

    private ImageView mEventViewIconImageView;
    private ImageButton mEventViewIconCloseBtn;

    /**
     * Set only by showEventPopup from the stored "evetnUrl" key and read by the banner click
     * listener, so a click before any showEventPopup call does nothing.
     */
    String eventUrl;

    public FloatingEventView(Context context) {
        super(context);

        init();
    }

    public FloatingEventView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    /**
     * Inflates the layout into this view with attachToRoot true and wires the banner and close
     * buttons; the frame's visibility is left to showEventPopup.
     */
    private void init() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.qstyle_view_floating_event, this, true);

        mEventViewFrame 		= (RelativeLayout)	findViewById(R.id.eventview_frame);
        mEventViewIconImageView = (ImageView)		mEventViewFrame.findViewById(R.id.eventview_btn);

        OnClickListener eventViewClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or unset URL makes the banner inert rather than opening a blank page.
                if (!TextUtils.isEmpty(eventUrl)) {
                    // The frame is hidden before the web view opens, so returning to this screen
                    // does not show the banner again until showEventPopup runs.
                    mEventViewFrame.setVisibility(View.GONE);
                    //Default 24시간 보지않기
                    PreferenceManager.getInstance(getContext()).setEventPopupDoNotShowAgainMills(24);
                    startWebViewActivity(eventUrl);
                }
            }
        };
        mEventViewIconImageView.setOnClickListener(eventViewClickListener);

        // Looked up on this view rather than inside the frame, unlike the banner image view.
        mEventViewIconCloseBtn = (ImageButton) findViewById(R.id.eventview_close_btn);

        OnClickListener eventCloseBtnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEventViewFrame.setVisibility(View.GONE);
                //닫기버튼 눌렀을 때도 현재시간부터 24시간 보지않기
                PreferenceManager.getInstance(getContext()).setEventPopupDoNotShowAgainMills(24);
            }
        };

        mEventViewIconCloseBtn.setOnClickListener(eventCloseBtnClickListener);
    }

    /**
     * 이벤트 WebView 실행
     */
    public void startWebViewActivity(String eventUrl) {
        ((ShoppingMainActivity) getContext()).startWebViewActivity(eventUrl);
    }

    /**
     * Requests the "ContentsEventInfo2" contents for the last logged-in gender and hands each
     * parsed FloatingEventInfoData to setContents. A failure to start the request is only printed.
     */
    public void loadEventInfo() {
        try {
            String contentsName = "ContentsEventInfo2";
            String gender = PreferenceLoginManager.getInstance(getContext()).getLastLoginGenderValue();
            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(this, contentsName, "Contents.json", gender, FloatingEventInfoData.class,
                    new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                            // The listener is generic, so the parsed object is cast back to the
                            // class passed in the request.
                            FloatingEventInfoData parsingData = (FloatingEventInfoData) parsingObject;
                            setContents(parsingData);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 이벤트 팝업 show/hide
     */
    private void showEventPopup() {
        // The field is refreshed from preferences on every call, which keeps the click listener in
        // step with the last stored event.
        eventUrl = PreferenceManager.getInstance(getContext()).getEventPopupInfo("evetnUrl");
        if (TextUtils.isEmpty(eventUrl)) {
            mEventViewFrame.setVisibility(View.GONE);
        } else {
            String eventStartDate = PreferenceManager.getInstance(getContext()).getEventPopupInfo("eventStartDate");
            String eventEndDate = PreferenceManager.getInstance(getContext()).getEventPopupInfo("eventEndDate");
            // Missing dates leave the frame's current visibility unchanged instead of hiding it.
            if (TextUtils.isEmpty(eventStartDate) || TextUtils.isEmpty(eventEndDate))
                return;

            String eventBannerImgUrl = PreferenceManager.getInstance(getContext()).getEventPopupInfo("eventBannerImageUrl");
            String eventBannerType = PreferenceManager.getInstance(getContext()).getEventPopupInfo("eventType");
            long startMs = QDateUtil.getMSTime(eventStartDate);
            long endMs = QDateUtil.getMSTime(eventEndDate);
            long nowMs = System.currentTimeMillis();
            long doNotShowMs = PreferenceManager.getInstance(getContext()).getEventPopupDoNotShowAgainMills();

            // Both bounds are inclusive; outside the window the frame is hidden.
            if (nowMs >= startMs && nowMs <= endMs) {
                // Events whose URL contains "/mobile/QChance/AppEvent.aspx" get a once-per-day
                // reminder on the day when getTodayDayOfWeek returns 6. That branch ignores the
                // do-not-show time, so the event appears even after the user dismissed it.
                if (PreferenceManager.getInstance(getContext()).getEventPopupInfo("evetnUrl").contains("/mobile/QChance/AppEvent.aspx")) {
                    String eventPopupWeekCheck = PreferenceManager.getInstance(getContext()).getEventPopupInfo("eventAppDownloadWeekCheck");
                    if (QDateUtil.getTodayDayOfWeek() == 6 && !eventPopupWeekCheck.equals(QDateUtil.getToday())) {
                        // Storing today's date before showing makes later calls on the same day
                        // skip this branch and fall through to the normal do-not-show check.
                        PreferenceManager.getInstance(getContext()).setEventPopupInfo("eventAppDownloadWeekCheck", QDateUtil.getToday());
                        // A "GUIDE" event is shown as a dialog instead of the floating frame; the
                        // frame is hidden in either case, even when there is no image and so no
                        // dialog.
                        if (!TextUtils.isEmpty(eventBannerType) && eventBannerType.equals("GUIDE")) {
                            if (eventBannerImgUrl != null && !eventBannerImgUrl.equals("")) {
                                showDialog(eventBannerImgUrl, eventUrl);
                            }
                            mEventViewFrame.setVisibility(View.GONE);
                            return;
                        }

                        if (!TextUtils.isEmpty(eventBannerImgUrl))
                            imageLoader.displayImage(eventBannerImgUrl, mEventViewIconImageView, CommApplication.getUniversalDisplayImageOptions());

                        mEventViewFrame.setVisibility(View.VISIBLE);

                        return;
                    }
                }

                // The normal path shows the event only once the current time has passed the stored
                // do-not-show value; setContents resets that value to 0 for a new event, so a new
                // event shows at once.
                if (nowMs > doNotShowMs) {
                    if (!TextUtils.isEmpty(eventBannerType) && eventBannerType.equals("GUIDE")) {
                        if (eventBannerImgUrl != null && !eventBannerImgUrl.equals("")) {
                            showDialog(eventBannerImgUrl, eventUrl);
                        }
                        mEventViewFrame.setVisibility(View.GONE);
                    } else {
                        if (eventBannerImgUrl != null && !eventBannerImgUrl.equals("")) {
                            imageLoader.displayImage(eventBannerImgUrl, mEventViewIconImageView, CommApplication.getUniversalDisplayImageOptions());
                        }
                        mEventViewFrame.setVisibility(View.VISIBLE);
                    }
                } else {
                    mEventViewFrame.setVisibility(View.GONE);
                }
            } else {
                mEventViewFrame.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the banner asynchronously and opens the dialog only when a bitmap arrives; on failure
     * or cancellation nothing is shown and the frame stays hidden.
     */
    private void showDialog(String eventBannerUrl, final String eventUrl) {
        ImageLoader.getInstance().loadImage(eventBannerUrl, CommApplication.getUniversalDisplayImageOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                FloatingEventView.showFrontBanner(getContext(), bitmap, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ShoppingMainActivity) getContext()).startWebViewActivity(eventUrl);
                    }
                });
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Static so it needs only a Context; the caller's listener runs after the dialog is dismissed
     * when the image is tapped.
     */
    public static void showFrontBanner(final Context context, final Bitmap bannerBit, final OnClickListener onClickListener) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.shopping_view_event_guide, null, true);
        final Dialog bannerDialog = new Dialog(context);

        // With a null bitmap the image view keeps its layout content and gets no click handler, so
        // only the two buttons work.
        if (bannerBit != null) {
            final AutoResizableImageView imageView = (AutoResizableImageView) contentView.findViewById(R.id.contentImageView);

            RoundedDrawable drawable = new RoundedDrawable(bannerBit, 10, 0);
            imageView.setImageDrawable(drawable);

            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    bannerDialog.dismiss();
                    // The dialog is dismissed first so it does not stay over the web view that the
                    // listener may open.
                    onClickListener.onClick(v);
                }
            });
        }

        Button leftButton = (Button) contentView.findViewById(R.id.btnLeft);
        Button rightButton = (Button) contentView.findViewById(R.id.btnRight);

        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bannerDialog.dismiss();
                // The left button is the dialog's do-not-show choice and writes the same value as
                // the floating banner's close button; the right button only dismisses.
                PreferenceManager.getInstance(context).setEventPopupDoNotShowAgainMills(24);
            }
        });

        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bannerDialog.dismiss();
            }
        });

        bannerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature must come before setContentView on an Android Dialog, or it throws.
        bannerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bannerDialog.setContentView(contentView);
        bannerDialog.show();
    }

    /**
     * Rebuilds a push payload as JSON with the event keys and parses it with Gson into
     * FloatingEventInfoData, so push events take the same setContents path as downloaded contents.
     * Any exception, including a parse failure, is printed and the view is left unchanged.
     */
    public void setData(PushNotificationInfoData data) {
        PushNotificationInfoData.InfoDatas eventData = data.getDatas();
        try {
            JSONObject jObject = new JSONObject();
            jObject.put("event_url", eventData.getEventUrl());
            jObject.put("event_banner_image_url", eventData.getEventBannerImageUrl());
            jObject.put("event_close_hide_hour", eventData.getEventCloseHideHour());
            jObject.put("event_start_date", eventData.getEventStartDate());
            jObject.put("event_end_date", eventData.getEventEndDate());
            jObject.put("event_type", eventData.getEventType());

            FloatingEventInfoData floatingEventInfoData = new Gson().fromJson(jObject.toString(), FloatingEventInfoData.class);
            setContents(floatingEventInfoData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the event to preferences and then refreshes visibility. A null argument stores empty
     * strings for every key, which makes showEventPopup hide the frame.
     */
    public void setContents(FloatingEventInfoData contents) {
        String eventUrl = "";
        String eventStartDate = "";
        String eventEndDate = "";
        // Stored under "eventDoNotShowAgainDefaultHour", but showEventPopup does not read it; the
        // dismiss handlers here always pass 24.
        String doNotShowEventDefaultHour = "";
        String eventBannerImageUrl = "";
        String eventType = "";

        if (contents != null) {
            eventUrl = contents.getEventUrl();
            eventStartDate = contents.getEventStartDate();
            eventEndDate = contents.getEventEndDate();
            doNotShowEventDefaultHour = contents.getEventCloseHideHour();
            // Only a non-empty banner URL is trimmed; otherwise the default empty string is
            // stored.
            if (!TextUtils.isEmpty(contents.getEventBannerImageUrl()))
                eventBannerImageUrl = contents.getEventBannerImageUrl().trim();
            eventType = contents.getEventType();

            String oldEventUrl = PreferenceManager.getInstance(getContext()).getEventPopupInfo("evetnUrl");
            //현재 이벤트와 예전 이벤트가 다를경우 초기화 한다.
            if (TextUtils.isEmpty(contents.getEventUrl()) || !contents.getEventUrl().equals(oldEventUrl)) {
                PreferenceManager.getInstance(getContext()).setEventPopupDoNotShowAgainMills(0);
                PreferenceManager.getInstance(getContext()).setEventPopupInfo("evetnUrl", "");
                PreferenceManager.getInstance(getContext()).setEventPopupInfo("eventStartDate", "");
                PreferenceManager.getInstance(getContext()).setEventPopupInfo("eventBannerImageUrl", "");
                PreferenceManager.getInstance(getContext()).setEventPopupInfo("eventDoNotShowAgainDefaultHour", "");
                PreferenceManager.getInstance(getContext()).setEventPopupInfo("eventType", "");
                // This key is cleared only here and is not rewritten below, so the last shown date
                // survives repeated calls for the same event.
                PreferenceManager.getInstance(getContext()).setEventPopupInfo("eventAppDownloadWeekCheck", "");
            }
        }

        // The local variables shadow the field; the field is updated only when showEventPopup
        // reads this key back.
        PreferenceManager.getInstance(getContext()).setEventPopupInfo("evetnUrl", eventUrl);
        PreferenceManager.getInstance(getContext()).setEventPopupInfo("eventStartDate", eventStartDate);
        PreferenceManager.getInstance(getContext()).setEventPopupInfo("eventEndDate", eventEndDate);
        PreferenceManager.getInstance(getContext()).setEventPopupInfo("eventBannerImageUrl", eventBannerImageUrl);
        PreferenceManager.getInstance(getContext()).setEventPopupInfo("eventDoNotShowAgainDefaultHour", doNotShowEventDefaultHour);
        PreferenceManager.getInstance(getContext()).setEventPopupInfo("eventType", eventType);

        showEventPopup();
    }
}
