/*
 * Gson binding for a category result response, pairing the category's top contents with its search
 * result data; both are exposed only through getters.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * 카테고리결과 데이터 엔터티 클래스
 */
public class CategoryTotalResult extends JsonBaseObject {

    @SerializedName("CategoryTopContents")
    private CategoryTopContents categoryTopContents;

    @SerializedName("CategorySearchResult")
    private SearchResultData searchResultData;

    public CategoryTopContents getCategoryTopContents() {
        return categoryTopContents;
    }

    public SearchResultData getSearchResultData() {
        return searchResultData;
    }

}
