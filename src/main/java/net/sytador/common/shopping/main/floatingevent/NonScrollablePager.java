/*
 * A MainLoopViewPager whose user paging can be switched off. While paging is disabled, touch
 * handling and hover interception return false, and scrollTo is ignored unless the scroll comes
 * from setCurrentItem.
 */
package net.sytador.common.shopping.main.floatingevent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import net.sytador.common.views.MainLoopViewPager;

public class NonScrollablePager extends MainLoopViewPager {
    private boolean isPagingEnabled = true;

    /**
     * True only for the length of super.setCurrentItem, so page changes made in code still scroll
     * even while paging is disabled.
     */
    private boolean changeCurrentItem = false;

    public NonScrollablePager(Context context) {
        super(context);
    }

    public NonScrollablePager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        changeCurrentItem = true;
        super.setCurrentItem(item, smoothScroll);
        changeCurrentItem = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Because of the short circuit, the pager never sees the event while paging is disabled.
        return isPagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        return isPagingEnabled && super.onInterceptHoverEvent(event);
    }

    public void setPagingEnabled(boolean enabled) {
        isPagingEnabled = enabled;
    }

    public void scrollTo(int x, int y) {
        // Scrolls that do not come from setCurrentItem are dropped while paging is disabled.
        if (isPagingEnabled || changeCurrentItem) {
            super.scrollTo(x, y);
        }
    }
}
