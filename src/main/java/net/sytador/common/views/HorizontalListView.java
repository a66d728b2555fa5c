/*
 * Keeps one child view per adapter position, rebuilt by refreshChildren when the adapter is set or
 * its observer fires, and places them in a single row shifted left by mCurrentX. onMeasure sizes
 * each child from its own layout params, then onLayout recomputes mMaxX from the total child width
 * and clamps mCurrentX. After that, drags and flings call scrollToX, which moves the laid-out
 * children directly. Because mMaxX starts at 0 and is only set in onLayout, any clamp before the
 * first layout leaves the scroll at 0.
 */
package net.sytador.common.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * List that lays its adapter's views out side by side and scrolls horizontally with drags and
 * flings; a tap on an item goes to the item click listener.
 * <p>
 * Every item view is kept, so it suits short lists. {@link #mCurrentX} is how far the list is
 * scrolled from its start and {@link #mMaxX} how far it can go, both in pixels.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    /**
     * A value written from outside takes effect at the next layout, where onLayout clamps it to
     * the range 0 to mMaxX.
     */
    public int mCurrentX;
    /**
     * Total child width minus the inner width, never below 0: three 200 px items in a 400 px inner
     * width give 200.
     */
    public int mMaxX;

    private ListAdapter mAdapter;
    private Scroller mScroller;
    private GestureDetector mGesture;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshChildren();
        }

        @Override
        public void onInvalidated() {
            refreshChildren();
        }
    };

    public HorizontalListView(Context context) {
        super(context);
        init();
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mScroller = new Scroller(getContext());
        mGesture = new GestureDetector(getContext(), mGestureListener);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        mCurrentX = 0;
        // Stops a running fling, so computeScroll cannot move the new children to the old
        // adapter's scroll position.
        mScroller.forceFinished(true);
        // AdapterView rejects plain addView and removeView, hence the InLayout variants here and
        // in refreshChildren. With no children left, the new adapter is offered no views from the
        // old one to reuse.
        removeAllViewsInLayout();
        refreshChildren();
    }

    @Override
    public View getSelectedView() {
        // Items are never selected, only tapped.
        return null;
    }

    /**
     * Scrolls so that the item at the position starts at the left edge, as far as the list
     * allows.
     */
    @Override
    public void setSelection(int position) {
        if (position >= 0 && position < getChildCount()) {
            mScroller.forceFinished(true);
            // Child left plus mCurrentX minus the padding is the child's offset from the start of
            // the row. With padding 10, mCurrentX 100 and child left 310, that gives 400, which is
            // then clamped to mMaxX.
            mCurrentX = clampX(getChildAt(position).getLeft() + mCurrentX - getPaddingLeft());
            requestLayout();
        }
    }

    /**
     * Asks the adapter again for every item, handing it the old view at the same position to
     * reuse.
     */
    private void refreshChildren() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View oldChild = i < getChildCount() ? getChildAt(i) : null;
            View child = mAdapter.getView(i, oldChild, this);
            if (child != oldChild) {
                if (oldChild != null) {
                    // The old view is removed at the same index before the new one is added, so
                    // child indexes keep matching adapter positions.
                    removeViewsInLayout(i, 1);
                }
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    // Without params, an item wraps its width and fills the inner height. Later
                    // code reads the params without a null check.
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                // Layout requests are held back here; the single requestLayout after the loop
                // covers every change.
                addViewInLayout(child, i, params, true);
            }
        }
        if (getChildCount() > count) {
            // Drops the views past the adapter's new count when the data shrank.
            removeViewsInLayout(count, getChildCount() - count);
        }
        requestLayout();
        invalidate();
    }

    private int clampX(int x) {
        return Math.max(0, Math.min(x, mMaxX));
    }

    /**
     * A fixed pixel height is used exactly. MATCH_PARENT fills the height only once it is known
     * (above 0); otherwise the child picks its own height.
     */
    private int getChildHeightSpec(View child, int height) {
        LayoutParams lp = child.getLayoutParams();
        if (lp.height > 0) {
            return MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        }
        if (lp.height == LayoutParams.MATCH_PARENT && height > 0) {
            return MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    /**
     * The row has no width limit, so WRAP_CONTENT and MATCH_PARENT are both measured unspecified;
     * only a pixel width is exact.
     */
    private int getChildWidthSpec(View child) {
        LayoutParams lp = child.getLayoutParams();
        if (lp.width > 0) {
            return MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
        }
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // The inner height is only known when the parent gives an exact height; otherwise it is 0,
        // and MATCH_PARENT children are sized again in onLayout.
        int innerHeight = heightMode == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom() : 0;

        int maxChildHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(getChildWidthSpec(child), getChildHeightSpec(child, innerHeight));
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }

        int height = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
                : resolveSize(maxChildHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int innerHeight = b - t - getPaddingTop() - getPaddingBottom();

        int totalWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Now that the bounds are final, MATCH_PARENT children are stretched to the inner
            // height. For a wrap_content list with items 80 and 120 tall, the list is 120 plus
            // padding and the 80 item is measured again at 120.
            if (child.getLayoutParams().height == LayoutParams.MATCH_PARENT && child.getMeasuredHeight() != innerHeight) {
                child.measure(getChildWidthSpec(child), getChildHeightSpec(child, innerHeight));
            }
            totalWidth += child.getMeasuredWidth();
        }
        mMaxX = Math.max(0, totalWidth - (r - l - getPaddingLeft() - getPaddingRight()));
        // Keeps the scroll in range after the data or the width shrank.
        mCurrentX = clampX(mCurrentX);

        int left = getPaddingLeft() - mCurrentX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    /**
     * Moves every item by the change of scroll position, without a new layout pass.
     */
    private void scrollToX(int x) {
        int newX = clampX(x);
        // A move forward makes dx negative: going from 50 to 80 shifts every child by -30.
        int dx = mCurrentX - newX;
        if (dx != 0) {
            mCurrentX = newX;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetLeftAndRight(dx);
            }
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // While a fling runs, postInvalidate asks for another frame, so computeScroll runs again
        // until the Scroller finishes.
        if (mScroller.computeScrollOffset()) {
            scrollToX(mScroller.getCurrX());
            postInvalidate();
        }
    }

    /**
     * Every touch goes to the list itself; a tap is turned into an item click.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGesture.onTouchEvent(event);
    }

    private final GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true is needed for the detector to receive the rest of the gesture; a
            // touch also halts a running fling.
            mScroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                // Stops a parent, such as a vertical list, from taking the drag over once
                // horizontal scrolling has begun.
                parent.requestDisallowInterceptTouchEvent(true);
            }
            // distanceX is positive when the finger moves left, which scrolls toward the end of
            // the row.
            scrollToX(mCurrentX + (int) distanceX);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The velocity is negated because a finger moving right must lower mCurrentX; the
            // Scroller keeps the result between 0 and mMaxX.
            mScroller.fling(mCurrentX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
            invalidate();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Child bounds already include the scroll shift from offsetLeftAndRight, so they
                // match the tap coordinates directly.
                if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                        && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                    long id = mAdapter == null ? i : mAdapter.getItemId(i);
                    performItemClick(child, i, id);
                    return true;
                }
            }
            // Reached when the tap lands in the padding or past the last item.
            return false;
        }
    };
}
