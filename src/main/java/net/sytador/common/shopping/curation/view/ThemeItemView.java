/*
 * A list row that shows one theme. The constructor inflates the layout and sets a click listener
 * once. That listener reads mData when the tap comes, so it always uses whatever setData stored
 * last. setData sizes the picture from the screen width and fills the images and texts. Subclasses
 * decide how a page is opened by overriding nextPage.
 */
package net.sytador.common.shopping.curation.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.shopping.curation.data.QstyleData;
import net.sytador.common.utils.managers.PreferenceManager;

/**
 * One theme of the theme tab: its picture (wide, or tall for a portrait theme), title, curator
 * and counts. A tap opens the theme's page through {@link #nextPage(String)}.
 */
public abstract class ThemeItemView extends LinearLayout {

    private ImageView mThemeImage;
    private TextView mTitle;
    private ImageView mCuratorImage;
    private TextView mCuratorName;
    private TextView mCounts;

    private QstyleData mData;

    public ThemeItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // RecyclerView.LayoutParams makes the row span the list's width when the view is used
        // directly as a RecyclerView item.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.view_theme_item, this, true);

        mThemeImage = (ImageView) findViewById(R.id.theme_image);
        mTitle = (TextView) findViewById(R.id.theme_title);
        mCuratorImage = (ImageView) findViewById(R.id.theme_curator_image);
        mCuratorName = (TextView) findViewById(R.id.theme_curator_name);
        mCounts = (TextView) findViewById(R.id.theme_counts);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before any setData call, or on a theme with an empty link, does nothing.
                if (mData != null && !TextUtils.isEmpty(mData.getLinkUrl())) {
                    // the theme page is tracked as coming from the theme tab's category
                    PreferenceManager.getInstance(getContext()).setTrackingData("2361", mData.getCategoryIndex());
                    nextPage(mData.getLinkUrl());
                }
            }
        });
    }

    /**
     * Shows a theme.
     *
     * @param portrait true: the picture is shown tall (3:4), false: wide (16:9)
     */
    public void setData(QstyleData data, boolean portrait) {
        // The data is replaced on every bind, so a recycled row opens the theme it now shows, not
        // an earlier one.
        mData = data;

        // The height comes from the screen's width, not the view's, so it can be set before the
        // row is measured.
        int width = getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams params = mThemeImage.getLayoutParams();
        // The multiplication comes before the integer division. For a 1080-pixel screen, portrait
        // gives 1080 * 4 / 3 = 1440 and wide gives 9720 / 16 = 607, with the fraction dropped.
        params.height = portrait ? width * 4 / 3 : width * 9 / 16;
        mThemeImage.setLayoutParams(params);

        CommApplication.getUniversalImageLoader().displayImage(data.getImageUrl(), mThemeImage, CommApplication.getUniversalDisplayImageOptions());
        CommApplication.getUniversalImageLoader().displayImage(data.getCuratorImage(), mCuratorImage, CommApplication.getUniversalDisplayImageOptions());

        mTitle.setText(data.getTitle());
        mCuratorName.setText(data.getCuratorName());
        mCounts.setText(getResources().getString(R.string.shopping_talk_theme_counts, data.getGoodsCnt(), data.getViewCnt(), data.getRecommendCnt()));
    }

    /**
     * Opens the theme's page.
     */
    public abstract void nextPage(String url);
}
