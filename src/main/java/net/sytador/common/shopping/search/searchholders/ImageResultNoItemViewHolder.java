package net.sytador.common.shopping.search.searchholders;

import android.view.View;

import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;

/**
 * Row shown under the image result header when the image classification search found no goods;
 * its layout holds the message.
 */
public class ImageResultNoItemViewHolder extends BaseRecyclerViewHolder {

    /**
     * No data to bind; the row is fixed by its layout.
     */
    public ImageResultNoItemViewHolder(View itemView) {
        super(itemView);
    }
}
