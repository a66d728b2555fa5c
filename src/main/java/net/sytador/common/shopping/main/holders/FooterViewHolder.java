/*
 * A blank footer row of fixed height: the height comes from main_bottom_height and is set once in
 * the constructor, so binding has nothing to update.
 */
package net.sytador.common.shopping.main.holders;

import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class FooterViewHolder extends MainBaseRecyclerViewAdapter<String> {
    /**
     * Public and not final, holding 14.
     */
    public static int VIEW_TYPE = 14;

    public FooterViewHolder(View itemView) {
        super(itemView);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getContext().getResources().getDimension(R.dimen.main_bottom_height)));
    }

    @Override
    public void bindData(String s) {
    }
}
