/*
 * Paints a light fill behind plus-section rows of a RecyclerView before the rows are drawn. onDraw
 * walks the visible children in order, reading an Integer view type from each child's tag, and
 * drawRect fills the parent's full width between a child's decorated top and bottom.
 */
package net.sytador.common.shopping.main.groupbuy;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GroupBuyDecoration extends  RecyclerView.ItemDecoration{

    /**
     * Created once and reused on every draw pass.
     */
    private Paint plusItemBackground = new Paint(Paint.ANTI_ALIAS_FLAG);


    public GroupBuyDecoration() {
        plusItemBackground.setColor(Color.parseColor("#fffbf6"));
        plusItemBackground.setStyle(Paint.Style.FILL);
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, final RecyclerView.State state) {
        super.onDraw(c, parent, state);

        // Counts only type 5 rows among visible children, so alternation is relative to the first
        // visible plus row; example: three visible plus rows give cnt 0, 1, 2 and fill the first
        // and third.
        int cnt = 0;
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            // Untagged children are skipped; a non-Integer tag would fail the cast.
            if (child == null || child.getTag() == null) {continue;}

            int viewType = (Integer) child.getTag();
            // plus items get the background on every other row; the plus line ends the plus section
            if (viewType == 5) {
                if (cnt % 2 == 0) {
                    drawRect(c, parent, child);
                }
                cnt++;
            } else if (viewType == 6) {
                drawRect(c, parent, child);
                return;
            }
        }

    }


    private void drawRect(Canvas c, RecyclerView parent, View child) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        float top = layoutManager.getDecoratedTop(child);
        // Left and right come from the parent, so the fill spans the full list width past item
        // margins.
        float left = parent.getLeft();
        float right = parent.getRight();
        float bottom = layoutManager.getDecoratedBottom(child);

        c.drawRect(left, top, right, bottom, plusItemBackground);
    }
}
