/*
 * Builds the pages of a horizontal thumbnail strip, each a LinearLayout of five fixed-size
 * ImageViews filled through the shared image loader. getCount rounds the list size up to whole
 * pages, and instantiateItem maps each page and slot to a list index. A filled thumbnail's tap
 * calls back into the host, so the context must be a CommDetailImageActivity or the cast throws.
 * The page view itself serves as the pager's key object.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.activitys.CommDetailImageActivity;
import net.sytador.common.jsonentity.ImageData;

/**
 * The thumbnail strip of {@link CommDetailImageActivity}: five thumbnails a page; a tap shows that
 * image in the large pager and moves the red box under the thumbnail.
 */
public class AllImagesPagerAdapter extends PagerAdapter {
    private static final int IMAGES_PER_PAGE = 5;

    private final Context mContext;
    private final ArrayList<ImageData> mImageList;
    private final ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public AllImagesPagerAdapter(Context context, ArrayList<ImageData> imageList) {
        mContext = context;
        mImageList = imageList;
    }

    @Override
    public int getCount() {
        int size = mImageList == null ? 0 : mImageList.size();
        // Rounds up to whole pages: 12 images give (12 + 4) / 5 = 3 pages, the last with two
        // thumbnails; a null list gives none.
        return (size + IMAGES_PER_PAGE - 1) / IMAGES_PER_PAGE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int page) {
        LinearLayout strip = new LinearLayout(mContext);
        strip.setGravity(Gravity.CENTER);
        int cellSize = dipToPx(58);
        int padding = dipToPx(3);

        for (int slot = 0; slot < IMAGES_PER_PAGE; slot++) {
            // List position of this slot: page 2, slot 3 gives 2 * 5 + 3 = 13.
            final int index = page * IMAGES_PER_PAGE + slot;
            // The slot within the page, copied to a final local so the click listener keeps this
            // iteration's value.
            final int item = slot;
            ImageView thumbnail = new ImageView(mContext);
            thumbnail.setLayoutParams(new LinearLayout.LayoutParams(cellSize, cellSize));
            thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
            thumbnail.setPadding(padding, padding, padding, padding);
            // Slots past the end keep their place so the red box offsets stay right.
            if (index < mImageList.size()) {
                imageLoader.displayImage(mImageList.get(index).getmImgS(), thumbnail, CommApplication.getUniversalDisplayImageOptions());
                thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommDetailImageActivity activity = (CommDetailImageActivity) mContext;
                        // Passes the list position, so the large pager jumps to the tapped image
                        // whichever strip page is showing.
                        activity.setMainCurrentItem(index);
                        // Slot 0 sits at -116dp and each slot is 58dp further right.
                        activity.setRedboxLocation(activity.preBoxLocation, item * dipToPx(58) + dipToPx(-116));
                    }
                });
            }
            strip.addView(thumbnail);
        }
        container.addView(strip);
        return strip;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the strip view itself as the key, so an identity check is
        // enough.
        return view == object;
    }

    private int dipToPx(float dip) {
        // Truncates toward zero: 58dp at a density of 1.5 gives 87px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, mContext.getResources().getDisplayMetrics());
    }
}
