package net.sytador.common.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import net.sytador.common.adapter.MainPagerAdapter;

/**
 * Pager of zoomable images: while the shown image is zoomed in and not at its left or right edge,
 * a horizontal drag pans the image instead of turning the page.
 * <p>
 * Whether the page may turn is what the {@link MainPagerAdapter} works out from its images'
 * touches ({@link MainPagerAdapter#canScroll()}); with another adapter the pager pages as usual.
 */
public class ZoomInViewPager extends ViewPager {

    public ZoomInViewPager(Context context) {
        super(context);
    }

    public ZoomInViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With no adapter or another adapter, the page always turns. This is asked on every touch the
     * pager may intercept. Once the pager has taken a drag, its own onTouchEvent runs the rest of
     * it without asking again.
     */
    private boolean canTurnPage() {
        return !(getAdapter() instanceof MainPagerAdapter) || ((MainPagerAdapter) getAdapter()).canScroll();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The image sees the touch first and updates canScroll; the pager only takes the drag
        // over when the image allows it.
        return canTurnPage() && super.onInterceptTouchEvent(ev);
    }
}
