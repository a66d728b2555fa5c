/*
 * Supplies a strip of thumbnail pages for the gallery screen, with five images per page; tapping a
 * thumbnail moves the owning activity's main image pager to that image and moves its highlight
 * box. getCount and instantiateItem share the fixed page width of five, so page p covers list
 * indices p*5 to p*5+4. The adapter's context must be an ImageGalleryActivity, because the click
 * handler casts it to one.
 */
package net.sytador.common.gallery.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.gallery.ImageGalleryActivity;
import net.sytador.common.jsonentity.ImageData;

public class GalleryNavigatorAdapter extends PagerAdapter {
    private Context mContext;
    private ArrayList<ImageData> mImageList;
    ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public GalleryNavigatorAdapter(Context con, ArrayList<ImageData> imageList) {
        mContext = con;
        mImageList = imageList;
    }

    @Override
    public int getCount() {
        int size = mImageList.size();
        // Rounds up to whole pages: 12 images give 12 / 5 = 2 full pages plus one partial page, 3
        // in all; 10 images give exactly 2; an empty list gives 0.
        return size % 5 == 0 ? (size / 5) : size / 5 + 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        FrameLayout smallImageFrame = new FrameLayout(mContext);
        LinearLayout smallImageLinear = new LinearLayout(mContext);

        // Each page shows up to five thumbnails
        for (int i = 4; i >= 0; i--) {
            // Slots are created from 4 down to 0 and each is inserted at index 0, so slot 0 ends
            // up leftmost and slot 4 rightmost.
            final int item = i;
            ImageView smallImage = new ImageView(mContext);
            // On the last page, slots past the end of the list still get a 58dp view, which keeps
            // the row width fixed, but they get no image and no click handler.
            if (position * 5 + item < mImageList.size()) {
                imageLoader.displayImage(mImageList.get(position * 5 + i).getmImgS(), smallImage,
                        CommApplication.getUniversalDisplayImageOptions());
                smallImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ImageGalleryActivity imgView = (ImageGalleryActivity) mContext;
                        // Converts the slot back to an absolute index; for example, slot 2 of page
                        // 3 is image 17.
                        imgView.setMainCurrentItem(item + position * 5);
                        // The offset item*58dp - 116dp is measured from the middle of five 58dp
                        // slots: slot 0 gives -116dp, slot 2 gives 0 and slot 4 gives +116dp.
                        imgView.setRedBoxLocation(
                                imgView.preBoxLocation,
                                item
                                        * dipToPx(mContext, 58)
                                        + dipToPx(mContext, -116));
                    }
                });
            }
            smallImage.setLayoutParams(new LinearLayout.LayoutParams(dipToPx(mContext, 58),
                    dipToPx(mContext, 58)));

            smallImage.setAdjustViewBounds(true);
            smallImage.setScaleType(ImageView.ScaleType.FIT_XY);

            int padding = dipToPx(mContext, 3);
            smallImage.setPadding(padding, padding, padding, padding);
            smallImageLinear.addView(smallImage, 0);
        }
        smallImageLinear.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        smallImageLinear.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        smallImageFrame.addView(smallImageLinear);
        smallImageFrame
                .setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM));
        container.addView(smallImageFrame, 0);
        return smallImageFrame;
    }

    @Override
    public void destroyItem(View pager, int position, Object view) {
        ((ViewPager) pager).removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View paramView, Object paramObject) {
        return paramView == paramObject;
    }

    /**
     * Converts dp to pixels with the display density and truncates toward zero; at density 1.5,
     * 58dp is 87px, and 3dp is 4.5, stored as 4.
     */
    private int dipToPx(Context context, float number) {
        int num;
        num = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, number, context
                .getResources().getDisplayMetrics());
        return num;
    }

}
