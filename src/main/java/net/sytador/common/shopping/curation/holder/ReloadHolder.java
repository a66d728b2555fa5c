package net.sytador.common.shopping.curation.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

/**
 * The row shown in place of a list that could not be loaded, with a button to load it again.
 */
public abstract class ReloadHolder extends MainBaseRecyclerViewAdapter<Object> {

    public ReloadHolder(View itemView) {
        super(itemView);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        findViewById(R.id.reload_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });
    }

    /**
     * Makes the row at least this tall (pixels), so that it fills the rest of the list.
     */
    public void setHeight(int height) {
        // A negative height becomes 0, e.g. when the rows above already fill the list. This is
        // only a minimum, so the row's content can still make it taller.
        itemView.setMinimumHeight(Math.max(height, 0));
    }

    /**
     * Called once per tap of the reload button.
     */
    public abstract void reloadData();
}
