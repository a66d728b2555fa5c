/*
 * Paints two-tone horizontal bands over a RecyclerView after its rows are drawn, only for rows
 * whose view type is 1 or 4. Each band is a darker strip with a lighter strip painted over most of
 * it. The adapter's first-item position marks the one row that also gets a band above it. A single
 * Paint is shared and recolored before each rectangle.
 */
package net.sytador.common.shopping.main.section.result;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;

class ItemDecoration extends RecyclerView.ItemDecoration {

    private Paint mDivider;
    private Context mContext;


    ItemDecoration(Context context) {
        mContext = context;
        mDivider = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDivider.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int topOffsets = AppUtils.dipToPx(mContext, 4);
        int bottomOffsets = AppUtils.dipToPx(mContext, 1);
        int totalFirstItemPosition = getTotalFirstItemPosition(parent);
        // The loop starts at child index 1, so the first visible child never gets a band, whatever
        // its view type.
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int viewType = parent.getChildViewHolder(child).getItemViewType();
            if (viewType == 1 || viewType == 4) { //그리기 전에 일반상품 또는 업셀링 상품인지 아닌지 체크
                // Order matters: at a density of 2, offsets are 8px and 2px, so the dark rect
                // spans bottom-10 to bottom-2 and the light one bottom-8 to bottom, leaving a 2px
                // dark line above an 8px light band.
                drawBottomDivider(c, parent, child, Color.parseColor("#eaeaea"), topOffsets + bottomOffsets, bottomOffsets);
                drawBottomDivider(c, parent, child, Color.parseColor("#f8f8f8"), topOffsets, 0);
                if (parent.getChildAdapterPosition(child) == totalFirstItemPosition) {
                    // Same layering as the bottom band, but the bands sit above the row's
                    // decorated top and are offset10 tall instead of 4dp.
                    drawTopDivider(c, parent, child, Color.parseColor("#eaeaea"), child.getContext().getResources().getDimensionPixelOffset(R.dimen.offset10) + bottomOffsets, bottomOffsets);
                    drawTopDivider(c, parent, child, Color.parseColor("#f8f8f8"), child.getContext().getResources().getDimensionPixelOffset(R.dimen.offset10), 0);
                }
            }
        }
    }

    /**
     * Draws across parent.getLeft() to parent.getRight(), between decoratedBottom minus topOffsets
     * and decoratedBottom minus bottomOffsets; topOffsets must be the larger value for a positive
     * height.
     */
    private void drawBottomDivider(Canvas c, RecyclerView parent, View child, int color, int topOffsets, int bottomOffsets) {
        mDivider.setColor(color);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        //draw bottom divider
        float top = layoutManager.getDecoratedBottom(child) - topOffsets;
        float left = parent.getLeft();
        float right = parent.getRight();
        float bottom = layoutManager.getDecoratedBottom(child) - bottomOffsets;
        c.drawRect(left, top, right, bottom, mDivider);
    }


    /**
     * Mirror of drawBottomDivider, measured upward from the child's decorated top.
     */
    private void drawTopDivider(Canvas c, RecyclerView parent, View child, int color, int topOffsets, int bottomOffsets) {
        mDivider.setColor(color);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        //draw top divider
        float top = layoutManager.getDecoratedTop(child) - topOffsets;
        float left = parent.getLeft();
        float right = parent.getRight();
        float bottom = layoutManager.getDecoratedTop(child) - bottomOffsets;
        c.drawRect(left, top, right, bottom, mDivider);
    }

    /**
     * Returns -1 when no adapter is set; any other adapter type fails the cast with a
     * ClassCastException.
     */
    private int getTotalFirstItemPosition(RecyclerView parent) {
        int firstPosition = -1;
        if (parent.getAdapter() != null) {
            SectionResultAdapter adapter = (SectionResultAdapter) parent.getAdapter();
            firstPosition = adapter.getTotalFirstItemPosition();
        }
        return firstPosition;
    }

}
