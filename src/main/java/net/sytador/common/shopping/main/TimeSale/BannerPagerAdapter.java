/*
 * Turns each banner of a deal screen into one pager page: a full-size image view that loads the
 * banner image through the shared image loader and, when tapped, passes the banner's link URL to
 * the subclass's startWebActivity.
 */
package net.sytador.common.shopping.main.TimeSale;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.DailyDealInfo;
import net.sytador.common.views.ViewPagerAdapter;

/**
 * One banner image per page of a deal screen's banner pager; tapping a page hands its link URL to
 * {@link #startWebActivity(String)}.
 */
public abstract class BannerPagerAdapter extends ViewPagerAdapter<DailyDealInfo.Banner> {

    public BannerPagerAdapter(Context context, List<DailyDealInfo.Banner> objects) {
        super(context, objects);
    }

    /**
     * Each deal screen implements this to open the tapped banner's link.
     */
    public abstract void startWebActivity(String url);

    /**
     * Pages are rebuilt after notifyDataSetChanged, so a changed banner list shows at once.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // When no banner comes back for the position, the page stays a blank, unclickable image
        // view but is still added and returned, so the pager has a view for every position.
        final DailyDealInfo.Banner banner = getItem(position);
        ImageView bannerImage = new ImageView(getContext());
        // FIT_XY stretches the image to fill the whole page without keeping its aspect ratio.
        bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
        if (banner != null) {
            CommApplication.getUniversalImageLoader().displayImage(banner.getBannerImage(), bannerImage,
                    CommApplication.getUniversalDisplayImageOptions());
            bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startWebActivity(banner.getBannerImageLinkUrl());
                }
            });
        }
        // The view is added to the container here and also returned, because the pager uses the
        // returned object as the key for this page.
        container.addView(bannerImage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return bannerImage;
    }
}
