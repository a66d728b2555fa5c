package net.sytador.common.shopping.search.searchholders;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.jsonentity.SearchResultDataList;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;
import net.sytador.common.views.search.CategorySubView;

/**
 * Sub category row of a category search: the sub categories of the result with their counts, the
 * current small category (gdsc code) first and underlined. A tap goes one level down through the
 * hosting Searches screen.
 */
public class SearchSubViewHolder extends BaseRecyclerViewHolder implements DataBindable<List<CategorySearchResult>> {
    private CategorySubView mSubView;
    /**
     * Null until setGdscCode is called. It is then passed on as "".
     */
    private String mGdscCode;

    public SearchSubViewHolder(CategorySubView subView) {
        super(subView);
        mSubView = subView;
    }

    public void setGdscCode(String gdscCode) {
        mGdscCode = gdscCode;
    }

    @Override
    public void bindData(List<CategorySearchResult> categoryList) {
        // A null list leaves the sub view as it was.
        if (categoryList == null) {
            return;
        }
        // The sub view lists the search result's own category entries.
        List<SearchResultDataList.CategorySearchResult> subList = new ArrayList<>();
        for (CategorySearchResult category : categoryList) {
            // Only the name, code and result count are carried over into the sub view's entry
            // type.
            SearchResultDataList.CategorySearchResult entry = new SearchResultDataList.CategorySearchResult(category.getCategoryName(), category.getCategoryCode());
            entry.setResultCount(category.getResultCount());
            subList.add(entry);
        }
        // setGdscCode has to run before bindData for the current category to be used in this sort.
        mSubView.sortCategoryResult(subList, mGdscCode != null ? mGdscCode : "");
    }
}
