/*
 * Holds the conditions of one product search and carries them between Android components as a
 * Parcelable. These conditions are a base keyword with refine keywords, four-level category code
 * and name arrays, and delivery, price, brand, coupon, ship-to and sort filters. Most constructors
 * also snapshot default copies of the category arrays, and isCategoryChanged, isFilterApplied,
 * appliedPrice and isShipToChanged compare the current state against those defaults. Mutators such
 * as setCategoryCode, removeCategoryCode, removeKeyword and setFilterSearchInfo keep searchType,
 * the step/value pair, searchInput and keywordCount in step with the arrays and keyword list.
 * getUri turns the state into a query URL, and the getResearchYn methods and getFilerViewStateData
 * derive flags for the UI.
 */
package net.sytador.common.shopping.search;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.jsonentity.SearchExtendOption;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.search.activity.SearchCategoryActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.FilterDeliveryUtil;
import net.sytador.common.utils.PriceUtils;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.utils.UriHelper;

public class SearchInfo implements Parcelable {

    public static final String KEY_SEARCH_INFO = "searchHistory";

    /**
     * Set inside this class only to "GC", "LC", "MC", "SC" (by category depth) or "RE" (after
     * keyword edits); otherwise it holds whatever a constructor received.
     */
    public String searchType;
    private String searchInput = "";
    private String filterDelivery;
    private String minPrice;
    private String maxPrice;
    private String brandNo;
    private String brandName;
    /**
     * Starts as "on", the only value isPartialMatchOnOff reports as true.
     */
    private String partialMatchOnOff = "on";
    /**
     * getResearchYnKeyword returns "Y" whenever this equals "Y".
     */
    private String resortYn = "N";

    /**
     * Raised by setDefaultInfo when a default price or default category is applied; once true,
     * getResearchYnKeyword returns "Y" even with no other filter.
     */
    private boolean hasDefaultCondition = false;

    /**
     * Not written to the Parcel, so an instance rebuilt from a Parcel starts again at oneList.
     */
    private Searches.ListType listType = Searches.ListType.oneList;

    private String imageUrl;

    /**
     * Step code and its value, set by setCategoryCode and removeCategoryCode; the step takes "581"
     * to "585" depending on which category slot was touched.
     */
    String mCurrentCategoryStep;
    String mCurrentCategoryValue;

    private String globalYN; //global ui
    private String shipTo;
    private String couponNo;
    private String shipToDefault;
    private String minPriceDefault;
    private String maxPriceDefault;
    /**
     * Index 0 is the base keyword; later entries are refine keywords appended by setRefineKeyword,
     * which is why getReSearchKeyword and the refine checks start at index 1.
     */
    List<String> keywords = new ArrayList<String>();
    /**
     * Kept as the string form of keywords.size() and recomputed after each change to the list;
     * empty entries are counted, unlike getKeywordsSize.
     */
    private String keywordCount;
    private String sortType;
    private String imagePV;
    public SearchInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a change to either method must
     * be mirrored in the other or every later field shifts.
     */
    public SearchInfo(Parcel in) {
        this.searchType = in.readString();
        this.searchInput = in.readString();
        this.filterDelivery = in.readString();
        this.minPrice = in.readString();
        this.maxPrice = in.readString();
        this.brandNo = in.readString();
        this.brandName = in.readString();
        this.partialMatchOnOff = in.readString();
        // readStringArray fills the existing four-slot array in place, so the array stored in the
        // Parcel must also have four entries.
        in.readStringArray(this.categoryCode);
        in.readStringArray(this.categoryName);
        this.mCurrentCategoryStep = in.readString();
        this.mCurrentCategoryValue = in.readString();
        this.globalYN = in.readString();
        this.shipTo = in.readString();
        this.imageUrl = in.readString();
        this.keywordCount = in.readString();
        // readStringList fills the existing keywords list in place instead of assigning a new one.
        in.readStringList(this.keywords);
        this.sortType = in.readString();
        this.imagePV = in.readString();
        this.resortYn = in.readString();
        this.couponNo = in.readString();
        this.shipToDefault = in.readString();

        // Cloning first gives the default arrays their own storage before the in-place reads
        // below; without it the default and current arrays would be one object and every category
        // change would also move the defaults.
        this.categoryCodesDefault = categoryCode.clone();
        this.categoryNameDefault = categoryName.clone();
        // These two reads follow shipToDefault because writeToParcel writes the default arrays
        // right after it.
        in.readStringArray(this.categoryCodesDefault);
        in.readStringArray(this.categoryNameDefault);
        this.minPriceDefault = in.readString();
        this.maxPriceDefault = in.readString();
        // The boolean travels as an int, 1 for true and 0 for false.
        this.hasDefaultCondition = in.readInt() != 0;
    }

    // 검색후보정 페이지에 필요한 값들 초기화
    public SearchInfo(String groupCode, String groupTitle) {
        this.categoryCode[0] = groupCode;
        this.categoryName[0] = groupTitle;

        this.categoryCodesDefault = categoryCode.clone();
        this.categoryNameDefault = categoryName.clone();
    }

    // 검색후보정 페이지에 필요한 값들 초기화
    public SearchInfo(String groupCd, String gdlcCd, String name) {
        this.categoryCode[0] = groupCd;
        this.categoryCode[1] = gdlcCd;
        this.categoryCodesDefault = categoryCode.clone();

        this.categoryName[1] = name;
        this.categoryNameDefault = categoryName.clone();
    }

    // 검색결과 페이지에 필요한 값들 초기화
    public SearchInfo(String searchType, String searchInput, String filterDelivery, String minPrice, String maxPrice,
                      String brandNo, String partialMatchOnOff, String[] categoryCode, String[] categoryName,
                      String global, String shipTo, String imageUrl, List<String> keywords, String sortType, String resortYn) {
        this.searchType = searchType;
        this.searchInput = searchInput; // Search Keyword.
        this.filterDelivery = filterDelivery;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
        this.brandNo = brandNo;
        this.partialMatchOnOff = partialMatchOnOff;
        this.categoryCode = categoryCode;
        this.categoryCodesDefault = categoryCode.clone();
        this.categoryName = categoryName;
        this.categoryNameDefault = categoryName.clone();

        this.globalYN = global;
        this.shipTo = shipTo;
        this.imageUrl = imageUrl;
        this.keywords = keywords;
        this.keywordCount = String.valueOf(keywords.size());
        this.sortType = sortType;
        this.resortYn = resortYn;
    }

    //Copy Constructor
    public SearchInfo(SearchInfo searchInfo) {
        this.searchType = searchInfo.getSearchType();
        this.searchInput = searchInfo.getSearchInput(); // Search Keyword.
        this.filterDelivery = searchInfo.getFilterDelivery();
        this.minPrice = searchInfo.getMinPrice();
        this.maxPrice = searchInfo.getMaxPrice();
        this.brandNo = searchInfo.getBrandNo();
        this.brandName = searchInfo.getBrandName();
        this.partialMatchOnOff = searchInfo.getPartialMatchOnOff();
        this.categoryCode = searchInfo.getCategoryCode().clone();
        this.categoryName = searchInfo.getCategoryName().clone();
        this.mCurrentCategoryStep = searchInfo.getCurrentCategoryStep();
        this.mCurrentCategoryValue = searchInfo.getCurrentCategoryValue();
        this.globalYN = searchInfo.getGlobalYN();
        this.shipTo = searchInfo.getShipTo();
        this.imageUrl = searchInfo.getImageUrl();
        this.keywordCount = searchInfo.getkeywordCount();
        this.keywords = new ArrayList<String>(searchInfo.getKeywords());
        this.sortType = searchInfo.getSortType();
        this.imagePV = searchInfo.getImagePV();
        this.resortYn = searchInfo.getResortYn();
        this.couponNo = searchInfo.getCouponNo();
        this.shipToDefault = searchInfo.getShipToDefault();

        this.categoryCodesDefault = searchInfo.getCategoryCodesDefault().clone();
        this.categoryNameDefault = searchInfo.getCategoryNameDefault().clone();
        this.minPriceDefault = searchInfo.minPriceDefault;
        this.maxPriceDefault = searchInfo.maxPriceDefault;
        this.hasDefaultCondition = searchInfo.hasDefaultCondition();
    }

    /**
     * Both current and default arrays are cloned from the parameters, so they are independent of
     * each other and of the caller's arrays.
     */
    public SearchInfo(String[] categoryCode, String[] categoryName) {
        this.categoryCode = categoryCode.clone();
        this.categoryName = categoryName.clone();

        this.categoryCodesDefault = categoryCode.clone();
        this.categoryNameDefault = categoryName.clone();
    }

    /**
     * The keyword list becomes a new one-entry list holding searchInput, so keywordCount is "1".
     */
    public SearchInfo(String[] categoryCode, String[] categoryName, String searchInput) {
        this.categoryCode = categoryCode.clone();
        this.categoryName = categoryName.clone();

        this.searchInput = searchInput; // Search Keyword.

        this.keywords = new ArrayList<>();
        this.keywords.add(searchInput);
        this.keywordCount = String.valueOf(keywords.size());

        this.categoryCodesDefault = categoryCode.clone();
        this.categoryNameDefault = categoryName.clone();
    }

    /**
     * Field order here is the wire format read back by the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.searchType);
        parcel.writeString(this.searchInput);
        parcel.writeString(this.filterDelivery);
        parcel.writeString(this.minPrice);
        parcel.writeString(this.maxPrice);
        parcel.writeString(this.brandNo);
        parcel.writeString(this.brandName);
        parcel.writeString(this.partialMatchOnOff);
        parcel.writeStringArray(this.categoryCode);
        parcel.writeStringArray(this.categoryName);
        parcel.writeString(this.mCurrentCategoryStep);
        parcel.writeString(this.mCurrentCategoryValue);
        parcel.writeString(this.globalYN);
        parcel.writeString(this.shipTo);
        parcel.writeString(this.imageUrl);
        parcel.writeString(this.keywordCount);
        parcel.writeStringList(this.keywords);
        parcel.writeString(this.sortType);
        parcel.writeString(this.imagePV);
        parcel.writeString(this.resortYn);
        parcel.writeString(this.couponNo);
        parcel.writeString(this.shipToDefault);

        // The default category arrays go right after shipToDefault, matching the constructor's
        // reads.
        parcel.writeStringArray(this.categoryCodesDefault);
        parcel.writeStringArray(this.categoryNameDefault);
        parcel.writeString(this.minPriceDefault);
        parcel.writeString(this.maxPriceDefault);
        parcel.writeInt(this.hasDefaultCondition ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable; createFromParcel delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<SearchInfo> CREATOR = new Parcelable.Creator<SearchInfo>() {
        public SearchInfo createFromParcel(Parcel in) {
            return new SearchInfo(in);
        }

        public SearchInfo[] newArray(int size) {
            return new SearchInfo[size];
        }
    };

    // header 종류에 따라 검색 조건 parameter 를 붙인 url 을 만들어 줍니다.
    public String getUri(String urlString) {
        UriHelper uriHelper = new UriHelper(urlString);
        if (urlString.equals("qoo10://searchtotal?") || urlString.equals("qoo10h://searchtotal?")) {
            uriHelper.addParameter("search_str", safety(searchInput), true);
        } else if (urlString.equals("qoo10://searchimage?") || urlString.equals("qoo10h://searchimage?")) {
            uriHelper.addParameter("search_str", safety(searchInput), true);
            uriHelper.addParameter("group_code", safety(categoryCode[0]), true);
            uriHelper.addParameter("gdlc_cd", safety(categoryCode[1]), true);
            uriHelper.addParameter("gdlc_nm", safety(categoryName[1]), true);
            uriHelper.addParameter("imageUrl", safety(imageUrl), true);
        } else {
            // Category 호출일 경우
            uriHelper.addParameter("gdlc_cd", safety(categoryCode[1]), true);
            uriHelper.addParameter("gdmc_cd", safety(categoryCode[2]), true);
            uriHelper.addParameter("gdsc_cd", safety(categoryCode[3]), true);
            uriHelper.addParameter("gdlc_nm", safety(categoryName[1]), true);
            uriHelper.addParameter("gdmc_nm", safety(categoryName[2]), true);
            uriHelper.addParameter("gdsc_nm", safety(categoryName[3]), true);
        }
        return uriHelper.getUri().toString();
    }

    /**
     * Maps null, "" and the literal text "null" to "", leaving every other value unchanged.
     */
    private String safety(String string) {
        return TextUtils.isEmpty(string) || "null".equals(string) ? "" : string;
    }

    public void setCurrentCategoryStep(String step) {
        mCurrentCategoryStep = step;
    }

    public void setCurrentCategoryValue(String value) {
        mCurrentCategoryValue = value;
    }

    /**
     * These four slot getters pass through safety, so a cleared or missing slot reads as "".
     */
    public String getGroupCode() {
        return safety(categoryCode[0]);
    }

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
     * Returns the live list; callers that change it also change this object's keywords without
     * updating keywordCount.
     */
    public List<String> getKeywords() {
        return keywords;
    }

    public String getKeyword() {
        return TextUtils.isEmpty(searchInput) ? "" : searchInput.trim();
    }

    /**
     * With keyword "bag" and brand "X" this gives "bag X"; with no brand it gives "bag"; with no
     * keyword it gives the brand name alone.
     */
    public String getkeywordIncludeBrand() {
        return TextUtils.isEmpty(getKeyword()) ? getBrandName() : getKeyword() + getBrandNameForSearch();
    }

    /**
     * Joins entries from index 1 on, skipping the base keyword; ["shoes", "red", "long"] gives
     * "red long", and a list of zero or one entries gives "".
     */
    public String getReSearchKeyword() {
        String stringKeyword = "";
        if (keywords != null && keywords.size() > 1) {
            for (int i = 1; i < keywords.size(); i++) {
                stringKeyword += keywords.get(i) + " ";
            }
        }
        return stringKeyword.trim();
    }

    /**
     * These getters turn null or "" into "", so callers can use equals and length without null
     * checks; unlike safety, they pass the text "null" through.
     */
    public String getMaxPrice() {
        return TextUtils.isEmpty(maxPrice) ? "" : maxPrice;
    }

    public String getMinPrice() {
        return TextUtils.isEmpty(minPrice) ? "" : minPrice;
    }

    public String getFilterDelivery() {
        return TextUtils.isEmpty(filterDelivery) ? "" : filterDelivery;
    }

    public String getPartialMatchOnOff() {
        return TextUtils.isEmpty(partialMatchOnOff) ? "" : partialMatchOnOff;
    }

    public boolean isPartialMatchOnOff() {
        return "on".equals(getPartialMatchOnOff());
    }

    public String getBrandNo() {
        return TextUtils.isEmpty(brandNo) ? "" : brandNo;
    }

    public String getBrandName() {
        return TextUtils.isEmpty(brandName) ? "" : brandName;
    }

    /**
     * The leading space lets getkeywordIncludeBrand append the brand straight after the keyword.
     */
    public String getBrandNameForSearch() {
        return TextUtils.isEmpty(getBrandName()) ? "" : " " + getBrandName();
    }

    public void setCouponNo(String couponNo) {
        this.couponNo = couponNo;
    }

    public String getCouponNo() {
        return TextUtils.isEmpty(couponNo) ? "" : couponNo;
    }

    /**
     * Four slots: 0 holds the group code, and 1 to 3 hold codes that start with "1", "2" and "3"
     * respectively, as setCategoryCode places them. Field initializers run before any constructor
     * body, so constructors can write into these slots even though the fields are declared here.
     */
    String[] categoryCode = {"", "", "", ""};
    String[] categoryCodesDefault = {"", "", "", ""};
    String[] categoryName = {"", "", "", ""};
    String[] categoryNameDefault = {"", "", "", ""};

    /**
     * Returns the live array, not a copy; writes through it change this object's state.
     */
    public String[] getCategoryName() {
        return categoryName;
    }

    public String[] getCategoryCode() {
        return categoryCode;
    }

    /**
     * The slot is chosen by code length and first character. For example "100012" goes to slot 1
     * with searchType "LC" and step "582", and a one-character code goes to slot 0 with "GC" and
     * "581". A longer code starting with any other character, or an empty code, changes nothing.
     * The code must not be null.
     */
    public void setCategoryCode(String CateCode, String cateName) {
        //Depth 값, cate값 셋팅
        if (CateCode.length() > 1) {
            if (CateCode.startsWith("1")) {
                categoryName[1] = cateName;
                categoryCode[1] = CateCode;
                searchType = "LC";
                mCurrentCategoryStep = "582";
                mCurrentCategoryValue = CateCode;
            } else if (CateCode.startsWith("2")) {
                categoryName[2] = cateName;
                categoryCode[2] = CateCode;
                searchType = "MC";
                mCurrentCategoryStep = "583";
                mCurrentCategoryValue = CateCode;
            } else if (CateCode.startsWith("3")) {
                categoryName[3] = cateName;
                categoryCode[3] = CateCode;
                searchType = "SC";
                mCurrentCategoryStep = "584";
                mCurrentCategoryValue = CateCode;
            }
        } else if (CateCode.length() == 1) {
            categoryName[0] = cateName;
            categoryCode[0] = CateCode;
            searchType = "GC";
            mCurrentCategoryStep = "581";
            mCurrentCategoryValue = CateCode;
        }
    }

    /**
     * Clears only the deepest filled slot, checking 3, then 2, then 1, and moves the step back one
     * level. Slot 1 is cleared only when filterType is 1, and slot 0 is never cleared. For example
     * codes ["G", "1a", "2b", ""] lose slot 2, leaving step "582" and value "1a".
     */
    public void removeCategoryCode(int filterType) {
        if (!TextUtils.isEmpty(categoryCode[3])) {
            categoryCode[3] = "";
            categoryName[3] = "";
            mCurrentCategoryStep = "583";
            mCurrentCategoryValue = categoryCode[2];

        } else if (!TextUtils.isEmpty(categoryCode[2])) {
            categoryCode[2] = "";
            categoryName[2] = "";
            mCurrentCategoryStep = "582";
            mCurrentCategoryValue = categoryCode[1];

        } else if (!TextUtils.isEmpty(categoryCode[1]) && filterType == 1) {
            categoryCode[1] = "";
            categoryName[1] = "";
            mCurrentCategoryStep = "585";
            mCurrentCategoryValue = searchInput;
        }
    }

    /**
     * Slot 0 counts too, so a group code alone makes this false.
     */
    public boolean isCategoryEmpty() {
        for (String code : categoryCode) {
            if (!TextUtils.isEmpty(code)) {
                return false;
            }
        }
        return true;
    }

    public String getStep() {
        return mCurrentCategoryStep;
    }

    public String getValue() {
        return mCurrentCategoryValue;
    }

    public String getGlobalYN() {
        return safety(globalYN);
    }

    /**
     * Both default getters return the live arrays.
     */
    public String[] getCategoryCodesDefault() {
        return categoryCodesDefault;
    }

    public String[] getCategoryNameDefault() {
        return categoryNameDefault;
    }

    public void setGlobalYN(String globalYN) {
        this.globalYN = globalYN;
    }

    public void setBrandNo(String brandNo) {
        this.brandNo = brandNo;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setFilterDelivery(String filterDelivery) {
        this.filterDelivery = filterDelivery;
    }

    public void setMinMaxPrice(String minPrice, String maxPrice) {
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
    }

    public void setPartialMatchOnOff(String partialMatchOpt) {
        this.partialMatchOnOff = partialMatchOpt;
    }

    /**
     * 이전검색의 keyword 에 user 가 입력한 keyword 를 append 시킵니다.
     *
     * @param refineKeyword
     */
    public void setRefineKeyword(String refineKeyword) {
        if (!TextUtils.isEmpty(refineKeyword)) { // 꾸미기를 했다면
            searchInput = searchInput + " " + refineKeyword;
            if (keywords != null) {
                keywords.add(refineKeyword);
                keywordCount = String.valueOf(keywords.size());
            }
        }
    }

    /**
     * With filterType 1 the base keyword at index 0 is copied first and the loop starts at 1, so
     * it survives even when it equals the removed word; with any other filterType it can be
     * removed too. Every matching entry is dropped, not only the first. For example ["bag", "red",
     * "red", "big"] minus "red" with filterType 1 becomes ["bag", "big"] and searchInput "bag
     * big".
     */
    public void removeKeyword(String keyword, int filterType) {
        if (null != keywords && keywords.size() > 0) {
            List<String> list = new ArrayList<>();
            if (1 == filterType) {
                list.add(keywords.get(0));
            }
            int end = keywords.size();
            for (int i = list.size(); i < end; i++) {
                String refineWord = keywords.get(i);
                if (!keyword.equals(refineWord)) {
                    list.add(refineWord);
                }
            }
            keywords = list;
        }
        keywordCount = String.valueOf(keywords.size());
        searchType = "RE";
        // searchInput is rebuilt from the remaining list so it never keeps a removed word.
        searchInput = setHistoryKeyword();
    }

    /**
     * Joins the keywords with single spaces and trims the trailing one.
     */
    private String setHistoryKeyword() {
        String keyword = "";
        for (String word : keywords) {
            keyword += word + " ";
        }
        return keyword.trim();
    }

    /**
     * Replaces the contents of the existing list with clear and addAll rather than assigning a new
     * list, so a list obtained earlier from getKeywords sees the new entries.
     */
    private void setRefineFilterKeyword(List<String> keywords) {
        searchType = "RE";
        this.keywords.clear();
        this.keywords.addAll(keywords);

        keywordCount = String.valueOf(this.keywords.size());
        searchInput = setSearchInputKeyword();
    }

    /**
     * Assigns searchInput as it builds, with a space before each word, then returns the trimmed
     * text, which the caller stores back; ["bag", "red"] gives "bag red".
     */
    private String setSearchInputKeyword() {
        searchInput = "";
        if (null != keywords && keywords.size() > 0) {
            for (String refineWord : keywords) {
                searchInput += " " + refineWord;
            }
        }
        return searchInput.trim();
    }

    public void setSearchInput(String searchInput) {
        this.searchInput = searchInput;
    }


    /**
     * Sets the current and default values together, so isShipToChanged is false right afterwards;
     * setShipTo changes only the current value.
     */
    public void initShipTo(String shipTo) {
        this.shipTo = shipTo;
        this.shipToDefault = shipTo;
    }

    public String getShipTo() {
        return safety(shipTo);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }


    /**
     * An empty sort type reads as "1", the value getResearchYnCategory treats as unchanged.
     */
    public String getSortType() {
        return TextUtils.isEmpty(sortType) ? "1" : sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public void setHasDefaultCondition(boolean hasDefaultCondition) {
        this.hasDefaultCondition = hasDefaultCondition;
    }

    public boolean hasDefaultCondition() {
        return hasDefaultCondition;
    }

    public String getResortYn() {
        return TextUtils.isEmpty(resortYn) ? "N" : resortYn;
    }

    public void setResortYn(String resortYn) {
        this.resortYn = resortYn;
    }

    /**
     * Returns "Y" when filters, category, refine keyword, resort or a default condition apply.
     */
    public String getResearchYnKeyword() {
        if (isFilterApplied(1)
                || isCategoryChanged()
                || (keywords != null && keywords.size() > 1 && isRefineSearch(keywords.get(1))) || "Y".equals(resortYn)) {
            return "Y";
        } else
            return hasDefaultCondition ? "Y" : "N";
    }

    /**
     * Returns "N" only when searchInput is empty, no non-default delivery filter or price is set,
     * and the sort type is "1"; any non-empty searchInput makes isRefineSearch true and the result
     * "Y".
     */
    public String getResearchYnCategory() {
        if (!isRefineSearch(searchInput) && "1".equals(getSortType()))
            return "N";
        else
            return "Y";
    }

    /**
     * Finds the deepest filled default slot from 3 down; slots 2 or 3 give "GDMC", slot 1 gives
     * "GDLC", and slot 0 alone or no slot gives "", since cateLevel stays 0 in both cases. For
     * example defaults ["G", "1a", "", ""] give "GDLC".
     */
    public String getOriginCategoryType() {
        int cateLevel = 0;
        if (null != categoryCodesDefault) {
            for (int i = 3; i >= 0; i--) {
                if (!TextUtils.isEmpty(categoryCodesDefault[i])) {
                    cateLevel = i;
                    break;
                }
            }
        }
        if (cateLevel == 2 || cateLevel == 3)
            return "GDMC";
        else if (cateLevel == 1)
            return "GDLC";
        else
            return "";

    }

    /**
     * Clones both arrays so later changes to the caller's arrays do not move the defaults.
     */
    public void setCategoryCodesDefault(String[] categoryCodesDefault, String[] categoryNameDefault) {
        this.categoryCodesDefault = categoryCodesDefault.clone();
        this.categoryNameDefault = categoryNameDefault.clone();
    }

    /**
     * Serializes the state with getUri and returns whatever AppUtils builds from that URI.
     */
    public SearchInfo getSearchRestoreData(String historySearchUrl) {
        String uri = getUri(historySearchUrl);
        return AppUtils.getSearchRestoreData(uri);
    }

    public void setImagePV(String value) {
        imagePV = value;
    }

    public String getImagePV() {
        return imagePV;
    }

    /**
     * Prices count here whenever they are non-empty, even when they equal the defaults set by
     * setDefaultInfo, unlike appliedPrice.
     */
    public boolean isRefineSearch(String refineKeyword) {
        if ((!TextUtils.isEmpty(getFilterDelivery()) && !FilterDeliveryUtil.getDefaultFilterDelivery().equals(getFilterDelivery())) //배송 필터
                || !TextUtils.isEmpty(getMaxPrice()) || !TextUtils.isEmpty(getMinPrice()) //가격필터
                || !TextUtils.isEmpty(refineKeyword)) { //꾸미기 필터
            return true;
        } else {
            return false;
        }
    }

    /**
     * The second keyword is the refine word. For the three listed package names, a ship-to other
     * than empty or "ALL" (any case) also makes the search partial.
     */
    public boolean isPartialSearch(Context context) {
        String refineKeyword = "";
        if (keywords != null && keywords.size() > 1) {
            refineKeyword = keywords.get(1);
        }
        boolean isPartialSearch = isRefineSearch(refineKeyword);
        if (context.getPackageName().equals("net.sytador.shopping.cn.nonepush") ||
                context.getPackageName().equals("net.sytador.shopping.hk") ||
                context.getPackageName().equals("net.sytador.shopping.hub") ) {
            //배송지 필터
            String shipTo = getShipTo();
            boolean isShipToSearchFilter = !TextUtils.isEmpty(shipTo) && !"ALL".equalsIgnoreCase(shipTo);
            if (isPartialSearch || isShipToSearchFilter) {
                isPartialSearch = true;
            } else {
                isPartialSearch = false;
            }
        }
        return isPartialSearch;
    }

    /**
     * The default price is applied only when neither price is set yet; "0" is turned into "" so it
     * adds no limit, and on the hub package the values go through PriceUtils.getExchangePrice
     * first. Storing them as minPriceDefault and maxPriceDefault lets appliedPrice treat them as
     * unchanged.
     */
    public void setDefaultInfo(Context context, String defaultMinPrice, String defaultMaxPrice, List<SearchExtendOption.CategoryValue> defaultCategoryList) {

        if (TextUtils.isEmpty(getMinPrice()) && TextUtils.isEmpty(getMaxPrice())) {
            defaultMinPrice = "0".equals(defaultMinPrice) ? "" : defaultMinPrice;
            defaultMaxPrice = "0".equals(defaultMaxPrice) ? "" : defaultMaxPrice;
            /**
             * Argument: minPrice-based local currency exchange rate
             * maxPrice-based local currency exchange rate
             */
            if (context.getPackageName().equals("net.sytador.shopping.hub")) {
                defaultMinPrice = PriceUtils.getExchangePrice(context, defaultMinPrice);
                defaultMaxPrice = PriceUtils.getExchangePrice(context, defaultMaxPrice);
            }

            if (!hasDefaultCondition) {
                // This only ever raises the flag; a flag already set stays set.
                hasDefaultCondition = !TextUtils.isEmpty(defaultMinPrice) || !TextUtils.isEmpty(defaultMaxPrice);
            }

            minPriceDefault = defaultMinPrice;
            maxPriceDefault = defaultMaxPrice;

            setMinMaxPrice(defaultMinPrice, defaultMaxPrice);
        }

        // Default categories apply only when all four code slots are empty. Each code goes through
        // setCategoryCode, so its first character picks the slot. The default arrays are not
        // updated here, so isCategoryChanged compares these codes against the earlier defaults.
        if (isCategoryEmpty() && (defaultCategoryList != null && defaultCategoryList.size() > 0)) {
            hasDefaultCondition = true;
            for (SearchExtendOption.CategoryValue value : defaultCategoryList) {
                // The displayed name comes from the multi-language cache by category code, with
                // value.getName() passed as the last argument.
                String multiLanName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", value.getCode(), value.getName());
                setCategoryCode(value.getCode(), multiLanName);
            }
        }
    }

    //Refine fragment set info
    public void setFilterSearchInfo(SearchFilterData.SearchFilterInfo searchFilterInfo) {
        setFilterDelivery(searchFilterInfo.getFilterDelivery(), searchFilterInfo.getTypeCheck(), searchFilterInfo.getNation());
        setBrandNo(searchFilterInfo.getBrandNo());
        setBrandName(searchFilterInfo.getBrandName());
        setMinMaxPrice(searchFilterInfo.getMinPrice(), searchFilterInfo.getMaxPrice());
        setShipTo(searchFilterInfo.getShipTo());
        setRefineFilterKeyword(searchFilterInfo.getKeywords());
        couponNo = searchFilterInfo.getCouponNo();
    }

    /**
     * Takes the filter's arrays by reference and leaves the default arrays untouched, so
     * isCategoryChanged still measures against the original defaults.
     */
    public void setCateaagoryInfo(SearchFilterData.SearchFilterInfo searchFilterInfo){
        categoryCode = searchFilterInfo.getCategoryCode();
        categoryName = searchFilterInfo.getCategoryName();
    }

    public void setShipTo(String shipTo) {
        this.shipTo = shipTo;
    }


    /**
     * With a checkbox array, the delivery string is rebuilt from its entries, read in the order 3,
     * 2, 4, 1, 0, so it needs at least five. The deal flag is taken from the old string, the
     * nation from the argument or else from the old string, and the third argument is always
     * false. Without checkboxes but with a nation, the nation is added to the given string;
     * otherwise the string is stored as is.
     */
    private void setFilterDelivery(String filterDelivery, boolean[] typeCheck, String nation) {
        if (typeCheck != null) {
            String currentNation = FilterDeliveryUtil.getDeliveryNation(filterDelivery);
            if (!TextUtils.isEmpty(nation))
                currentNation = nation;
            boolean isQscalpVisible = false;
            boolean isDeal = FilterDeliveryUtil.isDeal(filterDelivery);
            filterDelivery = FilterDeliveryUtil.getFilterDelivery(typeCheck[3],
                    typeCheck[2], isQscalpVisible,
                    typeCheck[4],
                    false, typeCheck[1],
                    typeCheck[0], isDeal, currentNation);

        } else if (!TextUtils.isEmpty(nation)) {
            filterDelivery = FilterDeliveryUtil.getFilterDeliveryAddNation(nation, filterDelivery);
        }

        this.filterDelivery = filterDelivery;
    }

    /**
     * Each of these five methods passes the current delivery string, null read as "", through the
     * matching FilterDeliveryUtil transform and stores the result with the public setter.
     */
    public void changeQxFilter() {
        String changedFilter = FilterDeliveryUtil.getFilterDeliveryChangeQx(getFilterDelivery());
        setFilterDelivery(changedFilter);
    }

    public void changeQsFilter() {
        String changedFilter = FilterDeliveryUtil.getFilterDeliveryChangeQs(getFilterDelivery());
        setFilterDelivery(changedFilter);
    }

    public void changeStorePickUpFilter() {
        String changedFilter = FilterDeliveryUtil.getFilterDeliveryChangeStorePickUp(getFilterDelivery());
        setFilterDelivery(changedFilter);
    }

    public void changeFreeFilter() {
        String changedFilter = FilterDeliveryUtil.getFilterDeliveryChangeFree(getFilterDelivery());
        setFilterDelivery(changedFilter);
    }

    public void changeDealFilter() {
        String changedFilter = FilterDeliveryUtil.getFilterDeliveryChangeDeal(getFilterDelivery());
        setFilterDelivery(changedFilter);
    }

    private boolean isCouponApplied() {
        return !TextUtils.isEmpty(couponNo);
    }

    /**
     * Slot 0 is not compared, and an empty current slot never counts. For example current ["G",
     * "1a", "2b", ""] against defaults ["G", "1a", "", ""] differs at slot 2 and returns true.
     */
    public boolean isCategoryChanged() {
        for (int i = 1; i < 4; i++) {
            if (!TextUtils.isEmpty(categoryCode[i]) && !categoryCode[i].equals(categoryCodesDefault[i]))
                return true;
        }
        return false;
    }

    /**
     * 전체 필터 적용 유무 체크
     */
    public boolean isFilterApplied(int defaultKeywordsSize) {
        boolean defaultFilterDelivery = TextUtils.isEmpty(getFilterDelivery()) || getFilterDelivery().equals(FilterDeliveryUtil.getDefaultFilterDelivery());
        return !(defaultFilterDelivery &&
                TextUtils.isEmpty(brandNo) &&
                TextUtils.isEmpty(brandName) &&
                !appliedPrice(minPrice, minPriceDefault) &&
                !appliedPrice(maxPrice, maxPriceDefault) &&
                getKeywordsSize() <= defaultKeywordsSize &&
                TextUtils.isEmpty(couponNo) &&
                !isCouponApplied() &&
                !isShipToChanged());
    }

    /**
     * Empty values read as 0 before comparing, so "5000" against "" is applied and "" against ""
     * is not. Any value Integer.parseInt rejects, such as "1,000" or one past the int range,
     * prints the stack trace and yields false.
     */
    boolean appliedPrice(String currentPrice, String defaultPrice) {
        boolean appliedPrice = false;
        int minPriceInt;
        int minPriceDefaultInt;
        try {
            minPriceInt = !TextUtils.isEmpty(currentPrice) ? Integer.parseInt(currentPrice) : 0;
            minPriceDefaultInt = !TextUtils.isEmpty(defaultPrice) ? Integer.parseInt(defaultPrice) : 0;

            if (minPriceInt != minPriceDefaultInt) {
                appliedPrice = true;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return appliedPrice;
    }

    /**
     * The values "ALL" and "ALL_HUB" (any case) and an empty value never count as changed; any
     * other value counts when it differs exactly from shipToDefault.
     */
    private boolean isShipToChanged() {
        return !"ALL".equalsIgnoreCase(shipTo) &&
                !"ALL_HUB".equalsIgnoreCase(shipTo) &&
                !TextUtils.isEmpty(shipTo) &&
                !shipTo.equals(shipToDefault);
    }

    /**
     * Uses threshold 0 when the context is a SearchCategoryActivity, and on the sg package the
     * quality flag comes from isQxDelivery instead of isQuality.
     */
    public FilterViewStateData getFilerViewStateData(Context context) {
        String delivery = getFilterDelivery();
        boolean isQxQsState = FilterDeliveryUtil.isQuality(delivery);
        boolean isAppliedFilter = isFilterApplied(1);
        boolean isStorePickUpState = FilterDeliveryUtil.isStorePickUp(delivery);
        boolean isFreeDelieryState = FilterDeliveryUtil.isFree(delivery);
        if (context instanceof SearchCategoryActivity) {
            isAppliedFilter = isFilterApplied(0);
        }
        if(context.getPackageName().equals("net.sytador.shopping.sg")){
            isQxQsState = FilterDeliveryUtil.isQxDelivery(delivery);
        }

        return new FilterViewStateData(listType,
                isQxQsState,
                isStorePickUpState,
                isCouponApplied(),
                isFreeDelieryState,
                isAppliedFilter,
                isCategoryChanged(),
                !TextUtils.isEmpty(brandName)
        );
    }

    public void setItemViewType(Searches.ListType itemViewType) {
        listType = itemViewType;
    }


    /**
     * Counts only non-empty entries; ["", "red"] gives 1 while keywordCount would give "2".
     */
    public int getKeywordsSize() {
        int keywordsSize = 0;
        for (String keyword : keywords) {
            if (!TextUtils.isEmpty(keyword)) {
                keywordsSize++;
            }
        }
        return keywordsSize;
    }

    public String getSearchType() {
        return searchType;
    }

    public String getSearchInput() {
        return searchInput;
    }

    public String getCurrentCategoryStep() {
        return mCurrentCategoryStep;
    }

    public String getCurrentCategoryValue() {
        return mCurrentCategoryValue;
    }

    public String getkeywordCount() {
        return keywordCount;
    }

    /**
     * Passes through safety, so a missing default reads as "".
     */
    public String getShipToDefault() {
        return safety(shipToDefault);
    }
}
