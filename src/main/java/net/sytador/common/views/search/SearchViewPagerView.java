/*
 * Hosts a title, a looping view pager and its page navigator, all inflated from one layout.
 * Setters fill the title, size the pager to the screen width and attach an adapter.
 * initViewPagerAdapter links the navigator to the pager and hides the navigator when the adapter
 * has at most one page.
 */
package net.sytador.common.views.search;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.LoopViewPager;
import net.sytador.common.views.ViewPagerAdapter;

public class SearchViewPagerView extends RelativeLayout {
    private GalleryNavigator mNavigator;
    private TextView mTitleView;
    private LoopViewPager mViewPager;
    private SearchListener mListener;

    public SearchViewPagerView(Context context) {
        super(context);
        init();
    }

    public SearchViewPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.search_viewpager_layout, this, true);

        mTitleView = (TextView) findViewById(R.id.title_view);
        mViewPager = (LoopViewPager) findViewById(R.id.view_pager);
        mNavigator = (GalleryNavigator) findViewById(R.id.navi_view);
    }

    public void setTitleText(String title) {
        mTitleView.setText(title);
    }

    public void setSearchListener(SearchListener listener) {
        mListener = listener;
    }

    /**
     * Height comes from the full display width divided by ratio: with a width of 1080 px and a
     * ratio of 2.0, the pager becomes 1080 by 540. A ratio of 0 divides to infinity, which the int
     * cast turns into Integer.MAX_VALUE.
     */
    public void setResizeViewPager(float ratio) {
        int width = getDispWidth();
        int height = (int) (width / ratio);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        mViewPager.setLayoutParams(lp);
    }

    public void initViewPagerAdapter(ViewPagerAdapter<?> adapter) {
        mViewPager.setAdapter(adapter);
        // The navigator is attached before its visibility is chosen, so even a hidden navigator
        // stays linked to the pager.
        mViewPager.setPageNavigation(mNavigator);

        if (adapter.getCount() > 1) {
            mNavigator.setVisibility(VISIBLE);
        } else {
            mNavigator.setVisibility(GONE);
        }
    }

    /**
     * Reads the default display's width in pixels rather than this view's measured width, so it
     * gives a value before layout has run.
     */
    private int getDispWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
