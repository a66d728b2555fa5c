/*
 * Builds and sends the search screen's requests and publishes every outcome through Java's
 * Observable, so one set of observers receives item pages, category data, a best-seller list,
 * coupon lists and network errors. The item and category requests share one parameter set:
 * keyword, category codes, price range, login and language values, and coordinates taken from the
 * saved address or from the app defaults. Each callback calls setChanged before notifyObservers
 * because Observable skips the notification otherwise, and observers tell the payloads apart by
 * their runtime type. The page counter is the only state kept between calls, and only the item
 * search reads or moves it.
 */
package net.sytador.common.shopping.search;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;

import java.util.Observable;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.BestSeller10;
import net.sytador.common.jsonentity.ContentsBestSellerGoodsList;
import net.sytador.common.jsonentity.CouponInfoList;
import net.sytador.common.jsonentity.FilterCategorySearchResult;
import net.sytador.common.jsonentity.SearchResultData;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;
import net.sytador.qlibrary.location.LocationPreferenceManager;
import net.sytador.qlibrary.location.QLocationManager;

public class SearchTotalDataHelper extends Observable {
    /**
     * Page used by the most recent item request. It starts at 1, so a first call with
     * isSearchChanged false asks for page 2, not page 1.
     */
    private int apiPageNumber = 1;
    private Activity mActivity;
    /**
     * Application context, used for preferences, language, package name and response listeners.
     * The activity itself is used only for the location lookups.
     */
    private Context mContext;

    public SearchTotalDataHelper(Activity activity) {
        mActivity = activity;
        mContext = activity.getApplicationContext();
    }

    /**
     * After a failed later page this already returns the rolled-back value.
     */
    public int getApiPageNumber() {
        return apiPageNumber;
    }

    /**
     * Sends one page of item results for the keyword. An empty or null keyword sends nothing,
     * leaves the page counter untouched and notifies no observer.
     */
    public void requestAPIForSearchItems(boolean isSearchChanged, final SearchInfo searchInfo) {
        final String searchInput = searchInfo.getKeyword();
        if (!TextUtils.isEmpty(searchInput)) {
            // Page number moves before the request is built: a new search restarts at page 1, any
            // other call asks for the next page. A later page that fails is rolled back, so a retry
            // asks for it again.
            resetParams(isSearchChanged);

            String searchLocation;
            // Page 1 is reported as the plain search location, and every later page as the detail
            // location.
            if (apiPageNumber == 1) {
                searchLocation = "SEARCH";
            } else {
                searchLocation ="SEARCH_DETAIL";
            }

            String minPrice = searchInfo.getMinPrice();
            String maxPrice = searchInfo.getMaxPrice();
            // Prices are converted to USD only when the app runs under this one package name.
            // Every other package sends the entered values unchanged.
            if (mContext.getPackageName().equals("net.sytador.shopping.hub")) {
                minPrice = PriceUtils.getExchangePriceToUSD(mContext, minPrice);
                maxPrice = PriceUtils.getExchangePriceToUSD(mContext, maxPrice);
            }

            String langCode = AppUtils.getLangCode(mContext);

            String openApiURL = VolleyRequestHelper.getOpenAPIFullUrl("GetTotalSearchItems");
            CommJsonObject jObject = new CommJsonObject();
            jObject.insert("gdlc_cd", searchInfo.getGdlcCode());
            jObject.insert("gdmc_cd", searchInfo.getGdmcCode());
            jObject.insert("gdsc_cd", searchInfo.getGdscCode());
            jObject.insert("search_str", searchInput);
            // The first page asks for 50 items and later pages for 100. For example, page 1 sends
            // page_size 50 and page_no 1, and page 3 sends page_size 100 and page_no 3.
            jObject.insert("page_size", apiPageNumber == 1 ? "50" : "100");
            jObject.insert("page_no", Integer.toString(apiPageNumber));
            jObject.insert("adult_yn", PreferenceLoginManager.getInstance(mContext).getLastLoginAdultValue());
            jObject.insert("lang_cd", langCode);
            jObject.insert("sort_type", searchInfo.getSortType());
            jObject.insert("app_code", CommApplication.sApplicationInfo.getSytadorAppCode());
            jObject.insert("min_price", minPrice);
            jObject.insert("max_price", maxPrice);
            jObject.insert("ship_to", searchInfo.getShipTo());
            jObject.insert("filterDelivery", searchInfo.getFilterDelivery());
            jObject.insert("partialMatchOnOff", searchInfo.getPartialMatchOnOff());
            jObject.insert("search_location", searchLocation);
            jObject.insert("brand_no", searchInfo.getBrandNo());
            jObject.insert("brand_nm", "");
            jObject.insert("etc_info1", searchInfo.getGlobalYN());
            jObject.insert("etc_info5", searchInfo.getCouponNo());
            jObject.insert("etc_info6", "");
            jObject.insert("etc_info7", searchInfo.getReSearchKeyword());
            jObject.insert("etc_info8", searchInfo.getResearchYnKeyword());



            jObject.insert("etc_info9", PreferenceLoginManager.getInstance(mContext).getLoginKeyValue());
            jObject.insert("etc_info10", "");

            String latitude = "0.0";
            String longitude = "0.0";
            String address = LocationPreferenceManager.getInstance(mActivity).getString("current_address", "");
            // The lookup uses the saved current_address, which is empty when none is stored.
            // getLocationInfo may return null, which leaves both coordinates at "0.0".
            QLocationManager.newInstance(mActivity);
            QLocationManager.SearchAddressInfo locationInfo = QLocationManager.getLocationInfo(mContext, address);
            if (locationInfo != null) {
                latitude = String.valueOf(locationInfo.latitude);
                longitude = String.valueOf(locationInfo.longitude);
            }

            // Compared as strings, so the fallback fires when both coordinates are exactly zero
            // ("0.0" from String.valueOf of a double). When no location is found the values stay
            // "0.0", so the app's default coordinates are sent.
            if ("0.0".equals(latitude) && "0.0".equals(longitude)) {
                // In both branches etc_info2 carries the longitude and etc_info3 the latitude, in
                // that order.
                jObject.insert("etc_info2", CommApplication.sApplicationInfo.getDefaultGeoLongitude());
                jObject.insert("etc_info3", CommApplication.sApplicationInfo.getDefaultGeoLatitude());
            } else {
                jObject.insert("etc_info2", longitude);
                jObject.insert("etc_info3", latitude);
            }

            jObject.insert("etc_info4", "10000");


            // The callbacks run after this method has returned. The error callback reads the field
            // itself, not a copy of the page this request used, so another call made in between
            // changes what it rolls back.
            GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(SearchResultData.class, openApiURL, jObject, new GsonResponseListener<SearchResultData>(mContext) {
                @Override
                public void onResult(SearchResultData searchResultDataList) {
                    // A result that carries a notice is dropped with no notification, so observers
                    // see neither data nor an error for that page.
                    if (!searchResultDataList.isExistNotice()) {
                        setChanged();
                        notifyObservers(searchResultDataList);
                    }
                }

            }, new CommNetWorkErrorListener() {
                @Override
                public void onNetworkError(VolleyError error) {
                    // The counter never goes below 1. For example, a failed page 3 leaves the
                    // counter at 2, so the next non-new call asks for page 3 again.
                    if (apiPageNumber > 1) {
                        apiPageNumber--;
                    }
                    setChanged();
                    notifyObservers(error);
                }
            });
            // Tagging with this helper lets the Volley queue's cancelAll with the same tag cancel
            // its pending search and category requests together.
            request.setTag(this);
            VolleyRequestHelper.getVolleyRequestQueue().add(request);
        }
    }

    /**
     * Package-private. A new search resets the counter to 1 and any other call adds one, with no
     * upper bound.
     */
    void resetParams(boolean isSearchChanged) {
        if (isSearchChanged) {
            apiPageNumber = 1;
        } else {
            apiPageNumber++;
        }
    }

    /**
     * Requests category information for the current search filters. It neither reads nor moves the
     * page counter, and it always sends search_location SEARCH whatever page the item search is
     * on.
     */
    public void requestAPIForCategory(final SearchInfo searchInfo, SearchFilterData.SearchFilterInfo searchFilterInfo, int viewType) {
        String minPrice = searchInfo.getMinPrice();
        String maxPrice = searchInfo.getMaxPrice();
        if (mContext.getPackageName().equals("net.sytador.shopping.hub")) {
            minPrice = PriceUtils.getExchangePriceToUSD(mContext, minPrice);
            maxPrice = PriceUtils.getExchangePriceToUSD(mContext, maxPrice);
        }

        String langCode = AppUtils.getLangCode(mContext);
        String openApiURL = VolleyRequestHelper.getOpenAPIFullUrl("GetSearchCategoryInfo");
        CommJsonObject jObject = new CommJsonObject();
        String gdlc = "";
        String gdmc = "";
        // The cases fall through. viewType 3 fills both the gdmc and gdlc codes, 2 fills only
        // gdlc, and any other value sends both empty. gdsc is always sent empty regardless of the
        // filter.
        switch (viewType) {
            case 3:
                gdmc = searchFilterInfo.getGdmcCode();
            case 2:
                gdlc = searchFilterInfo.getGdlcCode();
            default:
                break;
        }

        jObject.insert("gdlc_cd", gdlc);
        jObject.insert("gdmc_cd", gdmc);
        jObject.insert("gdsc_cd", "");
        jObject.insert("search_str", searchInfo.getKeyword());
        jObject.insert("adult_yn", PreferenceLoginManager.getInstance(mContext).getLastLoginAdultValue());
        jObject.insert("lang_cd", langCode);
        jObject.insert("app_code", CommApplication.sApplicationInfo.getSytadorAppCode());
        jObject.insert("min_price", minPrice);
        jObject.insert("max_price", maxPrice);
        jObject.insert("ship_to", searchInfo.getShipTo());
        jObject.insert("filterDelivery", searchInfo.getFilterDelivery());
        jObject.insert("partialMatchOnOff", searchInfo.getPartialMatchOnOff());
        jObject.insert("search_location", "SEARCH");
        jObject.insert("brand_no", searchInfo.getBrandNo());
        jObject.insert("brand_nm", "");
        jObject.insert("etc_info1", searchInfo.getGlobalYN());

        jObject.insert("etc_info5", searchInfo.getCouponNo());
        jObject.insert("etc_info6", "");
        jObject.insert("etc_info7", searchInfo.getReSearchKeyword());
        jObject.insert("etc_info8", searchInfo.getResearchYnKeyword());
        jObject.insert("etc_info9", PreferenceLoginManager.getInstance(mContext).getLoginKeyValue());
        jObject.insert("etc_info10", "");

        String latitude = "0.0";
        String longitude = "0.0";
        String address = LocationPreferenceManager.getInstance(mActivity).getString("current_address", "");
        QLocationManager.newInstance(mActivity);
        QLocationManager.SearchAddressInfo locationInfo = QLocationManager.getLocationInfo(mContext, address);
        if (locationInfo != null) {
            latitude = String.valueOf(locationInfo.latitude);
            longitude = String.valueOf(locationInfo.longitude);
        }

        // Same string check as the search request: a missing location keeps "0.0", so it and a
        // found location at 0,0 both fall back to the default coordinates.
        if ("0.0".equals(latitude) && "0.0".equals(longitude)) {
            jObject.insert("etc_info2", CommApplication.sApplicationInfo.getDefaultGeoLongitude());
            jObject.insert("etc_info3", CommApplication.sApplicationInfo.getDefaultGeoLatitude());
        } else {
            jObject.insert("etc_info2", longitude);
            jObject.insert("etc_info3", latitude);
        }

        jObject.insert("etc_info4", "10000");



        // As with the item search, a response that carries a notice produces no notification. On
        // error, observers get the VolleyError, but there is no counter to roll back.
        GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(FilterCategorySearchResult.class, openApiURL, jObject, new GsonResponseListener<FilterCategorySearchResult>(mContext) {
            @Override
            public void onResult(FilterCategorySearchResult searchResultDataList) {
                if (!searchResultDataList.isExistNotice()) {
                    setChanged();
                    notifyObservers(searchResultDataList);
                }
            }

        }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                setChanged();
                notifyObservers(error);
            }
        });
        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    /**
     * Loads the best-seller contents group and publishes its first entries as a BestSeller10. An
     * exception thrown while starting the load is only printed, so observers receive no error
     * object from this path.
     */
    public void requestBestSeller10Contents() {
        try {
            String groupNo = "Contents_0.json";
            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(this, "ContentsBestSellerGoodsList", groupNo, "", ContentsBestSellerGoodsList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    // For example, a list of 25 items yields 10 and a list of 4 yields 4. A null
                    // or empty list yields no notification at all.
                    final int top_ranking_cnt = 10;
                    ContentsBestSellerGoodsList parsingDataList = (ContentsBestSellerGoodsList) parsingObject;
                    if (parsingDataList != null && parsingDataList.size() > 0) {
                        // Use only the top 10 items.
                        BestSeller10 bestSellerList10 = new BestSeller10();
                        for (int i = 0; i < top_ranking_cnt && i < parsingDataList.size(); i++) {
                            bestSellerList10.add(parsingDataList.get(i));
                        }

                        setChanged();
                        notifyObservers(bestSellerList10);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the coupon list for the stored login key. Unlike the searches, every successful
     * response is forwarded without a notice check.
     */
    public void requestAPIForCoupon() {
        String mCustNo = PreferenceLoginManager.getInstance(mContext).getLoginKeyValue();

        String openApiURL = VolleyRequestHelper.getOpenAPIFullUrl("GetMyCouponList");
        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("cust_no", mCustNo);

        GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(CouponInfoList.class, openApiURL, jObject, new GsonResponseListener<CouponInfoList>(mContext) {
            @Override
            public void onResult(CouponInfoList couponInfo) {
                setChanged();
                notifyObservers(couponInfo);
            }
        }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                setChanged();
                notifyObservers(error);
            }
        });
        // This request is tagged with the application context, not the helper, so cancelling by
        // the helper's tag leaves it running.
        request.setTag(mContext);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }
}
