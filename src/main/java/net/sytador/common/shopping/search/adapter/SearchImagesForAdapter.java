/*
 * Pages a list of app contents through a view pager, showing up to five square images on each
 * page. instantiateItem inflates a page, asks the base adapter for the index of the page's first
 * item, and fills the five slots from there. Slots past the end of the list are hidden, and taps
 * are passed to the subclass's onClickImage with the item's action. All instances share one set of
 * lazily built image loader options.
 */
package net.sytador.common.shopping.search.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.MobileAppContents;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.SquareImageView;
import net.sytador.common.views.ViewPagerAdapter;

public abstract class SearchImagesForAdapter extends ViewPagerAdapter<MobileAppContents> {

    /**
     * The five slots are overwritten on each instantiateItem, so they always refer to the most
     * recently created page.
     */
    private SquareImageView imageView1;
    private SquareImageView imageView2;
    private SquareImageView imageView3;
    private SquareImageView imageView4;
    private SquareImageView imageView5;
    private static DisplayImageOptions sOptions;


    public SearchImagesForAdapter(Context context, List<MobileAppContents> objects, int viewcount) {
        super(context, objects, viewcount);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getInflater().inflate(R.layout.view_images_for_keyword, null);

        imageView1 = (SquareImageView) view.findViewById(R.id.image_view1);
        imageView2 = (SquareImageView) view.findViewById(R.id.image_view2);
        imageView3 = (SquareImageView) view.findViewById(R.id.image_view3);
        imageView4 = (SquareImageView) view.findViewById(R.id.image_view4);
        imageView5 = (SquareImageView) view.findViewById(R.id.image_view5);

        // imageView1 is filled without a bounds check, so the first index must be below
        // getOrgCount. Example: with 12 items and a first index of 10, slots 1 and 2 show items 10
        // and 11, and slots 3 to 5 are hidden.
        int itemIndex = getFirstItemPosition(position);
        setOneItem(imageView1, itemIndex);
        if (itemIndex + 1 < getOrgCount()) {
            setOneItem(imageView2, itemIndex + 1);
        } else {
            // INVISIBLE rather than GONE, so hidden slots keep their space and the visible images
            // keep their places on the page.
            imageView2.setVisibility(View.INVISIBLE);
        }
        if (itemIndex + 2 < getOrgCount()) {
            setOneItem(imageView3, itemIndex + 2);
        } else {
            imageView3.setVisibility(View.INVISIBLE);
        }
        if (itemIndex + 3 < getOrgCount()) {
            setOneItem(imageView4, itemIndex + 3);
        } else {
            imageView4.setVisibility(View.INVISIBLE);
        }
        if (itemIndex + 4 < getOrgCount()) {
            setOneItem(imageView5, itemIndex + 4);
        } else {
            imageView5.setVisibility(View.INVISIBLE);
        }

        container.addView(view);
        return view;
    }

    /**
     * With an empty icon URL, nothing is loaded and no click listener is set. Taps call
     * onClickImage only when the action is non-empty.
     */
    private void setOneItem(ImageView imageView, int itemIndex) {
        final MobileAppContents item = getItem(itemIndex);
        final String imageUrl = item.getIconImage();
        final String imageAction = item.getAction();
        if (!TextUtils.isEmpty(imageUrl)) {
            Qoo10ImageLoader.getInstance().displayImage(getContext(), item.getIconImage(), imageView, getUniversalDisplayImageOptions(), "Y".equals(item.getEtc10()));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(imageAction)) {
                        String action = imageAction;
                        onClickImage(action);
                    }

                }
            });
        }
    }

    /**
     * Built once and shared by every instance. It shows a loading image while loading or for an
     * empty URI, caches in memory and on disk, scales exactly, and decodes to RGB_565, which uses
     * 2 bytes per pixel and has no alpha.
     */
    public static DisplayImageOptions getUniversalDisplayImageOptions() {
        if (sOptions == null) {
            sOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.loading_s).showImageOnLoading(R.drawable.loading_s).resetViewBeforeLoading(false)
                    .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return sOptions;
    }

    /**
     * Subclasses decide what the action string triggers when an image is tapped.
     */
    public abstract void onClickImage(String action);
}
