/*
 * Base for RecyclerView holders that each render one item of type ITEM through bindData.
 */
package net.sytador.common.shopping.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder<ITEM> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindData(ITEM item);

}
