/*
 * Takes the shipping, brand and coupon lists a filter layer shows from a SearchFilterData, and
 * reports whether the first two have entries.
 */
package net.sytador.common.shopping.search;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.jsonentity.CouponInfoList;
import net.sytador.common.jsonentity.SearchResultData;
import net.sytador.common.utils.AppUtils;

public class FilterLayerDataHelper {

    private List<CategorySearchResult> shippingList;

    private String lastDeliveryNation;

    private List<SearchResultData.SearchBrand> searchBrandList;

    private CouponInfoList couponInfoList;

    public FilterLayerDataHelper(SearchFilterData filterData) {
        // When AppUtils.getPackageCNorHK is true or the app runs under the fixed hub package, the
        // available-nation list serves as the shipping list and the last delivery nation is
        // recorded. Otherwise the plain shipping list is used and lastDeliveryNation stays null.
        if (AppUtils.getPackageCNorHK(CommApplication.sAppContext) || CommApplication.sAppContext.getPackageName().equals("net.sytador.shopping.hub")) {
            shippingList = filterData.getAvailableNationList();
            lastDeliveryNation = filterData.getLastDeliveryNationCode();
        } else {
            shippingList = filterData.getShippingList();
        }

        searchBrandList = filterData.getSearchBrandList();
        if (filterData.getCouponList() != null) { //쿠폰
            couponInfoList = filterData.getCouponList();
        }
    }

    public boolean hasShippingList(){
        // False for both null and empty lists, so callers need not check for null separately.
        return shippingList != null && shippingList.size() > 0;
    }

    public boolean hasSearchBrandList(){
        return searchBrandList != null && searchBrandList.size() > 0;
    }

    /**
     * Replaces the coupons taken from the filter data, including with null.
     */
    public void setCouponInfoList(CouponInfoList couponInfoList) {
        this.couponInfoList = couponInfoList;
    }

    public List<CategorySearchResult> getShippingList() {
        return shippingList;
    }

    public List<SearchResultData.SearchBrand> getSearchBrandList() {
        return searchBrandList;
    }

    public CouponInfoList getCouponInfoList() {
        return couponInfoList;
    }

    public String getLastDeliveryNation() {
        return lastDeliveryNation;
    }
}
