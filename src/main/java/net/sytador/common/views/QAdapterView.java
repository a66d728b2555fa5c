package net.sytador.common.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Vertical list that shows every view of its adapter one under another, with a gap between them,
 * and never scrolls; meant for a list inside another list or scroll view.
 */
public class QAdapterView extends LinearLayout {

    private ListAdapter mAdapter;
    private int mDividerHeight = 0;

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

    public QAdapterView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public QAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        // Old views go with the old adapter, so the new adapter is never handed them to reuse.
        removeAllViews();
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        refreshChildren();
    }

    /**
     * Gap in pixels between two items.
     */
    public void setDividerHeight(int height) {
        mDividerHeight = height;
        for (int i = 0; i < getChildCount(); i++) {
            setItemMargin(getChildAt(i), i);
        }
        requestLayout();
    }

    /**
     * Asks the adapter again for every item, handing it the old view at the same position to
     * reuse.
     */
    private void refreshChildren() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // Past the existing children there is nothing to reuse, so the adapter gets null.
            View oldChild = i < getChildCount() ? getChildAt(i) : null;
            View child = mAdapter.getView(i, oldChild, this);
            if (child != oldChild) {
                if (oldChild != null) {
                    // Removing before adding at the same index keeps the later children at their
                    // positions.
                    removeViewAt(i);
                }
                // A view that still has a parent cannot be added, and addView would throw.
                if (child.getParent() instanceof ViewGroup) {
                    ((ViewGroup) child.getParent()).removeView(child);
                }
                // Params made for another kind of parent, such as a ListView, are converted here.
                addView(child, i);
            }
            setItemMargin(child, i);
        }
        // Drops the views left over when the adapter has fewer items. A count of 0 empties the
        // list.
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        requestLayout();
    }

    private void setItemMargin(View child, int position) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        // The gap goes only between items, never above the first one.
        lp.topMargin = position == 0 ? 0 : mDividerHeight;
        child.setLayoutParams(lp);
    }
}
