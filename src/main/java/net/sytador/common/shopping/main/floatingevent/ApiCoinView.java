/*
 * Shows a single floating event banner and wires up its two buttons. showEventPopup makes the view
 * visible, keeps the event URL and loads the banner image. Tapping the banner hides the view,
 * passes the event's close-hide hour to setMainPopupDelayHourAPI and opens the URL in
 * ShoppingWebActivity. The close button only hides the view and makes the same preference call, so
 * both paths record the same delay.
 */
package net.sytador.common.shopping.main.floatingevent;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.managers.PreferenceManager;

public class ApiCoinView extends RelativeLayout {

    private ImageView mEventViewIconImageView;
    private ImageButton mEventViewIconCloseBtn;

    /**
     * Replaced on every showEventPopup call; the banner click listener reads this field when
     * tapped, not when the listener was created.
     */
    String eventUrl = "";
    protected ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public ApiCoinView(Context context) {
        super(context);
        init();
    }

    public ApiCoinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this view, which is
     * why findViewById can resolve them right afterwards.
     */
    private void init() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_floating_api_coin, this, true);

        mEventViewIconImageView = (ImageView) findViewById(R.id.eventview_btn);
        mEventViewIconCloseBtn = (ImageButton) findViewById(R.id.eventview_close_btn);
    }

    public void showEventPopup(final FloatingEventInfoData infoData) {
        // A null event returns before any visibility change, so the view keeps whatever state it
        // already had.
        if (infoData == null) {
            return;
        }
        setVisibility(VISIBLE);

        eventUrl = infoData.getEventUrl();
        String eventBannerImgUrl = infoData.getEventBannerImageUrl();

        // Both listeners are replaced on each call, so they capture the infoData passed most
        // recently.
        mEventViewIconImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                PreferenceManager.getInstance(getContext()).setMainPopupDelayHourAPI(infoData.getEventCloseHideHour());

                Intent intent = new Intent(getContext(), ShoppingWebActivity.class);
                intent.putExtra("url", eventUrl);
                getContext().startActivity(intent);
            }
        });

        mEventViewIconCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                PreferenceManager.getInstance(getContext()).setMainPopupDelayHourAPI(infoData.getEventCloseHideHour());
            }
        });

        // A null or empty banner URL skips loading, and the ImageView keeps whatever image it
        // already shows.
        if (!TextUtils.isEmpty(eventBannerImgUrl)) {
            imageLoader.displayImage(eventBannerImgUrl, mEventViewIconImageView, CommApplication.getUniversalDisplayImageOptions());
        }
    }
}
