package net.sytador.common.shopping.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import net.sytador.common.views.observablescrollview.ScrollState;

/**
 * RecyclerView that tells an {@link ObservableScrollViewCallbacks} (usually a
 * {@link HideShowScrollController}) of each scroll step, of the finger going down and of the
 * finger leaving the list with the direction the content last moved.
 */
public class ObservableRecyclerView extends RecyclerView implements Scrollable {

    private ObservableScrollViewCallbacks mCallbacks;
    private ViewGroup mTouchInterceptionViewGroup;

    private ScrollState mScrollState = ScrollState.STOP;
    /**
     * True from the down until the first scroll step after it, so the callbacks can tell the first
     * step of a gesture.
     */
    private boolean mFirstScroll;
    /**
     * True from the down until up or cancel. Fling steps after the up come with false.
     */
    private boolean mDragging;
    /** Y of the last move event, to tell a pull down at the top of the list. */
    private float mLastMotionY = -1;

    public ObservableRecyclerView(Context context) {
        super(context);
        init();
    }

    public ObservableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ObservableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A step with dy 0 changes neither the direction nor the callbacks.
                if (dy == 0) {
                    return;
                }
                // dy > 0 means the content moves up. The last nonzero step's direction is what the
                // next up reports.
                mScrollState = dy > 0 ? ScrollState.UP : ScrollState.DOWN;
                if (mCallbacks != null) {
                    mCallbacks.onScrollChanged(dy, mFirstScroll, mDragging);
                }
                mFirstScroll = false;
            }
        });
    }

    @Override
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        mCallbacks = listener;
    }

    /**
     * A parent group that may take over the moves the list can't use itself (pulling down while
     * it shows its top).
     */
    @Override
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
        mTouchInterceptionViewGroup = viewGroup;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Downs are handled here because every down passes this method first, even one a child
            // then takes.
            onDown(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // also seen by onInterceptTouchEvent, which every down passes first
                break;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                // The finger moves down while the list already shows its top, so the list has
                // nothing to scroll.
                boolean pullAtTop = mLastMotionY >= 0 && y > mLastMotionY && !canScrollVertically(-1);
                mLastMotionY = y;
                if (pullAtTop && mTouchInterceptionViewGroup != null) {
                    // the list asked its parents not to intercept while it scrolls; the group may
                    // take this drag over again
                    mTouchInterceptionViewGroup.requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // -1 means no move yet, so the first move of the next gesture can't count as a
                // pull.
                mLastMotionY = -1;
                if (mCallbacks != null) {
                    // Reports the direction of the last scroll step, which may come from an
                    // earlier gesture if this one did not scroll.
                    mCallbacks.onUpOrCancelMotionEvent(mScrollState);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void onDown(MotionEvent ev) {
        mFirstScroll = true;
        mDragging = true;
        mLastMotionY = ev.getY();
        if (mCallbacks != null) {
            mCallbacks.onDownMotionEvent();
        }
    }

    /**
     * Scrolls so that scrollY plus offset pixels of the content lie above the top edge.
     */
    @Override
    public void scroll(int scrollY, int offset) {
        // E.g. scrollY 300 and offset -50 scroll the content to 250.
        scrollVerticallyTo(scrollY + offset);
    }

    @Override
    public void scrollVerticallyTo(int scrollY) {
        // Scrolls by the difference from the current offset, e.g. from 120 to 300 scrolls by 180.
        scrollBy(0, scrollY - getCurrentScrollY());
    }

    /**
     * How far the content is scrolled from its top, in pixels.
     */
    @Override
    public int getCurrentScrollY() {
        return computeVerticalScrollOffset();
    }

    @Override
    public int getComputeVerticalScrollExtent() {
        return computeVerticalScrollExtent();
    }

    @Override
    public int getComputeVerticalScrollOffset() {
        return computeVerticalScrollOffset();
    }

    @Override
    public int getComputeVerticalScrollRange() {
        return computeVerticalScrollRange();
    }
}
