/*
 * Contract for the data helper behind deal tabs. It covers item requests by type, optionally by
 * category code, and a paging request. It also covers tracking data for detail pages, checks and
 * clears of per-tab cache, and reading the last goods numbers and priority. The constants hold
 * request sizes and action names.
 */
package net.sytador.common.shopping.main;

import net.sytador.common.jsonentity.MobileAppDealItems;

public interface FragmentDataHelperInterface {
    int REQUEST_COUNT = 150;
    int REQUEST_MORE_COUNT = 150;
    String REQUEST_TIME_SALE_API = "requestTimeSaleAPI";
    String REQUEST_DAILY_DEAL_API = "requestDailyDealAPI";
    String REQUEST_GROUP_BUY_API = "requestGroupBuyAPI";

    String STOP_MORE_BUTTON_ANIMATION = "StopMoreButton";
    String MORE_END_OF_TIMESALE_ITEM = "EndOfItem";

    //request
    void requestItemAPI(String type);

    void requestItemAPI(String type, String cateCode);

    void requestItemMoreAPI();

    //detail page
    void setBeforeTrackingData(String pageType, String trackingCode);

    //data
    boolean doesHaveCacheData(String tabName);

    boolean doesHaveCacheData(String tabName, String cateCode);

    void clearCache();

    void clearOtherCategoryCache();

    //item
    String getLastGoodsNos(int count);

    int getLastPriority();

    void putMoreList(MobileAppDealItems resultItem);
}
