/*
 * Maps a search response parsed by Gson into nested models: paging counters, the goods result
 * list, grouped category results, an "Expand" block of side sections and a property link. Numbers
 * arrive as JSON strings and are turned into ints by getters. A null or empty string gives 0, and
 * non-numeric text makes Integer.parseInt throw NumberFormatException. Yes/no values become
 * booleans only for the exact text "Y", and the partial-match flag is turned into "on" or "off".
 * Gson fills the private fields through their SerializedName keys, so renaming a field keeps
 * parsing intact but changing a key breaks it.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.sytador.common.utils.QMathUtils;

/**
 * Extends JsonBaseObject; the top-level object has no setters, so its state comes only from
 * parsing and is read through the getters.
 */
public class SearchResultData extends JsonBaseObject {

    private static final long serialVersionUID = -3443478126809519894L;

    @SerializedName("PageInfo")
    private PageInfo pageInfo;
    @SerializedName("ResultList")
    private List<SytadorSearchAPIResult> goodsList;
    @SerializedName("DumyData")
    private List<List<CategorySearchResult>> arrayOfCategorySearchResult;
    @SerializedName("Expand")
    private ExpendData expandData;
    @SerializedName("Prop")
    private PropertyResult propertyResult;
    @SerializedName("PartialMatch")
    private String partialMatch;


    /**
     * Compares with the literal first, so a null field gives "off" without a null check; "TRUE" or
     * "true" give "on", while "1", "yes" or null give "off".
     */
    public String getPartialMatch() {
        return "true".equalsIgnoreCase(partialMatch) ? "on": "off";
    }

    public PageInfo getPageInfo() {
        return pageInfo;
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

    /**
     * Paging and count values for the search; every count is kept as the raw JSON string and
     * converted again on each getter call through toInteger.
     */
    public static class PageInfo {
        @SerializedName("TotalSize")
        private String totalSize;
        @SerializedName("PageSize")
        private String pageSize;
        @SerializedName("AllItemCount")
        private String allItemCount;
        @SerializedName("DomesticItemCount")
        private String domesticItemCount;
        @SerializedName("GlobalItemCount")
        private String globalItemCount;

        public int getTotalSize() {
            return toInteger(totalSize);
        }

        public int getPageSize() {
            return toInteger(pageSize);
        }

        public int getAllItemCount() {
            return toInteger(allItemCount);
        }

        public int getDomesticItemCount() {
            return toInteger(domesticItemCount);
        }

        public int getGlobalItemCount() {
            return toInteger(globalItemCount);
        }

        /**
         * Turns a count string into an int: null or "" gives 0 and "40" gives 40. Text such as
         * "1,200", " 5" or a value past Integer.MAX_VALUE throws NumberFormatException, which is
         * not caught here. It is public, so other code can apply the same rule.
         */
        public int toInteger(String count) {
            return !TextUtils.isEmpty(count) ? Integer.parseInt(count) : 0;
        }

    }

    /**
     * Optional side sections of the search result keyed under "Expand"; any of them is null when
     * the server omits its key. Most list fields have a companion count string, and only some
     * counts are exposed as ints, parsed with the same empty-gives-0 rule as PageInfo.toInteger.
     */
    public static class ExpendData {
        @SerializedName("QStorePlus")
        private List<QstorePlusDataList.QstorePlusItem> searchQstorPlustList;
        @SerializedName("DumyDataEx")
        private List<CategorySearchResult> categoryList;
        @SerializedName("QSpecialKeywordPlus")
        private List<BannerDataItem> qspecialPlusList;
        @SerializedName("SearchBrand")
        private List<SearchBrand> searchBrandList;
        @SerializedName("KeywordSearchImage")
        private List<MobileAppContents> keywordSearchImageList;
        @SerializedName("KeywordSearchImageCount")
        private String keywordSearchImageCount;
        @SerializedName("SearchQSquareQFlierInfoAll")
        private List<SytadorSearchAPIResult> squareMarketInfo;
        @SerializedName("SearchQSquareQFlierInfoAllCount")
        private String sqaureMarketCount;
        @SerializedName("KeywordSearchSellerShopCount")
        private String keywordSearchSellerShopCount;
        @SerializedName("KeywordSearchSellerShop")
        private SellerShopItemList keywordSearchSellerShopList;
        @SerializedName("SearchBrandShopInfo")
        private SearchBrandShopInfo searchBrandShopInfo;
        @SerializedName("SearchQSpecial")
        private List<BannerDataItem> searchQspecialList;
        @SerializedName("SearchQSpecialCount")
        private String searchQSpecialCount;
        @SerializedName("SearchShoppingTalkPost")
        private List<BannerDataItem> searchShoppingTalkPost;
        @SerializedName("SearchShoppingTalkCount")
        private String searchShoppingTalkCount;
        @SerializedName("SearchMiniShop")
        private List<BannerDataItem> searchMinishopList;
        @SerializedName("SearchMinishopCount")
        private String searchMinishopCount;
        @SerializedName("SearchPlusItems")
        private List<SytadorSearchAPIResult> plusItemList;
        @SerializedName("SearchShopKeywordItems")
        private List<SytadorSearchAPIResult> shopKeywordList;
        @SerializedName("LastDeliveryNationCode")
        private String lastDeliveryNationCode;
        @SerializedName("SearchShipFromNationList")
        private List<CategorySearchResult> searchShipFromNationList;
        @SerializedName("AvailableShippingNationList")
        private List<CategorySearchResult> availableNationList;
        @SerializedName("SearchMobileExtendOption")
        private SearchExtendOption searchExtendOption;
        @SerializedName("SearchQFlierInfo")
        private List<SytadorSearchAPIResult> searchQFlierList;
        @SerializedName("SearchQFlierCount")
        private String qFlierCount;
        @SerializedName("SearchShopMasterInfo")
        private List<BannerDataItem> shopMasterList;
        @SerializedName("SearchShopMasterCount")
        private String shopMasterCount;
        @SerializedName("SearchCuratorInfo")
        private List<BannerDataItem> curatorList;
        @SerializedName("SearchCuratorCount")
        private String curatorCount;
        @SerializedName("RelatedKeyword")
        private List<String> relatedKeywordList;
        @SerializedName("BasicSearchImage")
        private List<MobileAppContents> basicSearchImageList;
        @SerializedName("BasicSearchImageCount")
        private String basicSearchImageCount;
        @SerializedName("SearchQSquareInfo")
        private List<SytadorSearchAPIResult> searchQsquareInfo;
        @SerializedName("SearchQSquareCount")
        private String searchQsquareCount;
        @SerializedName("SearchDetailPriceRangeList")
        private List<SearchDetailPriceRangeInfo> searchPriceRangeInfoList;

        @SerializedName("SearchGalleryInfo")
        private List<SearchGalleryInfo> galleryList;
        @SerializedName("SearchGalleryCount")
        private String searchGalleryCount;

        public List<SearchDetailPriceRangeInfo> getSearchPriceRangeInfoList() {
            return searchPriceRangeInfoList;
        }

        public List<SearchGalleryInfo> getGalleryList() {
            return galleryList;
        }

        public List<CategorySearchResult> getCategoryList() {
            return categoryList;
        }

        public List<BannerDataItem> getQspecialPlusList() {
            return qspecialPlusList;
        }

        public List<SearchBrand> getSearchBrandList() {
            return searchBrandList;
        }

        public List<MobileAppContents> getKeywordSearchImageList() {
            return keywordSearchImageList;
        }

        /**
         * Returned as the raw string, unlike the int count getters, so callers must parse it
         * themselves and handle null.
         */
        public String getKeywordSearchImageCount() {
            return keywordSearchImageCount;
        }

        public List<SytadorSearchAPIResult> getSquareMarketInfo() {
            return squareMarketInfo;
        }

        /**
         * Null or empty gives 0; otherwise it is parsed and throws NumberFormatException on
         * non-numeric text. The other int count getters in this class follow the same pattern.
         */
        public int getSqaureMarketCount() {
            return !TextUtils.isEmpty(sqaureMarketCount) ? Integer.parseInt(sqaureMarketCount) : 0;
        }

        public List<QstorePlusDataList.QstorePlusItem> getSearchQstorPlustList() {
            return searchQstorPlustList;
        }

        public int getKeywordSearchSellerShopCount() {
            return !TextUtils.isEmpty(keywordSearchSellerShopCount) ? Integer.parseInt(keywordSearchSellerShopCount) : 0;
        }

        /**
         * A single list-holder object rather than a List, unlike the other sections.
         */
        public SellerShopItemList getKeywordSearchSellerShopList() {
            return keywordSearchSellerShopList;
        }

        public SearchBrandShopInfo getSearchBrandShopInfo() {
            return searchBrandShopInfo;
        }

        public int getSearchShoppingTalkCount() {
            return !TextUtils.isEmpty(searchShoppingTalkCount) ? Integer.parseInt(searchShoppingTalkCount) : 0;
        }

        public int getSearchMinishopCount() {
            return !TextUtils.isEmpty(searchMinishopCount) ? Integer.parseInt(searchMinishopCount) : 0;
        }

        public int getSearchQSpecialCount() {
            return !TextUtils.isEmpty(searchQSpecialCount) ? Integer.parseInt(searchQSpecialCount) : 0;
        }

        public List<BannerDataItem> getSearchQspecialList() {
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

        public String getLastDeliveryNationCode() {
            return lastDeliveryNationCode;
        }

        public List<CategorySearchResult> getSearchShipFromNationList() {
            return searchShipFromNationList;
        }

        public List<CategorySearchResult> getAvailableNationList() {
            return availableNationList;
        }

        public SearchExtendOption getSearchExtendOption() {
            return searchExtendOption;
        }

        public List<MobileAppContents> getBasicSearchImageList() {
            return basicSearchImageList;
        }

        public int getBasicSearchImageCount() {
            return !TextUtils.isEmpty(basicSearchImageCount) ? Integer.parseInt(basicSearchImageCount) : 0;
        }

        public List<String> getRelatedKeywordList() {
            return relatedKeywordList;
        }

        /**
         * Not derived from galleryList, so it is 0 when the count key is missing even if the list
         * has entries.
         */
        public int getSearchGalleryCount() {
            return  !TextUtils.isEmpty(searchGalleryCount) ? Integer.parseInt(searchGalleryCount) : 0;
        }
    }

    /**
     * Price steps for one currency, read from snake_case keys; the list holds Integer values
     * exactly as given, with no sorting or range checks here.
     */
    public static class SearchDetailPriceRangeInfo {
        @SerializedName("currency")
        private String currency;
        @SerializedName("price_range_list")
        private List<Integer> priceList;

        public List<Integer> getPriceList() {
            return priceList;
        }

        public String getCurrency() {
            return currency;
        }
    }

    /**
     * Brand shop header read from upper-case keys; numbers are parsed on access and the two Y/N
     * flags become booleans.
     */
    public static class SearchBrandShopInfo {
        @SerializedName("BRAND_URL")
        private String brandUrl;
        @SerializedName("BRAND_NM")
        private String brandNm;
        @SerializedName("BRAND_NO")
        private String brandNo;
        @SerializedName("BRAND_SCALE")
        private String brandScale;
        @SerializedName("TOTAL_COUNT")
        private String totalCount;
        @SerializedName("DESCRIPTION")
        private String description;
        @SerializedName("SHOW_SHOPPING_TALK_YN")
        private String showShoppingYn;
        @SerializedName("COUPON_YN")
        private String couponYn;
        @SerializedName("LOGO_IMAGE")
        private String logoImage;

        /**
         * Parsed to int here, whereas SearchBrand.getBrandNo returns the raw string; null or empty
         * gives 0 and non-numeric text throws NumberFormatException.
         */
        public int getBrandNo() {
            return !TextUtils.isEmpty(brandNo) ? Integer.parseInt(brandNo) : 0;
        }

        public String getBrandNm() {
            return brandNm;
        }

        public String getLogoImage() {
            return logoImage;
        }

        public String getBrandScale() {
            return brandScale;
        }

        public String getBrandUrl() {
            return brandUrl;
        }

        public int getTotalCount() {
            return !TextUtils.isEmpty(totalCount) ? Integer.parseInt(totalCount) : 0;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Case-sensitive: only "Y" is true, while "y", "N" or null give false.
         */
        public boolean isCoupon() {
            return "Y".equals(couponYn);
        }

        /**
         * Reads the SHOW_SHOPPING_TALK_YN key and applies the same exact-"Y" rule as isCoupon.
         */
        public boolean isShowShopping() {
            return "Y".equals(showShoppingYn);
        }
    }

    /**
     * One brand entry of the Expand block's brand list; the brand number stays a string.
     */
    public static class SearchBrand {
        @SerializedName("BRAND_NO")
        private String brandNo;
        @SerializedName("BRAND_NM")
        private String brandName;
        @SerializedName("FEATURED_BRAND_YN")
        private String featuredBrandYn;
        @SerializedName("LOGO_IMAGE")
        private String logoImage;

        public String getBrandName() {
            return brandName;
        }

        public String getBrandNo() {
            return brandNo;
        }

        public boolean isFeaturedBrand() {
            return "Y".equals(featuredBrandYn);
        }

        public String getLogoImage() {
            return logoImage;
        }

        /**
         * The only setter in this class's nested models; it overwrites the parsed flag, and
         * isFeaturedBrand turns true only if the new value is exactly "Y".
         */
        public void setFeaturedBrandYn(String featuredBrandYn) {
			this.featuredBrandYn = featuredBrandYn;
		}
    }

    /**
     * Type string and mobile URL from the "Prop" key, passed through unchanged.
     */
    public static class PropertyResult {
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
     * Two range bounds and a currency code, all kept as strings; the "currency" key maps to
     * currencyCode.
     */
    public static class PriceRangeInfo {
        @SerializedName("currency")
        private String currencyCode;
        @SerializedName("second_range")
        private String secondRange;
        @SerializedName("first_range")
        private String firstRange;

        public String getCurrencyCode() {
            return currencyCode;
        }

        public String getFirstRange() {
            return firstRange;
        }

        public String getSecondRange() {
            return secondRange;
        }
    }

    /**
     * Gallery profile entry. Its counts go through QMathUtils.parseInt instead of the
     * isEmpty-plus-Integer.parseInt pattern used elsewhere in this class, so empty or bad text is
     * handled however that helper handles it.
     */
    public static class SearchGalleryInfo {
        @SerializedName("CustNo")
        private String custNo;
        @SerializedName("FollowerCount")
        private String followerCount;
        @SerializedName("GalleryType")
        private String galleryType;
        @SerializedName("GalleryURL")
        private String galleryUrl;
        @SerializedName("Introduction")
        private String introduction;
        @SerializedName("LiveSquareYN")
        private String liveSquareYn;
        @SerializedName("PenName")
        private String penName;
        @SerializedName("ProfileImage")
        private String profileImage;
        @SerializedName("RecommendCount")
        private String recommandCount;
        @SerializedName("VisitCount")
        private String visitCount;

        public String getProfileImage() {
            return profileImage;
        }

        public String getPenName() {
            return penName;
        }

        public String getIntroduction() {
            return introduction;
        }

        public int getVisitCount() {
            return QMathUtils.parseInt(visitCount);
        }

        /**
         * Reads followerCount, mapped from the FollowerCount key.
         */
        public int getFellowCount() {
            return QMathUtils.parseInt(followerCount);
        }

        /**
         * Reads recommandCount, mapped from the RecommendCount key.
         */
        public int getRecommendsCount() {
            return QMathUtils.parseInt(recommandCount);
        }

        public String getGalleryType() {
            return galleryType;
        }

        /**
         * True only for the exact text "Y".
         */
        public boolean isLiveSquareOn() {
            return "Y".equals(liveSquareYn);
        }


        public String getGalleryUrl() {
            return galleryUrl;
        }

    }

}
