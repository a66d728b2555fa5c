/*
 * Draws dividers and gaps between rows of the search side menu, based on each row's view type read
 * from its tag. getItemOffsets reserves the space, onDraw fills that gap behind the rows in a
 * light gray, and onDrawOver paints a 1dp line in a second gray on top at the row's edge. Category
 * rows get space below them, brand-zone and deal rows get space above, and title headers get a
 * line below. Untagged rows and other types get nothing.
 */
package net.sytador.common.shopping.sidemenu.search;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import net.sytador.common.R;

public class SearchSideItemDecoration extends RecyclerView.ItemDecoration {

    private Paint mDivider = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mDarkerDivider;
    /**
     * One density-independent pixel in screen pixels, taken from the system display metrics.
     */
    private float dividerWidth;

    public SearchSideItemDecoration() {
        mDivider.setColor(Color.parseColor("#e6e6e6"));
        mDivider.setStyle(Paint.Style.FILL);

        mDarkerDivider = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDarkerDivider.setColor(Color.parseColor("#e9e9e9"));
        mDarkerDivider.setStyle(Paint.Style.FILL);

        dividerWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, Resources.getSystem().getDisplayMetrics());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // A tag that is not an Integer makes the cast fail, so every tagged row must carry one
            // of the ViewType values.
            if (child != null && child.getTag() != null) {
                int viewType = (int) child.getTag();
                if (viewType == ViewType.CATEGORY) {
                    // Fills the full width from the row's bottom to the bottom of its decorated
                    // area, which is the gap that getItemOffsets reserved.
                    c.drawRect(parent.getLeft(), child.getBottom(), parent.getRight(), layoutManager.getDecoratedBottom(child), mDivider);
                } else if (viewType == ViewType.BRAND_ZONE || viewType == ViewType.DEAL_VIEW) {
                    // For brand-zone and deal rows the gap is above the row, from its decorated
                    // top down to the row itself.
                    c.drawRect(parent.getLeft(), layoutManager.getDecoratedTop(child), parent.getRight(), child.getTop(), mDivider);
                }
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child != null && child.getTag() != null) {
                int viewType = (int) child.getTag();

                if (viewType == ViewType.CATEGORY) {
                    // A 1dp line just under a category row, drawn over the gap that onDraw filled.
                    c.drawRect(parent.getLeft(), child.getBottom(), parent.getRight(), child.getBottom() + dividerWidth, mDarkerDivider);
                } else if (viewType == ViewType.TITLE_HEADER) {
                    // For title headers the whole reserved strip is painted; it is only the
                    // divider width tall.
                    c.drawRect(parent.getLeft(), child.getBottom(), parent.getRight(), layoutManager.getDecoratedBottom(child), mDarkerDivider);
                } else if (viewType == ViewType.DEAL_VIEW || viewType == ViewType.BRAND_ZONE) {
                    c.drawRect(parent.getLeft(), layoutManager.getDecoratedTop(child), parent.getRight(), layoutManager.getDecoratedTop(child) + dividerWidth, mDarkerDivider);
                }
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (view.getTag() != null) {
            int viewType = (int) view.getTag();
            if (viewType == ViewType.TITLE_HEADER) {
                // The cast truncates: at a density of 1.5, 1dp is 1.5 px and the offset becomes 1
                // px.
                outRect.bottom = (int) dividerWidth;
            } else if (viewType == ViewType.CATEGORY) {
                // Category rows get the divider plus the category_list_spacing dimension below
                // them.
                outRect.bottom = (int) dividerWidth + view.getContext().getResources().getDimensionPixelOffset(R.dimen.category_list_spacing);

            } else if (viewType == ViewType.BRAND_ZONE || viewType == ViewType.DEAL_VIEW) {
                outRect.top = (int) dividerWidth + view.getContext().getResources().getDimensionPixelOffset(R.dimen.category_list_spacing);
            }
        }
    }
}
