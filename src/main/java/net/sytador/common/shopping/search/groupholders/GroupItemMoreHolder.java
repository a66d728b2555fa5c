package net.sytador.common.shopping.search.groupholders;

import android.view.View;

import net.sytador.common.R;

/**
 * "More" row under a group page's best sellers; a tap opens the best sellers (title type 1).
 */
public class GroupItemMoreHolder extends BaseRecyclerViewHolder {
    private GroupBestTitleViewHolder.BestHeaderClickListener mListener;

    public GroupItemMoreHolder(View itemView) {
        super(itemView);

        findViewById(R.id.more_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // This reuses the best header listener with type 1, so the more row and the
                    // best seller title fire the same callback.
                    mListener.onHeaderClick(1);
                }
            }
        });
    }

    public void setOnClickListener(GroupBestTitleViewHolder.BestHeaderClickListener listener) {
        mListener = listener;
    }
}
