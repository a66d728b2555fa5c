package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Top contents of a category or group page. Read through GsonRequest (which unwraps "d") or as
 * the "CategoryTopContents" object of CategoryTotalResult, the lists sit on this object; read
 * whole from {"d":{...}}, they sit in getData().
 */
public class CategoryTopContents extends JsonBaseObject {


    /**
     * The payload sits under the JSON key "d". getData returns null if that key is missing.
     */
    @SerializedName(value = "d")
    private SearchCategoryData searchCategoryData;

    /**	DealPlus 특가*/
    @SerializedName(value = "DealPlus")
    private List<SytadorSearchAPIResult> dealPlusList;

    /**	일일특가 */
    @SerializedName(value = "DailyDeal")
    private List<SytadorSearchAPIResult> dailyDealList;

    /**	공동구매 */
    @SerializedName(value = "GroupBuy")
    private List<SytadorSearchAPIResult> groupBuyList;

    /**	브랜드/지역특가	*/
    @SerializedName(value = "BrandZone")
    private List<DataList.DataItem>  brandZoneList;

    /**	BrandKeyword	*/
    @SerializedName(value = "BrandKeyword")
    private List<String> brandKeywordList;

    /**	PopularKeyword	*/
    @SerializedName(value = "PopularKeyword")
    private List<String> popularKeywordList;

    /**	CategorySpecial	*/
    @SerializedName(value = "CategorySpecial")
    private List<BannerDataList.BannerDataItem>  categorySpecialList;

    /**	GroupSpecial: special banners of a group page */
    @SerializedName(value = "GroupSpecial")
    private List<BannerDataList.BannerDataItem> groupSpecialList;

    /**	GroupKeyword: keywords of a group page */
    @SerializedName(value = "GroupKeyword")
    private List<ShoppingHomeDataList.KeywordData> groupKeywordList;

    /**	GroupCategoryQcash: large category blocks of a group page */
    @SerializedName(value = "GroupCategoryQcash")
    private List<GroupCategoryQcashContents> groupCategoryQcashList;

    /**	ImageClass: image classification tabs */
    @SerializedName(value = "ImageClass")
    private List<ImageClassfication> imageClassList;

    public SearchCategoryData getData() {
        return searchCategoryData;
    }

    /**
     * Each list is null when its key is absent from the response. BrandZone and CategorySpecial
     * reuse the item types from DataList and BannerDataList.
     */
    public List<SytadorSearchAPIResult> getDealPlusList() {
        return dealPlusList;
    }

    public List<SytadorSearchAPIResult> getDailyDealList() {
        return dailyDealList;
    }

    public List<SytadorSearchAPIResult> getGroupBuyList() {
        return groupBuyList;
    }

    public List<DataList.DataItem> getBrandZoneList() { return brandZoneList; }

    public List<String> getBrandKeywordList() { return brandKeywordList; }

    public List<String> getPopularKeywordList() { return popularKeywordList; }

    public List<BannerDataList.BannerDataItem>  getCategorySpecialList() { return categorySpecialList; }

    public List<BannerDataList.BannerDataItem> getGroupSpecialList() { return groupSpecialList; }

    public List<ShoppingHomeDataList.KeywordData> getGroupKeywordList() { return groupKeywordList; }

    public List<GroupCategoryQcashContents> getGroupCategoryQcashList() { return groupCategoryQcashList; }

    public List<ImageClassfication> getImageClassList() { return imageClassList; }

    /**
     * The contents under "d" of a response read whole; it has the same getters.
     */
    public static class SearchCategoryData extends CategoryTopContents {
    }


}
