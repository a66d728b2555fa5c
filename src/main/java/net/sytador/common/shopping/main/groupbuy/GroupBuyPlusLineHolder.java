/*
 * Holder for the plus section's divider row; bindData does nothing, and setBottomLineLayout moves
 * the line down.
 */
package net.sytador.common.shopping.main.groupbuy;

import android.view.View;
import android.widget.LinearLayout;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;

/**
 * Plus more line Holder
 */
public class GroupBuyPlusLineHolder extends MainBaseRecyclerViewAdapter<String> {

    private View lineView;

    public GroupBuyPlusLineHolder(View itemView) {
        super(itemView);
        lineView = findViewById(R.id.group_buy_line);
    }

    public void setBottomLineLayout() {
        // The cast requires the line's parent to be a LinearLayout; 14 dp is converted to pixels
        // for the current screen density before the layout is requested again.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lineView.getLayoutParams();
        params.topMargin = AppUtils.dipToPx(getContext(), 14);
        lineView.setLayoutParams(params);
        itemView.requestLayout();
    }


    @Override
    public void bindData(String s) {
    }
}
