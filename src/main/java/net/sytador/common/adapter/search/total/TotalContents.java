/*
 * Defines the contract each section of the combined search results follows: build a holder for a
 * view type, then fill it for a position.
 */
package net.sytador.common.adapter.search.total;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public interface TotalContents {

    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType);

    public void onBindViewHolder(ViewHolder viewHolder, int position);

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
