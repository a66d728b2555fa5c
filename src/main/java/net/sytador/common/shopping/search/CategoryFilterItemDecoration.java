package net.sytador.common.shopping.search;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spacing and lines of the category filter list. CategoryFilterAdapter tags its rows with the
 * level (1 large and "all", 2 mid, 3 small): a large row after another row gets a small gap above
 * it, and every row gets a thin line along its bottom.
 */
public class CategoryFilterItemDecoration extends RecyclerView.ItemDecoration {
    private final int mLargeGap;
    private final Paint mLine = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CategoryFilterItemDecoration() {
        // The system resources give display metrics without a context; 3dp becomes 9px at density
        // 3.
        Resources res = Resources.getSystem();
        mLargeGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, res.getDisplayMetrics());
        mLine.setColor(Color.parseColor("#e5e5e5"));
        mLine.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        Object tag = view.getTag();
        // The first row never gets the gap, and a row without an Integer tag counts as no level.
        if (position > 0 && tag instanceof Integer && (Integer) tag == 1) {
            outRect.set(0, mLargeGap, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The translation is added so the line follows a row while it animates.
            float bottom = child.getBottom() + child.getTranslationY();
            // The 1px line lies inside the row's last pixel, not in the offset space.
            c.drawRect(child.getLeft(), bottom - 1, child.getRight(), bottom, mLine);
        }
    }
}
