/*
 * Holds a CategoryKeywordView that is itself the item view and hands it each bound keyword list.
 */
package net.sytador.common.shopping.search.groupholders;

import java.util.List;

import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.shopping.contentsview.CategoryKeywordView;
import net.sytador.common.shopping.main.DataBindable;

/**
 * Popular keywords of a group page.
 */
public class GroupKeywordViewHolder extends BaseRecyclerViewHolder implements DataBindable<List<ShoppingHomeDataList.KeywordData>> {
    private CategoryKeywordView mKeywordView;

    public GroupKeywordViewHolder(CategoryKeywordView keywordView) {
        super(keywordView);
        mKeywordView = keywordView;
    }

    @Override
    public void bindData(List<ShoppingHomeDataList.KeywordData> keywordList) {
        // There is no null or empty check here, so the keyword view receives the list as given,
        // including null.
        mKeywordView.setKeywordData(keywordList);
    }
}
