/*
 * Supplies a single SearchSortTypeHeader row. The header's list type button state is set from the
 * constructor's Searches.ListType when the header is created.
 */
package net.sytador.common.adapter.search.total;

import android.content.Context;
import android.view.ViewGroup;

import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.views.search.SearchSortTypeHeader;

public class TotalSortType implements TotalContents {
    private Context mContext;
    private Searches.ListType mCurrentListType;

    public TotalSortType(Context context, Searches.ListType listType) {
        mContext = context;
        mCurrentListType = listType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        SearchSortTypeHeader view = new SearchSortTypeHeader(mContext);
        view.setListTypeButtonState(mCurrentListType);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

    }
}
