/*
 * Holds the text view for the empty daily-deal state; bindData ignores its argument, so the row
 * shows only what its layout defines.
 */
package net.sytador.common.shopping.main.dailydeal;

import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class NoItemViewHolder extends MainBaseRecyclerViewAdapter<String> {
    private TextView mNoItemView;

    public NoItemViewHolder(View itemView) {
        super(itemView);
        mNoItemView = (TextView) findViewById(R.id.daily_deal_no_item);
    }

    @Override
    public void bindData(String s) {

    }
}
