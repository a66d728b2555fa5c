package net.sytador.common.shopping.search.groupholders;

import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;

/**
 * Title row of a group page's best block: title type 1 is the best sellers, 2 the best values.
 * A tap on the row reports its title type to the listener.
 */
public class GroupBestTitleViewHolder extends BaseRecyclerViewHolder {
    private final int mTitleType;
    private BestHeaderClickListener mListener;

    public GroupBestTitleViewHolder(View itemView, int titleType) {
        super(itemView);
        mTitleType = titleType;

        TextView title = (TextView) findViewById(R.id.best_title);
        // Any title type other than 1 gets the best value title, so only 1 and 2 give distinct
        // rows.
        title.setText(titleType == 1 ? R.string.group_best_seller_title : R.string.group_best_value_title);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be set after construction or not at all; until then a tap does
                // nothing.
                if (mListener != null) {
                    mListener.onHeaderClick(mTitleType);
                }
            }
        });
    }

    public void setBestHeaderClickListener(BestHeaderClickListener listener) {
        mListener = listener;
    }

    public interface BestHeaderClickListener {
        void onHeaderClick(int titleType);
    }
}
