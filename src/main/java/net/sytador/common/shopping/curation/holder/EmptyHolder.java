package net.sytador.common.shopping.curation.holder;

import android.view.View;

import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

/**
 * Row without content: a spacer or a placeholder view that shows no data.
 */
public class EmptyHolder extends MainBaseRecyclerViewAdapter<Object> {

    /**
     * Adds nothing to the base holder, so the view shows only what it was built with.
     */
    public EmptyHolder(View itemView) {
        super(itemView);
    }
}
