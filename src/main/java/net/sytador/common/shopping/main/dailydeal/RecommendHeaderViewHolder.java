/*
 * Holds the recommendation header's title view; bindData ignores its argument, so the header shows
 * only what its layout defines.
 */
package net.sytador.common.shopping.main.dailydeal;

import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class RecommendHeaderViewHolder extends MainBaseRecyclerViewAdapter<String> {
    private TextView mHeaderTitle;

    public RecommendHeaderViewHolder(View itemView) {
        super(itemView);
        mHeaderTitle = (TextView) itemView.findViewById(R.id.recommend_header_title);
    }

    @Override
    public void bindData(String s) {

    }
}
