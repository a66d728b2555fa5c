/*
 * Supplies one search-results section that shows category matches inside a KeywordSubView. The
 * view is created bare in onCreateViewHolder and then configured in onBindViewHolder from the
 * values captured at construction.
 */
package net.sytador.common.adapter.search.total;

import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

import net.sytador.common.jsonentity.SearchResultDataList;
import net.sytador.common.views.search.KeywordSubView;

public class TotalCategorySub implements TotalContents {

    private int mItemSize;
    private Context mContext;
    private List<SearchResultDataList.CategorySearchResult> mList;
    private KeywordSubView.ButtonClickListener mListener;


    /**
     * Stores the values as given; the list reference is kept without a copy or a null check, so
     * later changes to that list show up on the next bind.
     */
    public TotalCategorySub(Context context, List<SearchResultDataList.CategorySearchResult> list, int itemSize, KeywordSubView.ButtonClickListener listener) {
        mContext = context;
        mList = list;
        mItemSize = itemSize;
        mListener = listener;
    }

    @Override
    public TotalContents.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new TotalContents.ViewHolder(new KeywordSubView(mContext));
    }

    /**
     * Ignores position: every bind pushes the same count, list and listener into the view.
     */
    @Override
    public void onBindViewHolder(TotalContents.ViewHolder viewHolder, int position) {
        ((KeywordSubView) viewHolder.itemView).setTotalCount(mItemSize);
        ((KeywordSubView) viewHolder.itemView).sortCategoryResult(mList, "");
        ((KeywordSubView) viewHolder.itemView).setButtonClickListener(mListener);
    }

}
