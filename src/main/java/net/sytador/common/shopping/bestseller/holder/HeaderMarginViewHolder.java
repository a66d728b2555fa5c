/*
 * Empty spacer row whose height is a fixed 44dp, converted to pixels, plus a caller-given margin
 * in pixels.
 */
package net.sytador.common.shopping.bestseller.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;

public class HeaderMarginViewHolder extends MainBaseRecyclerViewAdapter {

    /**
     * The layout params are replaced rather than edited, so width always stays MATCH_PARENT
     * whatever params the view had before.
     */
    public HeaderMarginViewHolder(final View itemView, int margin) {
        super(itemView);

        itemView.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                AppUtils.dipToPx(itemView.getContext(), 44.0F) + margin));
    }

    /**
     * Recomputes the same height as the constructor, so a margin of 0 returns the row to the bare
     * 44dp height.
     */
    public void setMargin(int margin) {
        itemView.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                AppUtils.dipToPx(itemView.getContext(), 44.0F) + margin));
    }
}
