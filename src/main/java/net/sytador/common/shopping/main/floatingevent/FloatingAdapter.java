/*
 * Builds one clickable ImageView per floating event for the pager in ContentsCoinPager. Each
 * banner carries its event URL as a tag and shares the listener given to the constructor, so
 * clicks are handled by whoever passed that listener. Images load through the shared Universal
 * Image Loader with options built once per adapter.
 */
package net.sytador.common.shopping.main.floatingevent;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.views.ViewPagerAdapter;

public class FloatingAdapter extends ViewPagerAdapter<FloatingEventInfoData> {

    protected ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    private View.OnClickListener mClickListener;
    private DisplayImageOptions options;

    public FloatingAdapter(Context context, List<FloatingEventInfoData> objects, View.OnClickListener listener) {
        super(context, objects);
        mClickListener = listener;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager discard and rebuild every page whenever the data set
        // changes.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity check
        // matches each page to its view.
        return view == object;
    }

    @Override
    public int getCount() {
        // An empty list still reports one page.
        return super.getCount() == 0 ? 1 : super.getCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FloatingEventInfoData data = getItem(position);
        // With no item at this position, nothing is added to the container and null is returned as
        // the page key.
        if (data == null) {
            return null;
        }

        String eventBannerImgUrl = data.getEventBannerImageUrl();
        String eventUrl = data.getEventUrl();

        ImageView banner = new ImageView(getContext());
        banner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        banner.setScaleType(ImageView.ScaleType.FIT_XY);

        // The tag is what ContentsCoinPager.onClick reads to find the URL to open.
        banner.setTag(eventUrl);
        banner.setOnClickListener(mClickListener);

        // Without a banner URL, no load is started and the ImageView is left without an image.
        if (!TextUtils.isEmpty(eventBannerImgUrl)) {
            imageLoader.displayImage(eventBannerImgUrl, banner, getUniversalDisplayImageOptions());
        }

        container.addView(banner);

        return banner;
    }

    /**
     * Built lazily on first use and kept for the adapter's lifetime. Loading, failure and empty
     * URLs all show the same placeholder. Images fade in over 500 ms, are cached in memory and on
     * disk, and decode as RGB_565.
     */
    private DisplayImageOptions getUniversalDisplayImageOptions() {
        if (options == null) {
            options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.floatingbnr_img_loading).showImageOnFail(R.drawable.floatingbnr_img_loading).showImageForEmptyUri(R.drawable.floatingbnr_img_loading)
                    .resetViewBeforeLoading(true).displayer(new FadeInBitmapDisplayer(500)).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
        }
        return options;
    }
}
