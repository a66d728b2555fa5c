/*
 * Supplies a search-history section backed by a SearchHistoryView, handing it the result total,
 * the keyword and the category name trail captured at construction.
 */
package net.sytador.common.adapter.search.total;

import android.content.Context;
import android.view.ViewGroup;

import net.sytador.common.views.search.SearchHistoryView;

public class TotalHistory implements TotalContents {

    private Context mContext;
    private int mTotalSize;
    private String mKeyword;

    private String[] mCategoryNameHistory;

    /**
     * Keeps the array reference as passed; no copy is made.
     */
    public TotalHistory(Context context, int totalSize, String keyword, String[] categoryNameHistory) {
        mContext = context;
        mTotalSize = totalSize;
        mKeyword = keyword;
        mCategoryNameHistory = categoryNameHistory;
    }

    @Override
    public TotalContents.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new TotalContents.ViewHolder(new SearchHistoryView(mContext));
    }

    /**
     * Position is not used; each bind sends the same three values to the view.
     */
    @Override
    public void onBindViewHolder(TotalContents.ViewHolder viewHolder, int position) {
        ((SearchHistoryView) viewHolder.itemView).setHistoryCountText(mTotalSize, mKeyword, mCategoryNameHistory);
    }
}
