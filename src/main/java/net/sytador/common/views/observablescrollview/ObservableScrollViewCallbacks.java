package net.sytador.common.views.observablescrollview;

/**
 * Told about the scrolling of an observable list.
 */
public interface ObservableScrollViewCallbacks {
    /**
     * @param scrollY     how far the content is scrolled from its top, in pixels
     * @param firstScroll whether this is the first scroll since the finger went down
     * @param dragging    whether the finger is on the list
     */
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    /**
     * A finger went down on the list. The next onScrollChanged after it has firstScroll true.
     */
    void onDownMotionEvent();

    /**
     * The scroll direction changed; UP when the list moves on towards its end.
     */
    void onChangedScrollState(ScrollState scrollState);
}
