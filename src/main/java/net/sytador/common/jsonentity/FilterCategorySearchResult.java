package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of GetSearchCategoryInfo for the search filter: the categories of the level asked for
 * (large categories when no code is sent, the mid categories of gdlc_cd, the small ones of
 * gdmc_cd) with their result counts.
 */
public class FilterCategorySearchResult extends JsonBaseObject {

    /**
     * Null when the answer has no ResultList key, so check it before iterating.
     */
    @SerializedName("ResultList")
    private List<CategorySearchResult> resultList;

    public List<CategorySearchResult> getResultList() {
        return resultList;
    }
}
