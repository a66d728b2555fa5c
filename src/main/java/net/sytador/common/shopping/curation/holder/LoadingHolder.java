package net.sytador.common.shopping.curation.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

/**
 * The row at the end of a list with more to load: its button asks for the next page.
 */
public abstract class LoadingHolder extends MainBaseRecyclerViewAdapter<Object> {

    public LoadingHolder(View itemView) {
        super(itemView);
        // Spans the list's full width and is as tall as its content, whatever layout params the
        // view came with.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        findViewById(R.id.load_more_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickLoadMore();
            }
        });
    }

    /**
     * Called once per tap of the load-more button, so each further tap calls it again.
     */
    public abstract void onClickLoadMore();
}
