/*
 * Adds spacing to grid cells tagged 2 in a three-column arrangement and zeroes offsets for every
 * other view. It also draws a thin divider under the second attached child, on top of the list.
 */
package net.sytador.common.views.itemdecoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.sytador.common.R;

public class ImageResultDecoration extends RecyclerView.ItemDecoration {
    private Paint mDivider = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageResultDecoration() {
        mDivider.setColor(Color.parseColor("#e2e2e2"));
        mDivider.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Index 1 is the second child currently attached, not adapter position 1. The strip spans
        // that child's decorated left to right edge and is 2 px tall, starting at its decorated
        // bottom.
        View view = parent.getChildAt(1);

        if(view != null) {
            int left = layoutManager.getDecoratedLeft(view);
            int top = layoutManager.getDecoratedBottom(view);
            int right = layoutManager.getDecoratedRight(view);
            int bottom = layoutManager.getDecoratedBottom(view) + 2;

            c.drawRect(left, top, right, bottom, mDivider);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only views tagged with the Integer 2 get spacing; a tag of another type makes the
        // unboxing cast throw.
        if (view != null && view.getTag() != null && (int) view.getTag() == 2) {
            int spacing = view.getContext().getResources().getDimensionPixelOffset(R.dimen.image_search_spacing);
            // Subtracting 3 makes the first tagged cell position 0, so pos / 3 gives the row and
            // pos % 3 the column.
            int pos = parent.getChildLayoutPosition(view) - 3;
            outRect.top = pos /3 == 0 ? spacing * 2 : spacing;
            // Each column gets three spacings horizontally in total. With spacing 10: column 0
            // gets left 20 and right 10, column 1 gets 15 and 15, and column 2 gets 10 and 20. The
            // first row gets top 20, later rows get 10, and every cell gets bottom 13.
            outRect.left = pos %3 == 0 ? spacing * 2 : pos %3 == 1 ? (int) (spacing * 1.5) : spacing;
            outRect.right = pos % 3 == 2 ? spacing * 2 : pos %3 == 1 ? (int) (spacing * 1.5) : spacing;
            outRect.bottom = (int) (spacing * 1.3);
        } else {
            outRect.bottom = 0;
            outRect.top = 0;
            outRect.right = 0;
            outRect.left = 0;
        }
    }
}
