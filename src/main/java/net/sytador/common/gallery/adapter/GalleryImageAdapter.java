/*
 * Supplies a ViewPager with one full-size image per entry of the image list, each zoomable by
 * pinch and double tap, and leaves reactions to taps and zoom changes to a subclass through three
 * abstract callbacks. instantiateItem builds each page's ImageView, wraps it in a
 * PhotoViewAttacher, starts the asynchronous image load and records the attacher in mScalierMap
 * under the page position; destroyItem drops that entry again. onPageSelected is not a ViewPager
 * callback, so the owner must call it on page changes; it uses the map to reset the zoom of the
 * two neighbouring pages.
 */
package net.sytador.common.gallery.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

import net.sytador.common.jsonentity.ImageData;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.scaleimage.PhotoViewAttacher;

public abstract class GalleryImageAdapter extends PagerAdapter {
    private Context mContext;
    private ArrayList<ImageData> mImageList;
    /**
     * Images are cached in memory and on disk and decoded as RGB_565, which takes two bytes per
     * pixel instead of the four of ARGB_8888.
     */
    private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY)
            .considerExifParams(true).build();

    /**
     * Holds the attachers of the pages currently instantiated, keyed by position; a position never
     * built or already destroyed returns null.
     */
    private HashMap<Integer, PhotoViewAttacher> mScalierMap = new HashMap<Integer, PhotoViewAttacher>();

    public GalleryImageAdapter(Context con, ArrayList<ImageData> imageList) {
        mContext = con;
        mImageList = imageList;
    }

    @Override
    public int getCount() {
        return mImageList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(mContext);
        // The tag lets destroyItem find the map key again from the page view alone.
        imageView.setTag(position);
        final PhotoViewAttacher attacher = new PhotoViewAttacher(imageView, false);
        attacher.setMaximumScale(5.0f);
        attacher.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onSingleTaped(position);
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {

                // Each double tap doubles the zoom: with the maximum of 5, scales go 1, 2, 4, then
                // 8 exceeds 5 and the view returns to 1. The subclass hears the target scale
                // before it is applied.
                float newScale = attacher.getScale() * 2.0f;
                float x = e.getX();
                float y = e.getY();

                // Past the maximum zoom, a double tap resets to the original size
                if (newScale > attacher.getMaximumScale()) {
                    newScale = 1.0f;
                }
                onDoubleTaped(newScale);
                attacher.setScale(newScale, x, y, true);

                return false;
            }
        });

        attacher.setOnTouchUpListener(new PhotoViewAttacher.OnTouchUpListener() {

            @Override
            public void onTouchUp(boolean isMultiTouch) {
                if (isMultiTouch) {
                    // Only multi-finger gestures such as a pinch report the resulting scale.
                    onMultiTouched(attacher.getScale());
                }
            }
        });

        Qoo10ImageLoader.getInstance().displayImage(mImageList.get(position).getmImgL(), imageView,
                displayImageOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {}

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Zoom is switched on only once the bitmap has loaded; a failed or
                        // cancelled load leaves the attacher as it was created.
                        attacher.setZoomable(true);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {}
                });

        mScalierMap.put(position, attacher);
        container.addView(imageView, 0);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // The Integer tag set in instantiateItem equals the boxed position key, so the matching
        // attacher is released.
        mScalierMap.remove(((View) object).getTag());
    }

    @Override
    public boolean isViewFromObject(View paramView, Object paramObject) {
        return paramView == paramObject;
    }

    public void onPageSelected(int pos) {
        // At page 0, pos - 1 is -1, and past the last page pos + 1 was never built; neither is in
        // the map, so initScale skips them.
        initScale(mScalierMap.get(pos - 1));
        initScale(mScalierMap.get(pos + 1));
    }

    private void initScale(PhotoViewAttacher attacher) {
        if (attacher != null) {
            attacher.setScale(1.0f);
        }
    }

    abstract public void onSingleTaped(int pos);

    abstract public void onDoubleTaped(float newScale);

    abstract public void onMultiTouched(float newScale);
}
