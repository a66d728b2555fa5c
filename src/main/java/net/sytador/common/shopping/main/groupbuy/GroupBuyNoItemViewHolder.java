/*
 * Holder whose item view is itself a TextView; bindData shows the given message and ignores the
 * category.
 */
package net.sytador.common.shopping.main.groupbuy;

import android.view.View;
import android.widget.TextView;

import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class GroupBuyNoItemViewHolder extends MainBaseRecyclerViewAdapter<String> {

    private TextView noItemView;


    public GroupBuyNoItemViewHolder(View itemView) {
        super(itemView);

        noItemView = (TextView) itemView;
    }


    @Override
    public void bindData(String message, String currentCtg) {
        noItemView.setText(message);
    }
}
