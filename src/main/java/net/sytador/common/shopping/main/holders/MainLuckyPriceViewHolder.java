/*
 * Shows one lucky-price deal from the bound list, with image, title, price and countdown timer,
 * and opens the lucky-price page when tapped. bindData redraws only when it is handed a different
 * list reference. setLuckyPrice picks an item through getLuckyInfoOneItem, starts an asynchronous
 * image load, sets up the timer and shows the views that viewGone hides. The timer does not run by
 * itself; actTimer starts or stops it.
 */
package net.sytador.common.shopping.main.holders;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.main.ImageRecyclerViewAdapter;
import net.sytador.common.utils.RoundedDrawable;
import net.sytador.common.utils.TimerView;

public class MainLuckyPriceViewHolder extends ImageRecyclerViewAdapter implements DataBindable<ArrayList<ShoppingHomeDataList.LuckyInfo>> {

    public static int VIEW_TYPE = 8;

    /**
     * True until the first bind is handled; used only to hide the views when that first bind
     * brings no change.
     */
    private boolean firstBind = true;
    private ArrayList<ShoppingHomeDataList.LuckyInfo> mDataList = new ArrayList<>();

    private ImageView luckyImage;
    private TextView luckyTitle;
    private TextView luckyPrice;
    private TimerView luckyTimer;
    private Button luckyTitleButton;
    private View luckyUnderLine;
    private ImageView luckImageBg;

    /**
     * Incremented on every pick, so each redraw moves on to the next item.
     */
    private int mLuckyPriceIndex;

    public MainLuckyPriceViewHolder(View itemView) {
        super(itemView);

        luckyImage = (ImageView) findViewById(R.id.home_lucky_price_image);
        luckyTitle = (TextView) findViewById(R.id.home_lucky_title);
        luckyPrice = (TextView) findViewById(R.id.home_lucky_price_text);
        luckyTimer = (TimerView) findViewById(R.id.home_lucky_price_timer_text);
        luckyTitleButton = (Button) findViewById(R.id.home_title_button);
        luckyUnderLine = findViewById(R.id.home_title_underline_image);
        luckImageBg = (ImageView) findViewById(R.id.home_lucky_price_image_bg);
    }

    @Override
    public void bindData(ArrayList<ShoppingHomeDataList.LuckyInfo> luckyDataList) {
        // The lists are compared by reference, so rebinding the same list object keeps the item
        // already shown and does not advance the rotation.
        if (mDataList != luckyDataList) {
            mDataList = luckyDataList;

            if (mDataList != null && mDataList.size() > 0) {
                setLuckyPrice(mDataList);
            } else {
                viewGone();
            }

            itemView.invalidate();

            firstBind = false;
        } else {
            if (firstBind) {
                viewGone();
                firstBind = false;
            }
        }
    }

    private void setLuckyPrice(ArrayList<ShoppingHomeDataList.LuckyInfo> list) {
        final ShoppingHomeDataList.LuckyInfo info = getLuckyInfoOneItem(list);

        String imgPath = info.getGdImgUrl();
        if (!TextUtils.isEmpty(imgPath)) {
            // The loader reports back through this listener: a failure hides the image, while
            // completion or cancellation shows it. With no image URL, the image view keeps its
            // current visibility.
            CommApplication.getUniversalImageLoader().loadImage(info.getGdImgUrl(), new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    luckyImage.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    luckyImage.setVisibility(View.VISIBLE);
                    if (loadedImage != null) {
                        // The bitmap is wrapped in a RoundedDrawable before it is shown.
                        RoundedDrawable roundImage = new RoundedDrawable(loadedImage);
                        luckyImage.setImageDrawable(roundImage);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    luckyImage.setVisibility(View.VISIBLE);
                }
            });
        }

        luckyTimer.setRemainingTimeDay(true);
        luckyTimer.setTextColor(Color.parseColor("#ff565d"));
        luckyTimer.setTextSize(17);
        luckyTimer.setCenterHorizontal(true);
        luckyTimer.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        // Counts down to the chosen item's end time.
        luckyTimer.setEndTime(info.getEndTime2());

        luckyTitle.setText(info.getTitle());
        luckyPrice.setText(info.getPriceZone());

        // Shows again every view that viewGone hides except the image, whose visibility is set by
        // the load callbacks.
        luckyTitleButton.setVisibility(View.VISIBLE);
        luckyUnderLine.setVisibility(View.VISIBLE);
        luckImageBg.setVisibility(View.VISIBLE);
        luckyTimer.setVisibility(View.VISIBLE);
        luckyTitle.setVisibility(View.VISIBLE);
        luckyPrice.setVisibility(View.VISIBLE);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target page is built from the configured site URL on each click, not from
                // the chosen item.
                String webServerUrl = "http://" + CommApplication.sApplicationInfo.getSiteUrl();
                String url = webServerUrl + "/gmkt.inc/mobile/auction/MameQLuckyPrice.aspx";
                startWebActivity(getContext(), url);
            }
        });
    }

    // rotates through live items first, falling back to waiting ones
    private ShoppingHomeDataList.LuckyInfo getLuckyInfoOneItem(ArrayList<ShoppingHomeDataList.LuckyInfo> list) {
        // Items whose status is exactly "LIVE" go to one list and all others to the waiting list;
        // waiting items are used only when no item is live.
        ArrayList<ShoppingHomeDataList.LuckyInfo> liveList = new ArrayList<ShoppingHomeDataList.LuckyInfo>();
        ArrayList<ShoppingHomeDataList.LuckyInfo> waitingList = new ArrayList<ShoppingHomeDataList.LuckyInfo>();
        for (ShoppingHomeDataList.LuckyInfo info : list) {
            if (info.getStatus().equals("LIVE")) {
                liveList.add(info);
            } else {
                waitingList.add(info);
            }
        }
        // Incremented before use, so the first pick is index 1 modulo the list size. Example: with
        // three live items, the picks run 1, 2, 0, 1. The caller passes a non-empty list, so at
        // least one list is non-empty and the modulo never divides by zero.
        mLuckyPriceIndex++;

        return liveList.size() > 0 ? liveList.get(mLuckyPriceIndex % liveList.size()) : waitingList.get(mLuckyPriceIndex % waitingList.size());
    }

    /**
     * True starts the countdown and false stops it; nothing happens if the timer view was not
     * found.
     */
    public void actTimer(boolean flag) {
        if (luckyTimer != null) {
            if (flag) {
                luckyTimer.startTimer();
            } else {
                luckyTimer.stopTimer();
            }
        }
    }


    private void viewGone() {
        luckyTitleButton.setVisibility(View.GONE);
        luckyUnderLine.setVisibility(View.GONE);
        luckImageBg.setVisibility(View.GONE);

        luckyImage.setVisibility(View.GONE);
        luckyTimer.setVisibility(View.GONE);
        luckyTitle.setVisibility(View.GONE);
        luckyPrice.setVisibility(View.GONE);
    }

}
