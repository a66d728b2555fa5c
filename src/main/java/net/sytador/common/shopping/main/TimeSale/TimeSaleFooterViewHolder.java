/*
 * Blank footer row, view type 12, whose height is the main_bottom_height dimension plus 56 dp
 * converted to pixels; binding sets nothing.
 */
package net.sytador.common.shopping.main.TimeSale;

import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;

public class TimeSaleFooterViewHolder extends MainBaseRecyclerViewAdapter<String> {

    public static final int VIEW_TYPE = 12;
    public TimeSaleFooterViewHolder(View itemView) {
        super(itemView);

        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) getContext().getResources().getDimension(R.dimen.main_bottom_height) + AppUtils.dipToPx(getContext(), 56.0F)));
    }

    @Override
    public void bindData(String data) {

    }
}
