/*
 * A full-width spacer row whose height is the main_header_height dimension plus 3dp; it shows no
 * data, so bindData does nothing.
 */
package net.sytador.common.shopping.main.holders;

import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;

public class HeaderViewHolder extends MainBaseRecyclerViewAdapter<String> {

    public HeaderViewHolder(View itemView) {
        super(itemView);
        // getDimension returns a float, which is truncated to whole pixels before the 3dp are
        // added.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getContext().getResources().getDimension(R.dimen.main_header_height) + AppUtils.dipToPx(getContext(), 3)));
    }

    @Override
    public void bindData(String s) { }
}
