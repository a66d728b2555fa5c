package net.sytador.common.shopping.curation.stickyheader;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Hands taps on the headers that a {@link StickyRecyclerHeadersDecoration} draws to the header's
 * views: a header is never added to the list, so its buttons would not get a touch otherwise.
 * A tap clicks the innermost clickable view under the finger; a touch that starts on a header
 * does not reach the rows under it.
 */
public class StickyRecyclerHeadersTouchListener implements RecyclerView.OnItemTouchListener {

    private final StickyRecyclerHeadersDecoration mDecoration;
    private final int mTouchSlop;

    private final Rect mTouchedBounds = new Rect();
    private View mTouchedHeader;
    private float mDownX;
    private float mDownY;

    public StickyRecyclerHeadersTouchListener(RecyclerView recyclerView, StickyRecyclerHeadersDecoration decoration) {
        mDecoration = decoration;
        // The finger may move this far (pixels, scaled to the screen) on either axis between down
        // and up and still count as a tap.
        mTouchSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = e.getX();
            mDownY = e.getY();
            // Only the headers of the last drawing count. A down outside them leaves the whole
            // gesture to the list.
            mTouchedHeader = mDecoration.findHeaderViewUnder((int) mDownX, (int) mDownY, mTouchedBounds);
        } else if (mTouchedHeader != null) {
            // The list drops the listener that took the down when it handles that down itself,
            // and hands the rest of the gesture to this method instead of onTouchEvent.
            onTouchEvent(recyclerView, e);
            return true;
        }
        // Taking a down over a header keeps the gesture from the rows below and from the list's
        // scrolling.
        return mTouchedHeader != null;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        if (mTouchedHeader == null) {
            return;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                // A move beyond the slop on either axis is a drag, and nothing is clicked.
                if (Math.abs(e.getX() - mDownX) <= mTouchSlop && Math.abs(e.getY() - mDownY) <= mTouchSlop) {
                    View target = findClickableView(mTouchedHeader,
                            e.getX() - mTouchedBounds.left, e.getY() - mTouchedBounds.top);
                    if (target != null) {
                        target.performClick();
                        // The header is only drawn, so a change the click makes shows only after a
                        // redraw.
                        recyclerView.invalidate();
                    }
                }
                mTouchedHeader = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                mTouchedHeader = null;
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * The innermost shown, enabled, clickable view at (x, y) of view's own coordinates, or null.
     */
    private static View findClickableView(View view, float x, float y) {
        if (view.getVisibility() != View.VISIBLE || x < 0 || y < 0 || x >= view.getWidth() || y >= view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Last child first, because it is drawn on top.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                View found = findClickableView(child,
                        x + group.getScrollX() - child.getLeft(), y + group.getScrollY() - child.getTop());
                if (found != null) {
                    return found;
                }
            }
        }
        // With no clickable child under the point, this is the view itself if it is clickable,
        // like the search field made clickable for this.
        return view.isClickable() && view.isEnabled() ? view : null;
    }
}
