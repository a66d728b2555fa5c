/*
 * Pairs one category search result with a row view type. data and viewType are fixed at
 * construction, while subList stays null until setSubList fills it.
 */
package net.sytador.common.shopping.search.filterholders;

import java.util.List;

import net.sytador.common.jsonentity.CategorySearchResult;

public class CategoryInfo {
    private CategorySearchResult data;
    private List<CategorySearchResult> subList;
    private int viewType;

    public CategoryInfo(int viewType, CategorySearchResult data) {
        this.viewType = viewType;
        this.data = data;
    }

    public int getViewType() {
        return viewType;
    }

    public CategorySearchResult getData() {
        return data;
    }

    public List<CategorySearchResult> getSubList() {
        return subList;
    }

    public void setSubList(List<CategorySearchResult> subList) {
        this.subList = subList;
    }
}
