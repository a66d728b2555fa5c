/*
 * Holds a title row for a recycler list, adding nothing to the base holder built from the given
 * view.
 */
package net.sytador.common.shopping.bestseller.holder;

import android.view.View;

import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class TitleViewHolder extends MainBaseRecyclerViewAdapter<String> {

    public TitleViewHolder(final View itemView) {
        super(itemView);
    }
}
