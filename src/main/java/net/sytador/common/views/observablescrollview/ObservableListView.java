package net.sytador.common.views.observablescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that tells an {@link ObservableScrollViewCallbacks} how far it is scrolled and which
 * way it moves.
 * <p>
 * A ListView does not know the height of rows it has not shown, so the scroll position adds up the
 * heights of the rows above the first visible one as they were last seen; rows never shown count
 * as 0. An own scroll listener set with setOnScrollListener is still called.
 */
public class ObservableListView extends ListView {

    private ObservableScrollViewCallbacks mCallbacks;
    private OnScrollListener mOriginalScrollListener;

    /**
     * Last seen height of each row, by adapter position.
     */
    private SparseIntArray mChildrenHeights = new SparseIntArray();
    private int mScrollY;
    /**
     * -1 means no position has been seen yet. The next position then counts as STOP, since there
     * is nothing to compare it with.
     */
    private int mPrevScrollY = -1;
    private ScrollState mScrollState = ScrollState.STOP;
    private boolean mFirstScroll;
    private boolean mDragging;

    public ObservableListView(Context context) {
        super(context);
        init();
    }

    public ObservableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // This calls super because the override below only stores the caller's listener. The list
        // must keep calling mScrollListener, which forwards to that listener.
        super.setOnScrollListener(mScrollListener);
    }

    public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        mCallbacks = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // This is not handed to the list. mScrollListener stays installed and passes each event on
        // to this listener.
        mOriginalScrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Row heights of the old adapter say nothing about the new rows.
        mChildrenHeights.clear();
        // The first position under the new adapter reports no direction.
        mPrevScrollY = -1;
        super.setAdapter(adapter);
    }

    /**
     * Starts the tracking again for a list that a new adapter put back at its top, and tells the
     * callbacks that the list moved down, so that what hid while scrolling up shows again.
     */
    public void changeScrollStateWhenSetAdapter() {
        mChildrenHeights.clear();
        mScrollY = 0;
        mPrevScrollY = -1;
        mScrollState = ScrollState.DOWN;
        if (mCallbacks != null) {
            mCallbacks.onChangedScrollState(ScrollState.DOWN);
        }
    }

    /**
     * How far the content is scrolled from its top, in pixels.
     */
    public int getCurrentScrollY() {
        return mScrollY;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every down passes here first, whether or not a row then takes the touch.
        onMotionEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A down has already been handled in onInterceptTouchEvent. Handling it here too would
        // call onDownMotionEvent twice.
        if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            onMotionEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    private void onMotionEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
    }

    private void onDown() {
        mFirstScroll = true;
        mDragging = true;
        if (mCallbacks != null) {
            mCallbacks.onDownMotionEvent();
        }
    }

    private void updateScrollPosition() {
        // Without callbacks no heights are recorded either. Rows that were on screen before the
        // callbacks were set still count as 0.
        if (mCallbacks == null || getChildCount() == 0) {
            return;
        }
        int firstVisiblePosition = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            mChildrenHeights.put(firstVisiblePosition + i, getChildAt(i).getHeight());
        }

        View firstVisibleChild = getChildAt(0);
        int skipped = 0;
        // For example, with first visible row 3 and recorded heights 100, 120 and 0 (never shown),
        // skipped is 220. If the first child's top is -30 and the top padding is 0, mScrollY is
        // 220 + 30 = 250.
        for (int position = 0; position < firstVisiblePosition; position++) {
            skipped += mChildrenHeights.get(position, 0);
        }
        mScrollY = skipped - firstVisibleChild.getTop() + getPaddingTop();

        // Layout passes that don't move the content call nothing.
        if (mScrollY == mPrevScrollY) {
            return;
        }
        // A growing scrollY means the content moves up, so the state is UP.
        ScrollState state = mPrevScrollY < 0 ? ScrollState.STOP : (mScrollY > mPrevScrollY ? ScrollState.UP : ScrollState.DOWN);
        mPrevScrollY = mScrollY;

        mCallbacks.onScrollChanged(mScrollY, mFirstScroll, mDragging);
        // firstScroll is true only for the first change reported after a down.
        mFirstScroll = false;

        // STOP is never reported as a change. The callbacks hear only when the direction flips.
        if (state != ScrollState.STOP && state != mScrollState) {
            mScrollState = state;
            mCallbacks.onChangedScrollState(state);
        }
    }

    private final OnScrollListener mScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mOriginalScrollListener != null) {
                mOriginalScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mOriginalScrollListener != null) {
                mOriginalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            // This runs on every onScroll, including ones without a finger on the list. The
            // dragging flag tells the two apart.
            updateScrollPosition();
        }
    };
}
