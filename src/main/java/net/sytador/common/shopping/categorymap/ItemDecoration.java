/*
 * Draws row dividers under a RecyclerView's visible children. Rows of view type 0 or 1 get a dark
 * 1dp line along their bottom edge. The rows that follow them are counted in runs, and each
 * odd-numbered row of a run gets light 2px strips below it and along its right edge. Paints and
 * padding are built once in the constructor and reused by every onDraw call.
 */
package net.sytador.common.shopping.categorymap;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

public class ItemDecoration extends RecyclerView.ItemDecoration {
    private Paint mDivider;
    private Paint mSmallDivider;
    /**
     * Vertical inset of 10dp, in pixels, trimmed from the top and bottom of the light vertical
     * strip.
     */
    private float dividerPadding;

    public ItemDecoration() {
        final Resources res = Resources.getSystem();
        mDivider = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDivider.setColor(Color.parseColor("#222222"));
        mDivider.setStyle(Paint.Style.STROKE);
        mDivider.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, res.getDisplayMetrics()));

        mSmallDivider = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSmallDivider.setColor(Color.parseColor("#f2f2f2"));
        // No stroke width is set because this paint is only used to fill rectangles.
        mSmallDivider.setStyle(Paint.Style.FILL);

        dividerPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, res.getDisplayMetrics());
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager mRightLM = parent.getLayoutManager();
        // Counts non-header children since the last type 0 or 1 child, in visible child order;
        // e.g. header, A, B, C gives A=1, B=2, C=3, so only A and C draw strips.
        int mGroupCount = 0;

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);

            int itemViewType = parent.getChildViewHolder(child).getItemViewType();
            // view types 0 and 1 get a full divider line; other rows get small dividers per pair
            if (itemViewType == 0 || itemViewType == 1) {
                canvas.drawLine(
                        mRightLM.getDecoratedLeft(child),
                        mRightLM.getDecoratedBottom(child),
                        mRightLM.getDecoratedRight(child),
                        mRightLM.getDecoratedBottom(child),
                        mDivider);

                mGroupCount = 0;
            } else {
                mGroupCount++;

                if (mGroupCount % 2 == 1) {
                    int left = mRightLM.getDecoratedLeft(child);
                    // The strip spans from the child's left edge to one child width past its right
                    // edge.
                    int right = mRightLM.getDecoratedRight(child) + child.getWidth();
                    canvas.drawRect(left, mRightLM.getDecoratedBottom(child), right, mRightLM.getDecoratedBottom(child) + 2, mSmallDivider);
                    canvas.drawRect(mRightLM.getDecoratedRight(child), mRightLM.getDecoratedTop(child) + dividerPadding
                            , mRightLM.getDecoratedRight(child) + 2, mRightLM.getDecoratedBottom(child) - dividerPadding, mSmallDivider);
                }
            }
        }
    }

}
