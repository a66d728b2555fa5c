/*
 * Paints horizontal divider bands along the bottom of list rows after the children are drawn. Each
 * child carries an Integer tag that is compared against the three type values given to the
 * constructor. List and card rows always get bands. Gallery rows get them only on every second
 * gallery child in a run, and the count restarts after any list or card row. Bands are placed
 * relative to each child's decorated bottom edge through getRect.
 */
package net.sytador.common.shopping.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.sytador.common.utils.AppUtils;

public class SearchItemDecoration extends RecyclerView.ItemDecoration {
    private int LIST_TYPE;
    private int GALLERY_TYPE;
    private int CARD_TYPE;

    /**
     * 4dp and 1dp in pixels, converted once in the constructor.
     */
    private int topOffsets;
    private int bottomOffsets;
    /**
     * One Paint shared by all the draw methods, so each one sets its colour and style before
     * drawing.
     */
    private Paint itemDivider = new Paint(Paint.ANTI_ALIAS_FLAG);


    private Context mContext;


    public SearchItemDecoration(Context context, int listType, int galleryType, int cardType) {
        mContext = context;
        LIST_TYPE = listType;
        GALLERY_TYPE = galleryType;
        CARD_TYPE = cardType;
        topOffsets = AppUtils.dipToPx(mContext, 4);
        bottomOffsets = AppUtils.dipToPx(mContext, 1);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        // Counts gallery children in a run: with tags gallery, gallery, gallery, bands go on the
        // first and third. A list or card child resets the count to 0. Children with no Integer
        // tag, or with any other tag, are skipped and leave the count alone.
        int position = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View layout = parent.getChildAt(i);

            if (layout != null && layout.getTag() != null && layout.getTag() instanceof Integer) {
                int tag = (int) layout.getTag();
                if (tag == LIST_TYPE || tag == CARD_TYPE) {
                    drawDivider(c, parent, layout);
                    // Drawn after drawDivider, so it covers most of that band. The first band
                    // spans 5dp to 1dp above the decorated bottom and this one spans 4dp to 0dp.
                    // The result is a 1dp strip of the first colour above a 4dp strip of this one.
                    drawDarkDivider(c, parent, layout);
                    position = 0;
                } else if (tag == GALLERY_TYPE) {
                    if (position % 2 == 0) {
                        drawDivider(c, parent, layout);
                        drawDarkDivider(c, parent, layout);
                    }
                    position ++;
                }

            }
        }
    }

    public void drawDarkDivider(Canvas c, RecyclerView parent, View layout) {
        itemDivider.setColor(Color.parseColor("#f8f8f8"));
        itemDivider.setStyle(Paint.Style.FILL);
        c.drawRect(getRect(c, parent, layout, 0, topOffsets, 0, 0), itemDivider);

    }

    public void drawDivider(Canvas c, RecyclerView parent, View layout) {
        itemDivider.setColor(Color.parseColor("#eaeaea"));
        itemDivider.setStyle(Paint.Style.FILL);
        c.drawRect(getRect(c, parent, layout, 0, topOffsets + bottomOffsets, 0, bottomOffsets), itemDivider);
    }


    /**
     * A 1dp band flush with the decorated bottom, inset 10dp from both sides.
     */
    public void drawSellerShopDivider(Canvas c, RecyclerView parent, View layout) {
        itemDivider.setColor(Color.parseColor("#efefef"));
        itemDivider.setStyle(Paint.Style.FILL);
        c.drawRect(getRect(c, parent, layout, AppUtils.dipToPx(mContext, 10), AppUtils.dipToPx(mContext, 1), AppUtils.dipToPx(mContext, 10), 0), itemDivider);
    }


    /**
     * top and bottom are measured upward from the child's decorated bottom as reported by the
     * layout manager, so bottomOffsets 0 touches that edge. left and right come from the parent's
     * own bounds plus the insets.
     */
    private RectF getRect(Canvas c, RecyclerView parent, View layout, int leftTopOffsets, int topOffsets, int rightOffsets, int bottomOffsets) {

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        float top = (float) layoutManager.getDecoratedBottom(layout) - topOffsets;
        float left = parent.getLeft() + leftTopOffsets;

        float right = parent.getRight() - rightOffsets;
        float bottom = layoutManager.getDecoratedBottom(layout) - bottomOffsets;
        return new RectF(left, top, right, bottom);
    }


}
