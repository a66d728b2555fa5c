/*
 * Shows a titled pager of banner items under the today's-special title. Each bind builds a new
 * pager adapter from the given list and sets the pager's resize factor.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.view.ViewGroup;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.shopping.search.keyword.SearchQspecialBannerPagerAdapter;
import net.sytador.common.views.search.SearchViewPagerView;

public class QspecialPlusHolder extends ViewHolder {
    private SearchViewPagerView mQspecialPlus;

    public static QspecialPlusHolder newInstance(ViewGroup parent, int viewType) {
        SearchViewPagerView viewPagerView = new SearchViewPagerView(parent.getContext());
        viewPagerView.setTag(viewType);
        return new QspecialPlusHolder(viewPagerView);
    }

    private QspecialPlusHolder(SearchViewPagerView itemView) {
        super(itemView);
        mQspecialPlus = itemView;
    }

    public void bindData(List<BannerDataItem> list) {
        mQspecialPlus.setTitleText(getContext().getResources().getString(R.string.menu_todays_special));
        // A fresh adapter on every bind replaces the one from an earlier bind.
        SearchQspecialBannerPagerAdapter adapter = new SearchQspecialBannerPagerAdapter(getContext(), list);
        mQspecialPlus.initViewPagerAdapter(adapter);
        mQspecialPlus.setResizeViewPager(2.05f);
    }
}
