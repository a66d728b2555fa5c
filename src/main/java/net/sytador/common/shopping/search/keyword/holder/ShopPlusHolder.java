/*
 * Shows a titled, paged strip of search results. The row view is a SearchViewPagerView built in
 * code rather than inflated, and it is tagged with its view type. Each bindData sets the title
 * from a string resource and gives the pager an adapter over the passed list.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.view.ViewGroup;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.adapter.search.SearchShopPlusPagerAdapter;
import net.sytador.common.views.search.SearchViewPagerView;

public class ShopPlusHolder extends ViewHolder {

    private SearchViewPagerView mQspecialPlus;

    public static ShopPlusHolder newInstance(final ViewGroup parent, int type) {
        SearchViewPagerView viewPagerView = new SearchViewPagerView(parent.getContext());
        viewPagerView.setTag(type);
        return new ShopPlusHolder(viewPagerView);
    }

    private ShopPlusHolder(SearchViewPagerView itemView) {
        super(itemView);

        mQspecialPlus = itemView;
    }

    public void bindData(final List<SytadorSearchAPIResult> list) {
        mQspecialPlus.setTitleText(getContext().getResources().getString(R.string.total_shop_plus));
        // A new adapter is made on every bind, so the pager always shows the list passed last.
        SearchShopPlusPagerAdapter mAdapter = new SearchShopPlusPagerAdapter(getContext(), list);

        mQspecialPlus.initViewPagerAdapter(mAdapter);
    }
}
