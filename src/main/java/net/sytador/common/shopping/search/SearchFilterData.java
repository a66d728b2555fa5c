/*
 * Holds what a search filter screen works from: brand, ship-from nation, available nation and
 * category lists, coupon data, and one editable SearchFilterInfo with the current choices. Callers
 * load the lists through the setters and build the info with either setSearchInfo or
 * setCategoryInfo. Each of those replaces any earlier info, so only the last call's values
 * survive. SearchFilterInfo is an inner (non-static) class, so it is created through an outer
 * instance. getSearchInfo hands out that same object, so edits made through it are seen by anyone
 * else holding this SearchFilterData.
 */
package net.sytador.common.shopping.search;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.jsonentity.CouponInfoList;
import net.sytador.common.jsonentity.SearchResultData;
import net.sytador.common.utils.FilterDeliveryUtil;

public class SearchFilterData {


    private List<SearchResultData.SearchBrand> searchBrandList;
    private List<CategorySearchResult> searchShipFromNationList;
    private List<CategorySearchResult> availableNationList;
    /**
     * Category lists grouped in an outer list, stored by reference as given.
     */
    private List<List<CategorySearchResult>> categoryList;
    private String lastDeliveryNationCode;
    private SearchFilterInfo searchInfo;

    private CouponInfoList couponList;

    public SearchFilterData() {

    }


    public void setCategoryData(List<List<CategorySearchResult>> list) {
        this.categoryList = list;
    }

    /**
     * Stores all four values by reference, so later changes the caller makes to these lists show
     * through the getters.
     */
    public void setFilterData(List<SearchResultData.SearchBrand> searchBrandList,
                              List<CategorySearchResult> shipFromNationList,
                              List<CategorySearchResult> availableNationList,
                              String lastDeliveryNationCode) {
        this.searchBrandList = searchBrandList;
        this.searchShipFromNationList = shipFromNationList;
        this.availableNationList = availableNationList;
        this.lastDeliveryNationCode = lastDeliveryNationCode;
    }

    /**
     * Builds price, brand, delivery, keyword, ship-to and coupon state from searchInfo, while the
     * category arrays keep their four empty-string defaults. A null argument leaves the current
     * info untouched. A null keywords list from searchInfo makes the constructor throw
     * NullPointerException at addAll.
     */
    public void setSearchInfo(SearchInfo searchInfo) {
        if (searchInfo != null) {
            this.searchInfo = new SearchFilterInfo(searchInfo.getFilterDelivery(),
                    searchInfo.getMinPrice(),
                    searchInfo.getMaxPrice(),
                    searchInfo.getBrandNo(),
                    searchInfo.getBrandName(),
                    searchInfo.getPartialMatchOnOff(),
                    searchInfo.getKeywords(),
                    searchInfo.getShipTo(),
                    searchInfo.getCouponNo());
        }
    }

    /**
     * Builds category-only state: the four category arrays are cloned from searchInfo, keywords
     * start empty and partial match starts as "on". The type-check array stays null because this
     * constructor does not call initTypeCheckArray. Replaces any info set by setSearchInfo.
     */
    public void setCategoryInfo(SearchInfo searchInfo) {
        if (searchInfo != null) {
            this.searchInfo = new SearchFilterInfo(searchInfo.getCategoryCode(),
                    searchInfo.getCategoryName(),
                    searchInfo.getCategoryCodesDefault(),
                    searchInfo.getCategoryNameDefault());
        }
    }

    public SearchFilterInfo getSearchInfo() {
        return searchInfo;
    }


    public List<CategorySearchResult> getAvailableNationList() {
        return availableNationList;
    }

    /**
     * Turns null or empty into "", so callers never get null here.
     */
    public String getLastDeliveryNationCode() {
        return !TextUtils.isEmpty(lastDeliveryNationCode) ? lastDeliveryNationCode : "";
    }

    public List<CategorySearchResult> getShippingList() {
        return searchShipFromNationList;
    }

    public List<SearchResultData.SearchBrand> getSearchBrandList() {
        return searchBrandList;
    }


    public List<List<CategorySearchResult>> getCategoryFilterSearchResult() {

        return categoryList;
    }

    public void setCouponInfo(CouponInfoList data) {
        couponList = data;
    }

    public CouponInfoList getCouponList() {
        return couponList;
    }

    /**
     * Current filter choices. Category state lives in four parallel slots: index 0 holds a
     * one-character code, and indexes 1 to 3 hold codes starting with "1", "2" or "3". The name
     * slots mirror the code slots.
     */
    public class SearchFilterInfo {
        private String keyword;

        private String oldSeletedCode;
        /**
         * Five flags, either derived from filterDelivery by initTypeCheckArray or replaced
         * wholesale through setTypeCheckArray.
         */
        private boolean[] typeCheck;
        private String partialMatchOnOff = "on";
        private String nation;
        private String[] categoryCode = new String[]{"", "", "", ""};
        private String[] categoryCodesDefault = new String[]{"", "", "", ""};
        private String[] categoryName = new String[]{"", "", "", ""};
        private String[] categoryNamesDefault = new String[]{"", "", "", ""};

        private List<String> keywords = new ArrayList<>();

        private String filterDelivery;
        private String minPrice;
        private String maxPrice;
        private String brandNo;
        private String brandName;
        private String shipTo;
        private String couponNo;

        /**
         * keywords is copied into a fresh list so later changes to the caller's list do not leak
         * in. typeCheck is derived from the just-stored filterDelivery, so that assignment must
         * come before initTypeCheckArray.
         */
        public SearchFilterInfo(String filterDelivery, String minPrice, String maxPrice, String brandNo, String brandName,
                                String partialMatchOnOff, List<String> keywords, String shipTo, String couponNo) {
            this.filterDelivery = filterDelivery;
            this.minPrice = minPrice;
            this.maxPrice = maxPrice;
            this.brandNo = brandNo;
            this.brandName = brandName;
            this.partialMatchOnOff = partialMatchOnOff;
            this.keywords = new ArrayList<>();
            this.keywords.addAll(keywords);
            this.shipTo = shipTo;
            this.couponNo = couponNo;
            initTypeCheckArray();
        }

        /**
         * The arrays are cloned so the caller's arrays stay independent. Each must have at least
         * four entries, since the getters index up to 3.
         */
        public SearchFilterInfo(String[] categoryCode, String[] categoryName, String[] cagategoryCodesDefault, String[] cagategoryNamesDefault) {
            this.categoryCode = categoryCode.clone();
            this.categoryName = categoryName.clone();
            this.categoryCodesDefault = cagategoryCodesDefault.clone();
            this.categoryNamesDefault = cagategoryNamesDefault.clone();
        }

        public void setBrandNo(String brandNo) {
            this.brandNo = brandNo;
        }

        /**
         * Null or empty comes back as "".
         */
        public String getCouponNo() {
            return !TextUtils.isEmpty(couponNo) ? couponNo : "";
        }

        public void setMinPrice(String minPrice) {
            this.minPrice = minPrice;
        }

        public void setMaxPrice(String maxPrice) {
            this.maxPrice = maxPrice;
        }

        public String getFilterDelivery() {
            return filterDelivery;
        }

        public String getShipTo() {
            return shipTo;
        }

        /**
         * True only for the exact lowercase string "on"; null or any other text reads as off.
         */
        public boolean isPartialMatchOnOff() {
            return "on".equals(partialMatchOnOff);
        }

        public String getBrandNo() {
            return !TextUtils.isEmpty(brandNo) ? brandNo : "";
        }

        /**
         * Returns the live list, so additions made by callers change this state.
         */
        public List<String> getKeywords() {
            return keywords;
        }

        public String getMinPrice() {
            return minPrice;
        }

        public String getMaxPrice() {
            return maxPrice;
        }


        /**
         * Returns the internal array itself, so writes to it change this filter.
         */
        public String[] getCategoryCode() {
            return categoryCode;
        }

        public String[] getCategoryName() {
            return categoryName;
        }

        public void setFilterDelivery(String typeMessage) {
            this.filterDelivery = typeMessage;
        }

        public void setShipTo(String shipTo) {
            this.shipTo = shipTo;
        }

        /**
         * Clears delivery, price, brand, nation, ship-to and coupon, then rebuilds typeCheck from
         * the cleared delivery value. Category slots and partial match are left as they are.
         * Keywords are cleared, but when activityType is 1 the first keyword is put back:
         * ["a","b"] becomes ["a"] for type 1 and [] otherwise.
         */
        public void setResetData(int activityType) {
            filterDelivery = "";
            initTypeCheckArray();
            minPrice = "";
            maxPrice = "";
            brandNo = "";
            brandName = "";
            nation = "";

            if (keywords != null && keywords.size() > 0) {
                String keyword = keywords.get(0);
                keywords.clear();
                if (activityType == 1) {
                    keywords.add(keyword);
                }
            }

            shipTo = "";
            couponNo = "";
        }

        public void setCateogryReset() {
            categoryCode = new String[]{"", "", "", ""};
            categoryName = new String[]{"", "", "", ""};
        }

        /**
         * Appends rather than replaces, so repeated calls grow the list.
         */
        public void setKeyword(String keyword) {
            keywords.add(keyword);
        }

        public String getKeyword() {
            return keyword;
        }


        /**
         * Picks the slot from the code. A code of length 1 goes to slot 0; a longer one goes to
         * slot 1, 2 or 3 by its first character, so "2015" lands in slot 2. A longer code starting
         * with any other character, or an empty code, changes nothing, and a null code throws. The
         * slot's previous code is saved in oldSeletedCode before it is overwritten.
         */
        public void setCategoryCode(String code, String name) {
            if (code.length() > 1) {
                if (code.startsWith("1")) {
                    oldSeletedCode = categoryCode[1];
                    categoryName[1] = name;
                    categoryCode[1] = code;
                } else if (code.startsWith("2")) {
                    oldSeletedCode = categoryCode[2];
                    categoryName[2] = name;
                    categoryCode[2] = code;
                } else if (code.startsWith("3")) {
                    oldSeletedCode = categoryCode[3];
                    categoryName[3] = name;
                    categoryCode[3] = code;
                }


            } else if (code.length() == 1) {
                oldSeletedCode = categoryCode[0];
                categoryName[0] = name;


                categoryCode[0] = code;
            }
        }

        public String getOldSeletedCode() {
            return oldSeletedCode;
        }

        /**
         * Step 0 clears every slot. Step 1 has no break and falls through into step 2, clearing
         * slots 2 and 3. Step 2 clears slot 3 only. Slot 1 survives steps 1 and 2, and any other
         * step does nothing.
         */
        public void removeCategory(int step) {
            switch (step) {
                case 0:
                    categoryCode = new String[]{"", "", "", ""};
                    categoryName = new String[]{"", "", "", ""};
                    break;
                case 1:
                    categoryCode[2] = "";
                    categoryName[2] = "";
                case 2:
                    categoryCode[3] = "";
                    categoryName[3] = "";
                    break;
            }
        }

        /**
         * Slot 1 code; safety turns null, empty or the text "null" into "".
         */
        public String getGdlcCode() {
            return safety(categoryCode[1]);
        }

        public String getGdmcCode() {
            return safety(categoryCode[2]);
        }

        public String getGdscCode() {
            return safety(categoryCode[3]);
        }

        /**
         * True only when all four code slots are null or empty; the first non-empty slot returns
         * false at once.
         */
        public boolean isCategoryEmpty() {
            boolean isEmpty = false;
            for (String code : categoryCode) {
                if (!TextUtils.isEmpty(code)) {
                    return isEmpty;
                }
            }
            isEmpty = true;

            return isEmpty;
        }


        /**
         * Scans from slot 3 down and returns the first non-empty index, so ["1","1001","",""]
         * gives 1. Returns 0 when every slot is empty or the array is null.
         */
        public int getLastCodeIndex() {
            if (categoryCode != null) {
                for (int i = 3; i >= 0; i--) {
                    if (!TextUtils.isEmpty(categoryCode[i])) {
                        return i;
                    }
                }
            }

            return 0;
        }


        /**
         * When no slot is filled this returns slot 0, which is then empty.
         */
        public String getLastCategoryCode() {
            return categoryCode[getLastCodeIndex()];
        }

        private String safety(String str) {
            return TextUtils.isEmpty(str) || "null".equals(str) ? "" : str;
        }

        public void setCouponNo(String couponNo) {
            this.couponNo = couponNo;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public String getBrandName() {
            return brandName;
        }

        /**
         * Stores the caller's array itself, so later edits the caller makes show up here.
         */
        public void setTypeCheckArray(boolean[] checkType) {
            this.typeCheck = checkType;
        }

        public boolean[] getTypeCheckArray() {
            return typeCheck;
        }

        /**
         * Fills indexes 0 to 4 from isQxDelivery, isTicket, isStorePickUp, isFree and isQuality,
         * in that order, each applied to filterDelivery. Readers of the array rely on these
         * positions.
         */
        public void initTypeCheckArray() {
            typeCheck = new boolean[]{false, false, false, false, false};
            for (int i = 0; i < 5; i ++) {
                if (i == 0) {
                    typeCheck[i] = FilterDeliveryUtil.isQxDelivery(filterDelivery);
                } else if (i == 1) {
                    typeCheck[i] = FilterDeliveryUtil.isTicket(filterDelivery);
                } else if (i == 2) {
                    typeCheck[i] = FilterDeliveryUtil.isStorePickUp(filterDelivery);
                } else if (i == 3) {
                    typeCheck[i] = FilterDeliveryUtil.isFree(filterDelivery);
                } else if (i == 4) {
                    typeCheck[i] = FilterDeliveryUtil.isQuality(filterDelivery);
                }
            }
        }

        public void setFilterNation(String nation) {
            this.nation = nation;
        }

        /**
         * Null or empty reads as "".
         */
        public String getNation() {
            return !TextUtils.isEmpty(nation) ? nation : "";
        }

        /**
         * Returns the same array as getTypeCheckArray.
         */
        public boolean[] getTypeCheck() {
            return typeCheck;
        }
    }
}
