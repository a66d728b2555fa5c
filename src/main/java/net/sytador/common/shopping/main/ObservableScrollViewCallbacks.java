package net.sytador.common.shopping.main;

import net.sytador.common.views.observablescrollview.ScrollState;

/**
 * Told about the scrolling of a {@link Scrollable}, such as the home and search recycler views.
 */
public interface ObservableScrollViewCallbacks {
    /**
     * @param scrollY     pixels scrolled by this step, positive when the content moves on towards
     *                    its end (the header and bottom bars move by a share of it)
     * @param firstScroll whether this is the first scroll since the finger went down
     * @param dragging    whether the finger is on the view
     */
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    /**
     * The finger went down on the view; onScrollChanged calls after this report firstScroll
     * counted from this touch.
     */
    void onDownMotionEvent();

    /**
     * The finger left the view; the state tells which way the content last moved.
     */
    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
