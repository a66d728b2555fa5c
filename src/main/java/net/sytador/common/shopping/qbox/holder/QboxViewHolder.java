/*
 * The base RecyclerView holder that the Qbox menu and title holders extend; it adds no behavior.
 */
package net.sytador.common.shopping.qbox.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class QboxViewHolder extends RecyclerView.ViewHolder {

    public QboxViewHolder(View itemView) {
        super(itemView);
    }
}
