/*
 * Maps a search API response with Gson. The root holds everything under the "d" key, whose
 * SearchResultData carries the page info, the goods list, nested category lists, a property block
 * and an "Expand" block of extra sections such as categories, brands, banners and more item lists.
 * Nested types are filled only through their field annotations, and callers reach them through
 * getters, starting from getSearchResultData. Counts arrive as JSON strings, and the int getters
 * parse them, giving 0 for null or empty text. A key missing from the JSON leaves its field null,
 * or 0 for ints, so list getters can return null.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.sytador.common.jsonentity.BannerDataList.BannerDataItem;

public class SearchResultDataList {
	private static final long serialVersionUID = -3443478126809519894L;

	/**
	 * Null when the response has no "d" key, so callers must check the result of
	 * getSearchResultData before going deeper.
	 */
	@SerializedName("d")
	private SearchResultData searchResultData;
	
	/**
	 * Has no getter of its own; SearchResultData.getTotalSize reads the private field directly,
	 * which Java allows between nested classes of one outer class.
	 */
	public static class PageInfo{
		@SerializedName("TotalSize")
		private int totalSize;
	}
	
	/**
	 * Holds the "Prop" block; both values come back as the raw JSON strings.
	 */
	public static class PropertyResult{
		@SerializedName("type")
		private String type;
		@SerializedName("url_mobile")
		private String urlMobile;
		
		public String getType() {
			return type;
		}
		public String getUrlMobile() {
			return urlMobile;
		}
	}
	
	/**
	 * One category entry with its result count. Gson builds it from the JSON, or code builds it by
	 * hand with the two-argument constructor.
	 */
	public static class CategorySearchResult {
		@SerializedName("ConnectUrl")
		private String connectUrl;
		@SerializedName("CategoryCode")
		private String categoryCode;
		@SerializedName("CategoryName")
		private String categoryName;
		@SerializedName("ResultCount")
		private int resultCount;

		/**
		 * No JSON key is annotated for this field; it starts at 0 on a new object and
		 * setSelectedState changes it.
		 */
		private int selectedState;
		
		public CategorySearchResult() {
			
		}

		/**
		 * Takes the name first and the code second, the reverse of the field order; connectUrl
		 * stays null and resultCount stays 0.
		 */
		public CategorySearchResult(String categoryName, String categoryCode) {
			this.categoryCode = categoryCode;
			this.categoryName = categoryName;
		}

		public String getCategoryCode() {
			return categoryCode;
		}

		public String getCategoryName() {
			return categoryName;
		}

		public int getResultCount() {
			return resultCount;
		}

		public void setCategoryCode(String categoryCode) {
			this.categoryCode = categoryCode;
		}

		public void setCategoryName(String categoryName) {
			this.categoryName = categoryName;
		}

		public void setResultCount(int resultCount) {
			this.resultCount = resultCount;
		}

		public int getSelectedState() {
			return selectedState;
		}

		public void setSelectedState(int selectedState) {
			this.selectedState = selectedState;
		}

		public String getConnectUrl() {
			return connectUrl;
		}

		public void setConnectUrl(String connectUrl) {
			this.connectUrl = connectUrl;
		}
	}
	
	public static class SearchBrand {
		@SerializedName("BRAND_NO")
		private String brandNo;
		@SerializedName("BRAND_NM")
		private String brandName;
		@SerializedName("LOGO_IMAGE")
		private String logoImage;
		@SerializedName("FEATURED_BRAND_YN")
		private String featuredBrandYn;
		
		public String getBrandName() {
			return brandName;
		}

		public String getBrandNo() {
			return brandNo;
		}

		/**
		 * True only for the exact string "Y"; "y", "N", an empty string or a missing key all give
		 * false.
		 */
		public boolean isFeaturedBrand() {
			return "Y".equals(featuredBrandYn);
		}

		public String getLogoImage() {
			return logoImage;
		}
		
		public void setFeaturedBrandYn(String featuredBrandYn) {
			this.featuredBrandYn = featuredBrandYn;
		}
	}

	/**
	 * Maps the "Expand" block. Most sections have a list and a separate count string, and each
	 * count getter reads only its own key, so a count can differ from the size of the matching
	 * list.
	 */
	public static class ExpendData{
		@SerializedName("DumyDataEx")
		private List<CategorySearchResult> categoryList;
		@SerializedName("SearchBrand")
		private List<SearchBrand> searchBrandList;
		@SerializedName("SearchQFlierCount")
		private String qFlierCount;
		@SerializedName("SearchQFlierInfo")
		private List<SytadorSearchAPIResult> searchQFlierList;
		@SerializedName("SearchPlusItems")
		private List<SytadorSearchAPIResult> plusItemList;
		@SerializedName("SearchShopMasterCount")
		private String shopMasterCount;
		@SerializedName("SearchShopMasterInfo")
		private List<BannerDataItem> shopMasterList;
		@SerializedName("SearchQSpecialCount")
		private String searchQSpecialCount;
		@SerializedName("SearchQSpecial")
		private List<BannerDataItem> searchQspecialList;
		@SerializedName("SearchShoppingTalkCount")
		private String searchShoppingTalkCount;
		@SerializedName("SearchShoppingTalkPost")
		private List<BannerDataItem> searchShoppingTalkPost;
		@SerializedName("SearchMinishopCount")
		private String searchMinishopCount;
		@SerializedName("SearchMiniShop")
		private List<BannerDataItem> searchMinishopList;
		@SerializedName("SearchCuratorCount")
		private String curatorCount;
		@SerializedName("SearchCuratorInfo")
		private List<BannerDataItem> curatorList;
		@SerializedName("SearchShopKeywordItems")
		private List<SytadorSearchAPIResult> shopKeywordList;
		@SerializedName("QSpecialKeywordPlus")
		private List<BannerDataItem> qspecialPlusList;


		public List<CategorySearchResult> getCategoryList() {
			return categoryList;
		}
		
		public List<BannerDataItem> getQspecialPlusList(){
			return qspecialPlusList;
		}
		
		public List<SearchBrand> getSearchBrandList() {
			return searchBrandList;
		}

		public List<SytadorSearchAPIResult> getSearchQFlierList() {
			return searchQFlierList;
		}
		
		/**
		 * Null or empty text gives 0 and "12" gives 12; text such as "12a" or "1.5" makes
		 * Integer.parseInt throw NumberFormatException. The other count getters in this class
		 * follow the same rule.
		 */
		public int getShopMasterCount() {
			return !TextUtils.isEmpty(shopMasterCount)? Integer.parseInt(shopMasterCount):0;
		}
		
		public int getCuratorCount(){
			return !TextUtils.isEmpty(curatorCount)? Integer.parseInt(curatorCount):0;
		}
		
		public List<BannerDataItem> getCuratorList(){
			return curatorList;
		}
		
		public List<BannerDataItem> getShopMasterList(){
			return shopMasterList;
		}
		
		public int getSearchShoppingTalkCount() {
			return !TextUtils.isEmpty(searchShoppingTalkCount)?Integer.parseInt(searchShoppingTalkCount):0;
		}
		
		public int getSearchMinishopCount() {
			return !TextUtils.isEmpty(searchMinishopCount)?Integer.parseInt(searchMinishopCount):0;
		}
		
		public int getSearchQSpecialCount(){
			return !TextUtils.isEmpty(searchQSpecialCount)?Integer.parseInt(searchQSpecialCount):0;
		}
		
		public List<BannerDataItem> getSearchQspecialList(){
			return searchQspecialList;
		}
		
		public List<BannerDataItem> getSearchShoppingTalkPost() {
			return searchShoppingTalkPost;
		}
		
		public List<BannerDataItem> getSearchMinishopList() {
			return searchMinishopList;
		}
		
		public List<SytadorSearchAPIResult> getPlusItemList() {
			return plusItemList;
		}
		
		public List<SytadorSearchAPIResult> getShopKeywordList() {
			return shopKeywordList;
		}

		public int getqFlierCount() {
			return !TextUtils.isEmpty(qFlierCount) ? Integer.parseInt(qFlierCount) : 0;
		}
	}

	public static class SearchResultData{
		@SerializedName("PageInfo")
		private PageInfo pageInfo;
		@SerializedName("Expand")
		private ExpendData expandData;
		@SerializedName("Prop")
		private PropertyResult propertyResult;
		@SerializedName("ResultList")
		private List<SytadorSearchAPIResult> goodsList;
		/**
		 * A list of category lists, kept in the nesting the JSON sends.
		 */
		@SerializedName("DumyData")
		private List<List<CategorySearchResult>> arrayOfCategorySearchResult;
		
		/**
		 * Falls back to 0 when the whole "PageInfo" block is missing; when only "TotalSize" is
		 * missing, Gson leaves the int at 0, so the result is also 0.
		 */
		public int getTotalSize() {
			return pageInfo != null ? pageInfo.totalSize: 0;
		}
		
		public List<SytadorSearchAPIResult> getGoodsList() {
			return goodsList;
		}

		public List<List<CategorySearchResult>> getArrayOfCategorySearchResult() {
			return arrayOfCategorySearchResult;
		}
		
		public ExpendData getExpandData() {
			return expandData;
		}

		public PropertyResult getPropertyResult() {
			return propertyResult;
		}
	}

	public SearchResultData getSearchResultData() {
		return searchResultData;
	}
}
