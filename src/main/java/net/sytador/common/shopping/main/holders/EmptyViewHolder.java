package net.sytador.common.shopping.main.holders;

import android.view.View;

import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

/**
 * Holder of a row that shows nothing: the adapters hand it out for a view type they do not know,
 * so such a row stays blank instead of failing.
 */
public class EmptyViewHolder extends MainBaseRecyclerViewAdapter<Object> {

    /**
     * Nothing is added to the base holder, so the row shows only the given view.
     */
    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
