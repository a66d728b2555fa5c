/*
 * Wraps one SearchResultData response for a search results screen and gives null-safe presence
 * checks, sizes, server-side total counts and item lookups for each section. The constructor reads
 * the goods list and page info once. When the expand data is present, it also reads every section
 * list into fields. Later getters read those cached fields or go back to the expand data. Paging
 * feeds new results through the addMore methods, which append into the held list objects, and the
 * isFull checks compare those growing sizes with the totals. The best-seller list is supplied
 * separately through its setter after construction.
 */
package net.sytador.common.shopping.search.adapter;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.jsonentity.BestSeller10;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.MobileAppContents;
import net.sytador.common.jsonentity.QstorePlusDataList;
import net.sytador.common.jsonentity.SearchResultData;
import net.sytador.common.jsonentity.SellerShopItemList;
import net.sytador.common.utils.AppUtils;

public class AdapterDataHelper {

    boolean isSellerShopOpened = false;

    private BestSeller10 bestSeller10List;

    private SearchResultData searchResultData;
    private SearchResultData.ExpendData expendData;
    private List<SytadorSearchAPIResult> goodsList;
    private SearchResultData.PageInfo pageInfo;

    private SellerShopItemList sellerShopList;
    private List<BannerDataItem> postList;
    private List<SytadorSearchAPIResult> plusItemsList;
    private List<SytadorSearchAPIResult> shopPlusList;
    private List<SearchResultData.SearchBrand> brandList;
    private List<QstorePlusDataList.QstorePlusItem> qStorePlusList;
    private List<SearchResultData.SearchGalleryInfo> galleryDataList;
    private List<BannerDataItem> miniShopList;
    private SearchResultData.SearchBrandShopInfo brandShopInfo;
    private List<BannerDataItem> qSpecialPlusList;
    private List<MobileAppContents> keywordSearchImageList;
    private List<CategorySearchResult> shippingList;
    private List<CategorySearchResult> availableNationList;
    private List<SytadorSearchAPIResult> squareMarketList;

    /**
     * A null response leaves every field null, so each has-method returns false, sizes and counts
     * return 0, and getters return null or an empty string.
     */
    public AdapterDataHelper(SearchResultData data) {
        this.searchResultData = data;
        if (searchResultData == null) {
            return;
        }

        expendData = data.getExpandData();
        goodsList = data.getGoodsList();
        pageInfo = data.getPageInfo();

        // Without expand data only the goods list and page info are filled; every section list
        // stays null, so those sections report nothing.
        if (expendData != null) {
            sellerShopList = expendData.getKeywordSearchSellerShopList();
            postList = expendData.getSearchShoppingTalkPost();
            squareMarketList = expendData.getSquareMarketInfo();

            plusItemsList = expendData.getPlusItemList();
            shopPlusList = expendData.getShopKeywordList();

            brandList = expendData.getSearchBrandList();
            qStorePlusList = expendData.getSearchQstorPlustList();
            galleryDataList = expendData.getGalleryList();
            miniShopList = expendData.getSearchMinishopList();
            qSpecialPlusList = expendData.getQspecialPlusList();
            keywordSearchImageList = expendData.getKeywordSearchImageList();
            brandShopInfo = expendData.getSearchBrandShopInfo();

            // Both nation lists are reordered once here, so their getters return the reordered
            // lists; a null or empty input passes through unchanged.
            shippingList = sortNationFromLocale(expendData.getSearchShipFromNationList());
            availableNationList = sortNationFromLocale(expendData.getAvailableNationList());
        }
    }

    public void setBestSeller10List(BestSeller10 data) {
        this.bestSeller10List = data;
    }

    /**
     * The total comes from the page info, which setPageInfo may replace during paging, and is 0
     * when no page info exists.
     */
    public int getGoodsItemTotalCount() {
        int totalSize = 0;

        if (pageInfo != null) {
            totalSize = pageInfo.getTotalSize();
        }

        return totalSize;
    }

    public boolean hasRelativeKeyword() {
        boolean hasRelativeKeyword = false;

        if (expendData != null) {
            List<String> keywordList = expendData.getRelatedKeywordList();

            if (keywordList != null && keywordList.size() > 0) {
                hasRelativeKeyword = true;
            }
        }

        return hasRelativeKeyword;
    }

    public List<String> getRelatedKeywordList() {
        // Gives null rather than an empty list when there are no related keywords, so callers
        // should check hasRelativeKeyword first.
        return (hasRelativeKeyword()) ? expendData.getRelatedKeywordList() : null;
    }

    public boolean hasGoodsList() {
        return (goodsList != null && goodsList.size() > 0) ? true : false;
    }

    /**
     * The index is not range-checked here, so a position outside the loaded goods throws from the
     * list's get.
     */
    public SytadorSearchAPIResult getGoodsItem(int itemPos) {
        return (goodsList != null) ? goodsList.get(itemPos) : null;
    }

    public boolean hasCategorySearchResult() {
        boolean hasCategorySearchResult = false;

        if (searchResultData != null && searchResultData.getArrayOfCategorySearchResult() != null && searchResultData.getArrayOfCategorySearchResult().size() > 0) {
            // Only the first group of the category result array is used.
            List<CategorySearchResult> searchResultList = searchResultData.getArrayOfCategorySearchResult().get(0);
            if (searchResultList != null && searchResultList.size() > 0) {
                hasCategorySearchResult = true;
            }
        }

        return hasCategorySearchResult;
    }

    /**
     * Has the same first-group rule as hasCategorySearchResult, and gives null for an empty array.
     */
    public List<CategorySearchResult> getCategorySearchResult() {
        return (searchResultData != null && searchResultData.getArrayOfCategorySearchResult() != null && searchResultData.getArrayOfCategorySearchResult().size() > 0) ?
                searchResultData.getArrayOfCategorySearchResult().get(0) : null;
    }

    public int getGoodsListSize() {
        return (goodsList != null) ? goodsList.size() : 0;
    }

    public String getLastDeliveryNationCode() {
        return (expendData != null) ? expendData.getLastDeliveryNationCode() : "";
    }

    /**
     * A null argument is ignored, so the earlier page info and its total size stay in effect.
     */
    public void setPageInfo(SearchResultData.PageInfo pageInfo) {
        if (pageInfo != null) {
            this.pageInfo = pageInfo;
        }
    }

    public SearchResultData.PageInfo getPageInfo() {
        return (pageInfo != null) ? pageInfo : null;
    }

    public boolean hasPriceRangeInfo() {
        return (expendData != null && expendData.getSearchPriceRangeInfoList() != null &&
                expendData.getSearchPriceRangeInfoList().size() > 0);
    }

    public List<SearchResultData.SearchDetailPriceRangeInfo> getPriceRangeInfoList() {
        return (expendData != null) ? expendData.getSearchPriceRangeInfoList() : null;
    }

    // Moves the nation matching the current locale to the second position of the list
    private List<CategorySearchResult> sortNationFromLocale(List<CategorySearchResult> nationList) {
        List<CategorySearchResult> localNationList = nationList;

        if (nationList != null && nationList.size() > 0) {
            // Chooses the code to match against category codes. CN/HK packages and the hub package
            // use the device locale's country, or its language when the country is empty. Other
            // packages use the nation_cd string resource.
            String currentNationCode = "";
            if (AppUtils.getPackageCNorHK(CommApplication.sAppContext) || CommApplication.sAppContext.getPackageName().equals("net.sytador.shopping.hub")) {
                currentNationCode = CommApplication.sAppContext.getResources().getConfiguration().locale.getCountry();
                if (TextUtils.isEmpty(currentNationCode)) {
                    currentNationCode = CommApplication.sAppContext.getResources().getConfiguration().locale.getLanguage();
                }
            } else {
                currentNationCode = CommApplication.sAppContext.getResources().getString(R.string.nation_cd);
            }

            // A fresh list is built, so the caller's list keeps its order.
            localNationList = new ArrayList<>();

            CategorySearchResult localNationModel = null;
            for (CategorySearchResult modelItem : nationList) {
                // Every matching entry is skipped from the copy, but only the last match is kept
                // for reinsertion, so duplicate matches collapse to one; an empty code matches
                // nothing and the list is copied as is.
                if (!TextUtils.isEmpty(currentNationCode) && currentNationCode.equalsIgnoreCase(modelItem.getCategoryCode())) {
                    localNationModel = modelItem;
                    continue;
                }

                localNationList.add(modelItem);
            }

            if (localNationModel != null) {
                // Math.min keeps the index valid when the match was the only entry. For example,
                // code "kr" turns [KR, US, JP] into [US, JP] and then [US, KR, JP], while [KR]
                // becomes [] and the entry is inserted at 0.
                localNationList.add(Math.min(1, localNationList.size()), localNationModel);
            }
        }

        return localNationList;
    }

    public boolean hasPlusItemsList() {
        return (plusItemsList != null && plusItemsList.size() > 0) ? true : false;
    }

    public int getPlusItemSize() {
        return plusItemsList != null ? plusItemsList.size() : 0;
    }

    public SytadorSearchAPIResult getPlusItem(int itemPos) {
        // Unlike getGoodsItem, this returns null for an empty list as well as a null one; the
        // index is still unchecked.
        return hasPlusItemsList() ? plusItemsList.get(itemPos) : null;
    }

    public List<CategorySearchResult> getShippingList() {
        return shippingList;
    }

    public List<CategorySearchResult> getAvailableNationList() {
        return availableNationList;
    }

    public boolean hasShopPlusList() {
        return (shopPlusList != null && shopPlusList.size() > 0) ? true : false;
    }

    public List<SytadorSearchAPIResult> getShopPlusList() {
        return shopPlusList;
    }

    public boolean hasBannerData() {
        boolean hasBannerData = false;

        if (expendData != null) {
            // Presence of a banner is decided only by a non-empty connect URL; the image URL is
            // not checked.
            String bannerUrl = expendData.getSearchExtendOption().getBannerConnectUrl();
            if (!TextUtils.isEmpty(bannerUrl)) {
                hasBannerData = true;
            }
        }

        return hasBannerData;
    }

    public String getBannerImageUrl() {
        return (expendData != null) ? expendData.getSearchExtendOption().getBannerImg() : "";
    }

    public String getBannerConnectUrl() {
        return (expendData != null) ? expendData.getSearchExtendOption().getBannerConnectUrl() : "";
    }

    private boolean hasBrandList() {
        // True when either a non-empty brand list exists or brand shop info carries a positive
        // brand number.
        return (brandList != null && brandList.size() > 0) || (brandShopInfo != null && brandShopInfo.getBrandNo() > 0);
    }

    public boolean isBrandExtend() {
          return (expendData != null && expendData.getSearchExtendOption() != null
                  && expendData.getSearchExtendOption().isBrandSearchAreaOpen());
    }

    public SearchResultData.SearchBrandShopInfo getSearchBrandShopInfo() {
        return brandShopInfo;
    }

    public List<SearchResultData.SearchBrand> getSearchBrandList() {
        return (expendData != null) ? expendData.getSearchBrandList() : null;
    }

    public boolean hasSellerShopList() {
        return (sellerShopList != null && sellerShopList.size() > 0) ? true : false;
    }

    public int getSellerShopTotalCount() {
        // This is the server's count of all matching seller shops, which can exceed the number of
        // entries loaded in sellerShopList.
        return (expendData != null) ? expendData.getKeywordSearchSellerShopCount() : 0;
    }

    public int getSellerShopListSize() {
        return (sellerShopList != null) ? sellerShopList.size() : 0;
    }

    public SellerShopItemList.SellerShopItem getSellerShopItem(int itemPos) {
        return (sellerShopList != null) ? sellerShopList.get(itemPos) : null;
    }

    public int getSearchImageTotalCount() {
        return (expendData != null) ? expendData.getBasicSearchImageCount() : 0;
    }

    public boolean hasStorePlusList() {
        return (qStorePlusList != null && qStorePlusList.size() > 0) ? true : false;
    }

    public List<QstorePlusDataList.QstorePlusItem> getStorePlusList() {
        return qStorePlusList;
    }

    private boolean hasGalleryList() {
        return (galleryDataList != null && galleryDataList.size() > 0);
    }

    private int getGalleryDataListSize() {
        return (hasGalleryList()) ? galleryDataList.size() : 0;
    }

    private List<SearchResultData.SearchGalleryInfo> getGalleryDataList() {
        return galleryDataList;
    }

    public int getSearchGalleryTotalCount() {
        return (expendData != null) ? expendData.getSearchGalleryCount() : 0;
    }

    public boolean hasMiniShopList() {
        return (miniShopList != null && miniShopList.size() > 0) ? true : false;
    }

    public int getMiniShopListSize() {
        return miniShopList != null ? miniShopList.size() : 0;
    }

    public int getSearchMiniShopTotalCount() {
        return (expendData != null) ? expendData.getSearchMinishopCount() : 0;
    }

    public BannerDataItem getMiniShopItem(int itemPos) {
        return (miniShopList != null) ? miniShopList.get(itemPos) : null;
    }

    public boolean hasPostList() {
        return (postList != null && postList.size() > 0) ? true : false;
    }

    public int getSearchShoppingTalkTotalCount() {
        return (expendData != null) ? expendData.getSearchShoppingTalkCount() : 0;
    }

    public List<BannerDataItem> getPostList() {
        return postList;
    }

    public boolean hasSquareMarketList() {
        return (squareMarketList != null && squareMarketList.size() > 0) ? true : false;
    }

    public int getSquareMarketListSize() {
        return squareMarketList != null ? squareMarketList.size() : 0;
    }

    public int getSquareMarketTotalCount() {
        return (expendData != null) ? expendData.getSqaureMarketCount() : 0;
    }

    public SytadorSearchAPIResult getSquareMarketItem(int itemPos) {
        return (squareMarketList != null) ? squareMarketList.get(itemPos) : null;
    }

    /**
     * Appends only when the response included a goods list. When it was absent the new items are
     * dropped and the list stays null. When the list exists, a null argument throws
     * NullPointerException from addAll.
     */
    public void addMoreGoodsList(List<SytadorSearchAPIResult> moreGoodsList) {
        if (goodsList != null) {
            goodsList.addAll(moreGoodsList);
        }
    }

    /**
     * Same rule as addMoreGoodsList: items are appended only to a mini shop list that came with
     * the response.
     */
    public void addMoreMiniShopList(List<BannerDataItem> moreMiniShopList) {
        if (miniShopList != null) {
            miniShopList.addAll(moreMiniShopList);
        }
    }

    /**
     * Same rule as addMoreGoodsList: items are appended only to a post list that came with the
     * response.
     */
    public void addMorePostList(List<BannerDataItem> morePostList) {
        if (postList != null) {
            postList.addAll(morePostList);
        }
    }

    /**
     * Same rule as addMoreGoodsList: items are appended only to a square market list that came
     * with the response.
     */
    public void addMoreSquareMarketList(List<SytadorSearchAPIResult> moreSquareMarketList) {
        if (squareMarketList != null) {
            squareMarketList.addAll(moreSquareMarketList);
        }
    }

    public boolean hasQspecialList() {
        return (qSpecialPlusList != null && qSpecialPlusList.size() > 0);
    }

    public List<BannerDataItem> getQspecialPlusList() {
        return qSpecialPlusList;
    }

    /**
     * True once the loaded goods reach the page total. For example, with a total of 120 and 40
     * loaded it is false, and after two more pages of 40 it is true. With no page info the total
     * is 0, so it is always true.
     */
    public boolean isGoodsItemsFull() {
        return (getGoodsItemTotalCount() <= getGoodsListSize()) ? true : false;
    }

    public SearchResultData.SearchGalleryInfo getGalleryItem(int pos) {
        return (hasGalleryList()) ? galleryDataList.get(pos) : null;
    }

    /**
     * Compares the server's gallery count with the loaded gallery items. It is true whenever the
     * expand data is missing, since both sides are then 0.
     */
    public boolean isGalleryItemFull() {
        return (getSearchGalleryTotalCount() <= getGalleryDataListSize()) ? true : false;
    }

    /**
     * Same rule as addMoreGoodsList: items are appended only to a gallery list that came with the
     * response.
     */
    public void addMoreGalleryItemList(List<SearchResultData.SearchGalleryInfo> list) {
        if (galleryDataList != null) {
            galleryDataList.addAll(list);
        }
    }

    /**
     * Returns 0 until setBestSeller10List has been called with non-null data.
     */
    public int getBestSellerSize() {
        return bestSeller10List != null ? bestSeller10List.size() : 0;
    }

    public boolean hasBestSellerContents() {
        return bestSeller10List != null && bestSeller10List.size() > 0 ? true : false;
    }

    public SytadorSearchAPIResult getBestSellerItem(int pos) {
        // Returns null while the best-seller data is unset or empty; a position past its size is
        // not checked here.
        return hasBestSellerContents() ? bestSeller10List.get(pos) : null;
    }

    public boolean hasImageForKeywordList() {
        return keywordSearchImageList != null && keywordSearchImageList.size() > 0;
    }

    public List<MobileAppContents> getImageForKeywordList() {
        return keywordSearchImageList;
    }

}
