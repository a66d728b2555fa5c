package net.sytador.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Grid that lays out every view of its adapter in rows of equal columns and never scrolls, so it
 * fits inside lists and scroll views.
 * <p>
 * The number of columns comes from android:numColumns in the layout. A cell whose width is
 * MATCH_PARENT fills its column, any other width is kept within the column; a cell whose height is
 * MATCH_PARENT takes the height of its row. Collapsed (the default) the grid shows only the first
 * {@link #COLLAPSED_CHILD_COUNT} cells and gives the others no space; expanded it shows all of
 * them. With baseline alignment on,
 * the cells of a row are lined up on their text baselines.
 */
public class GridAdapterView extends ViewGroup {

    /**
     * Cells shown while the grid is collapsed.
     */
    private static final int COLLAPSED_CHILD_COUNT = 10;

    private ListAdapter mAdapter;
    private int mNumColumns = 1;
    private boolean mExpanded = false;
    private boolean mAlignBaseLine = false;
    /**
     * Tracks whether mObserver is registered, so attach, detach and setAdapter never register it
     * twice or unregister it when it is not registered; the adapter's observable throws on both.
     */
    private boolean mObserverRegistered = false;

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

    public GridAdapterView(Context context) {
        super(context);
    }

    public GridAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.numColumns});
        // Values below 1 become 1, so getColumnWidth never divides by zero.
        mNumColumns = Math.max(1, a.getInt(0, 1));
        a.recycle();
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null && mObserverRegistered) {
            mAdapter.unregisterDataSetObserver(mObserver);
            mObserverRegistered = false;
        }
        mAdapter = adapter;
        // Dropping the old cells first keeps the new adapter from being handed views of the old
        // one to reuse.
        removeAllViews();
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
            mObserverRegistered = true;
        }
        refreshChildren();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Changes made while detached were not observed, so the cells are rebuilt when the grid
        // comes back.
        if (mAdapter != null && !mObserverRegistered) {
            mAdapter.registerDataSetObserver(mObserver);
            mObserverRegistered = true;
            refreshChildren();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAdapter != null && mObserverRegistered) {
            mAdapter.unregisterDataSetObserver(mObserver);
            mObserverRegistered = false;
        }
        super.onDetachedFromWindow();
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
        requestLayout();
        invalidate();
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void setAlignBaseLine(boolean alignBaseLine) {
        mAlignBaseLine = alignBaseLine;
        requestLayout();
    }

    /**
     * Whether the cell at an adapter position is shown in the grid's current state.
     */
    public boolean isVisibleChild(int position) {
        return position >= 0 && position < getShownCount();
    }

    /**
     * Asks the adapter again for every cell, handing it the old cell at the same position to
     * reuse.
     */
    private void refreshChildren() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View oldChild = i < getChildCount() ? getChildAt(i) : null;
            View child = mAdapter.getView(i, oldChild, this);
            if (child == null) {
                // A position without a view keeps an empty cell, so later positions stay in their
                // columns.
                child = new View(getContext());
            }
            // A different view from the adapter replaces the old cell at the same index, so child
            // index always equals adapter position.
            if (child != oldChild) {
                if (oldChild != null) {
                    removeViewAt(i);
                }
                // addView throws for a view that still has a parent, so a view taken from
                // elsewhere is detached first.
                if (child.getParent() instanceof ViewGroup) {
                    ((ViewGroup) child.getParent()).removeView(child);
                }
                addView(child, i);
            }
        }
        // Cells past the adapter's count are removed from the end.
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        requestLayout();
        invalidate();
    }

    /**
     * Number of cells laid out; the cells after them are given no space.
     */
    private int getShownCount() {
        // With 25 cells collapsed, 10 are shown; with 4 cells collapsed, all 4 are shown.
        return mExpanded ? getChildCount() : Math.min(getChildCount(), COLLAPSED_CHILD_COUNT);
    }

    private int getColumnWidth(int width) {
        // Example: width 1000 and padding 10 on each side give (980) / 3 = 326 per column, and the
        // 2 pixels left over stay on the right. Padding wider than the view gives 0, not a
        // negative width.
        return Math.max(0, (width - getPaddingLeft() - getPaddingRight()) / mNumColumns);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The grid always takes the width it is offered, whatever the spec mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int columnWidth = getColumnWidth(width);

        int height = getPaddingTop() + getPaddingBottom();
        int rowStart = 0;
        int shownCount = getShownCount();
        while (rowStart < shownCount) {
            int rowEnd = Math.min(rowStart + mNumColumns, shownCount);
            height += measureRow(rowStart, rowEnd, columnWidth);
            rowStart = rowEnd;
        }
        // Hidden cells get a 0 by 0 size so they take no space.
        for (int i = shownCount; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
        }

        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    /**
     * Measures the cells of one row and returns the row height.
     */
    private int measureRow(int rowStart, int rowEnd, int columnWidth) {
        int rowHeight = 0;
        int maxAboveBaseline = 0;
        int maxBelowBaseline = 0;
        for (int i = rowStart; i < rowEnd; i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // A MATCH_PARENT width fills the column exactly. WRAP_CONTENT may use up to the column
            // width.
            int childWidthSpec = MeasureSpec.makeMeasureSpec(columnWidth,
                    lp != null && lp.width == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
            // A fixed width is kept but cut to the column width.
            if (lp != null && lp.width > 0) {
                childWidthSpec = MeasureSpec.makeMeasureSpec(Math.min(lp.width, columnWidth), MeasureSpec.EXACTLY);
            }
            // Cells without a fixed height are measured unbounded so they report their natural
            // height.
            int childHeightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, childHeightSpec);

            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            // getBaseline returns -1 for a cell without a baseline. Such a cell counts only by its
            // height.
            int baseline = mAlignBaseLine ? child.getBaseline() : -1;
            if (baseline != -1) {
                maxAboveBaseline = Math.max(maxAboveBaseline, baseline);
                maxBelowBaseline = Math.max(maxBelowBaseline, child.getMeasuredHeight() - baseline);
            }
        }
        // Aligning baselines can make the row taller than any cell. A cell with baseline 30 and
        // height 40 beside one with baseline 10 and height 40 gives 30 above plus 30 below, a row
        // of 60.
        rowHeight = Math.max(rowHeight, maxAboveBaseline + maxBelowBaseline);

        // Cells that fill the row height are measured again now that the row height is known.
        for (int i = rowStart; i < rowEnd; i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // Only the height changes; the width the cell measured before is kept exactly.
            if (lp != null && lp.height == LayoutParams.MATCH_PARENT && child.getMeasuredHeight() != rowHeight) {
                child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY));
            }
        }
        return rowHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columnWidth = getColumnWidth(r - l);
        int top = getPaddingTop();
        int rowStart = 0;
        int shownCount = getShownCount();
        while (rowStart < shownCount) {
            int rowEnd = Math.min(rowStart + mNumColumns, shownCount);

            // The row height is worked out again here from the measured sizes and must come out as
            // in measureRow, or rows overlap or leave gaps.
            int rowHeight = 0;
            int maxAboveBaseline = 0;
            for (int i = rowStart; i < rowEnd; i++) {
                View child = getChildAt(i);
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
                int baseline = mAlignBaseLine ? child.getBaseline() : -1;
                if (baseline != -1) {
                    maxAboveBaseline = Math.max(maxAboveBaseline, baseline);
                }
            }

            for (int i = rowStart; i < rowEnd; i++) {
                View child = getChildAt(i);
                int left = getPaddingLeft() + (i - rowStart) * columnWidth;
                int childTop = top;
                int baseline = mAlignBaseLine ? child.getBaseline() : -1;
                if (baseline != -1) {
                    // In the example of measureRow, the cell with baseline 10 moves down by 20, so
                    // its bottom lands at 60.
                    childTop += maxAboveBaseline - baseline;
                }
                child.layout(left, childTop, left + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
                rowHeight = Math.max(rowHeight, childTop - top + child.getMeasuredHeight());
            }

            top += rowHeight;
            rowStart = rowEnd;
        }
        for (int i = shownCount; i < getChildCount(); i++) {
            // Hidden cells get empty bounds so they draw nothing and take no touches.
            getChildAt(i).layout(0, 0, 0, 0);
        }
    }
}
