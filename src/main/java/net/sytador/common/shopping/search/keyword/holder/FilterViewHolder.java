/*
 * Holds a SearchFilterView built in code and tagged with its view type. bindData forwards the
 * filter state and the has-data flag to the view, which refreshes itself from them.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.shopping.search.FilterViewStateData;
import net.sytador.common.shopping.search.view.SearchFilterView;

public class FilterViewHolder extends ViewHolder {

    private SearchFilterView mSearchFilterView;

    public static FilterViewHolder newInstance(ViewGroup parent, int viewType) {
        SearchFilterView searchFilterView = new SearchFilterView(parent.getContext());
        searchFilterView.setTag(viewType);

        return new FilterViewHolder(searchFilterView);
    }

    private FilterViewHolder(View itemView) {
        super(itemView);

        mSearchFilterView = (SearchFilterView) itemView;
    }

    /**
     * The view keeps no data of its own here, so each bind fully re-applies the state object that
     * is passed in.
     */
    public void bindData(FilterViewStateData binder, boolean hasData) {
        mSearchFilterView.refreshViewState(binder, hasData);
    }
}
