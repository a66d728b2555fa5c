/*
 * Gives a ViewPager one zoomable GestureImageView per ImageData and loads each image's getmImgL
 * URL into it. Each page's listener updates one canScroll flag from its touch data, and callers
 * read that flag through canScroll() to decide whether a swipe should turn the page. Scale and
 * single-click events go to the single listener set through setGestureImageListener. Each page
 * view is tagged with its image URL, the same string getViewTagByPosition returns, so a caller can
 * find a page's view by tag.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.ImageData;
import net.sytador.common.views.gestureimageview.GestureData;
import net.sytador.common.views.gestureimageview.GestureImageView;
import net.sytador.common.views.gestureimageview.GestureImageViewListener;

public class MainPagerAdapter extends PagerAdapter {

    private Context mContext;
    private ArrayList<ImageData> mImageList;

    private GestureImageViewListener mListener;

    /**
     * Shared by all pages, so the last touch on any page decides its value.
     */
    private boolean canScroll = true;

    public MainPagerAdapter(Context con, ArrayList<ImageData> list) {
        this.mContext = con;
        this.mImageList = list;
    }

    public void setGestureImageListener(GestureImageViewListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        return mImageList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GestureImageView view = new GestureImageView(mContext);
        view.setTag(mImageList.get(position).getmImgL());
        view.setGestureImageViewListener(new GestureImageViewListener() {

            @Override
            public void onTouch(GestureData data) {
                if (data != null) {
                    // At the starting scale, scrolling is always allowed. When zoomed, it is
                    // allowed only while the current point equals the left or right boundary. Null
                    // data leaves the flag unchanged.
                    if (data.getCurruntScale() == data.getStartScale()) {
                        canScroll = true;
                    } else {
                        if (data.getCurruntPoint() == data.getBoundaryRight() || data.getCurruntPoint() == data.getBoundaryLeft()) {
                            canScroll = true;
                        } else {
                            canScroll = false;
                        }
                    }
                }
            }

            @Override
            public void onScale(float scale, float startingScale) {
                // Events are dropped until a listener is set.
                if (mListener != null) {
                    mListener.onScale(scale, startingScale);
                }
            }

            @Override
            public void onPosition(float xPecentage, float yPecentage) {
            }

            @Override
            public void onSingleClicked() {
                if (mListener != null) {
                    mListener.onSingleClicked();
                }
            }
        });

        // Loads with the application-wide display options. The view is then added at index 0 of
        // the pager.
        ImageLoader.getInstance().displayImage(mImageList.get(position).getmImgL(), view, CommApplication.getUniversalDisplayImageOptions());
        ((ViewPager) container).addView(view, 0);

        return view;
    }

    @Override
    public void destroyItem(View pager, int position, Object view) {
        ((ViewPager) pager).removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // instantiateItem returns the view itself as the page key, so identity is the match.
        return view == obj;
    }

    public String getViewTagByPosition(int position) {
        return mImageList.get(position).getmImgL();
    }

    public boolean canScroll() {
        return canScroll;
    }
}
