package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryTopContents {


    /**
     * The payload sits under the JSON key "d". getData returns null if that key is missing.
     */
    @SerializedName(value = "d")
    private SearchCategoryData searchCategoryData;

    public SearchCategoryData getData() {
        return searchCategoryData;
    }

    /**
     * Each list is null when its key is absent from the response. BrandZone and CategorySpecial
     * reuse the item types from DataList and BannerDataList.
     */
    public static class SearchCategoryData {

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


    }


}
