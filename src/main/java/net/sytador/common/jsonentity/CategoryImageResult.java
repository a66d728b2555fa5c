package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Result of an image (classification) search: a page of goods, the page info and the categories
 * the goods fall in.
 */
public class CategoryImageResult extends JsonBaseObject {

    /**
     * Null when the answer has no PageInfo key, because Gson leaves unmatched fields at their
     * defaults.
     */
    @SerializedName("PageInfo")
    private CategoryImageResultInfo pageInfo;

    /**
     * Also null when the key is absent, so check it before iterating.
     */
    @SerializedName("ImageResult")
    private List<SytadorSearchAPIResult> imageResult;

    /**
     * Same shape as SearchResultData's "DumyData": groups of category counts.
     */
    @SerializedName("DumyData")
    private List<List<CategorySearchResult>> arrayOfCategorySearchResult;

    public CategoryImageResultInfo getPageInfo() {
        return pageInfo;
    }

    public List<SytadorSearchAPIResult> getImageResult() {
        return imageResult;
    }

    public List<List<CategorySearchResult>> getArrayOfCategorySearchResult() {
        return arrayOfCategorySearchResult;
    }
}
