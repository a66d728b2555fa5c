/*
 * Loads time-sale deals per category and gender from the open API, caches each response under a
 * "ctg_gender" key, and reports each outcome to observers as one notifyObservers argument: the
 * string "requestTimeSaleAPI" before a network load, a TimeSaleInfo on new data, a VolleyError on
 * a failed load, and "StopMoreButton", "EndOfItem" or the grown item list from paging.
 * requestItemAPI must run before requestItemMoreAPI, because paging reads the ongoing list, item
 * count and page size that setCTGChangedData stores. One shared instance keeps its cache and
 * loaded lists across getInstance calls, while paging and selection state is reset on each call.
 * Plus-item indexes and the selected position are computed on request for the list views to read.
 */
package net.sytador.common.shopping.main.TimeSale;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Observable;
import java.util.concurrent.TimeUnit;

import net.sytador.common.jsonentity.MobileAppDealItems;
import net.sytador.common.jsonentity.TimeSaleInfo;
import net.sytador.common.jsonentity.TimeSaleMoreInfo;
import net.sytador.common.shopping.main.FragmentDataHelperInterface;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;

public class TimeSaleDataHelper extends Observable implements FragmentDataHelperInterface {

    private Context mContext;
    /**
     * Responses keyed by getCacheDataKey; for example ctg "100" with gender "W" gives "100_W".
     * Entries outlive init and are removed only by clearCache or clearOtherCategoryCache.
     */
    private HashMap<String, TimeSaleInfo> mDataCacheMap;
    private String mCurrentCTG = "0";
    private String mCurrentGender = "W";
    private MobileAppDealItems mCurrentTimeSaleList, mUpCommingItemsList1, mUpCommingItemsList2;
    private int mItemCount = 0;
    /**
     * Count the ongoing list must reach for isMoreVisible to be true; it starts at the larger of
     * item count and page size and grows by one page per non-empty more load.
     */
    private int mMaxCount = 0;
    private int plusItemStart = -1;
    private int plusItemEnd = -1;

    /**
     * Page size from the last TimeSaleInfo, replaced by 150 on a more load when it was 0.
     */
    private int mRequestCount;
    /**
     * Index found by selectedTimeSaleItem in whichever list matched, or -1; while it is set,
     * requestTimeSaleAPI reloads category "0".
     */
    private int selectedGdNoPosition = -1;
    private String selectedGdNo;

    private static TimeSaleDataHelper INSTANCE;
    private String mBeforeNo;
    private String mBeforeValue;

    /**
     * Creates the instance once with the first Context, which is kept for later requests and
     * tracking; every call then resets paging and selection state through init, while the cache
     * and loaded lists stay.
     */
    public static TimeSaleDataHelper getInstance(Context con) {
        if (INSTANCE == null) {
            INSTANCE = new TimeSaleDataHelper(con);
        }
        INSTANCE.init();
        return INSTANCE;
    }

    private TimeSaleDataHelper(Context context) {
        mContext = context;
        mDataCacheMap = new HashMap<>();
    }

    private void init() {
        mCurrentCTG = "0";
        mCurrentGender = "W";
        mItemCount = 0;
        mMaxCount = 0;
        plusItemStart = -1;
        plusItemEnd = -1;
        mRequestCount = 0;
        selectedGdNoPosition = -1;
    }

    @Override
    public void setBeforeTrackingData(String beforeNo, String beforeValue) {
        mBeforeNo = beforeNo;
        mBeforeValue = beforeValue;
    }


    @Override
    public void requestItemAPI(String ctg) {
        requestItemAPI(ctg, mCurrentGender);
    }

    public void setCurrentGender(String g) {
        mCurrentGender = g;
    }

    @Override
    public void requestItemAPI(String ctg, String gender) {

        // A category or gender switch records the previous category as the tracking origin;
        // switching to a category other than "0" clears the selection, but switching to "0" keeps
        // it.
        if (!(mCurrentCTG.equals(ctg) && mCurrentGender.equals(gender))) {
            mBeforeNo = "2250";
            mBeforeValue = mCurrentCTG;
            mCurrentCTG = ctg;
            mCurrentGender = gender;

            if (!ctg.equals("0")) {
                selectedGdNoPosition = -1;
            }
        }

        // Tracking is sent on every call, cached or not, with the latest stored before-values.
        requestTrackingAPI(mBeforeNo, mBeforeValue);

        // A cache hit is delivered synchronously, so observers receive the TimeSaleInfo before
        // this method returns.
        if (doesHaveCacheData(ctg, gender)) {
            String key = getCacheDataKey(ctg, gender);
            TimeSaleInfo saveData = mDataCacheMap.get(key);
            setCTGChangedData(saveData);

        } else {

            // Observers hear about the load before the request is queued.
            setChanged();
            notifyObservers("requestTimeSaleAPI");

            String openApiURL = VolleyRequestHelper.getOpenAPIFullUrl("GetShoppingAppTimeSaleByCtg");
            CommJsonObject jObject = new CommJsonObject();
            jObject.insert("ctg", mCurrentCTG);
            jObject.insert("gender", mCurrentGender);

            // After the block above the current fields equal ctg and gender, so this key matches
            // the request parameters.
            final String requestKey = getCacheDataKey();
            GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(TimeSaleInfo.class, openApiURL, jObject, new GsonResponseListener<TimeSaleInfo>(mContext) {
                @Override
                public void onResult(TimeSaleInfo timeSaleInfo) {

                    // A response carrying a notice is neither cached nor shown, and observers get
                    // no message for it.
                    if (!timeSaleInfo.isExistNotice()) {
                        // Stamps the creation time that doesHaveCacheData reads through
                        // getCreatedTimeMs.
                        timeSaleInfo.writeCreateTime();
                        // The key is the one current when the request was made. If the category
                        // changes before the response arrives, the data is cached but not shown.
                        mDataCacheMap.put(requestKey, timeSaleInfo);

                        if (requestKey.equals(getCacheDataKey())) {
                            setCTGChangedData(timeSaleInfo);
                        }
                    }
                }
            }, new CommNetWorkErrorListener() {
                @Override
                public void onNetworkError(VolleyError error) {
                    // The failure is passed on as the VolleyError itself, so observers can tell it
                    // apart from the string and data messages.
                    setChanged();
                    notifyObservers(error);
                }
            });
            // The tag lets cancelRequests drop this request together with the paging ones.
            request.setTag(this);

            VolleyRequestHelper.getVolleyRequestQueue().add(request);
        }
    }

    private String getCacheDataKey() {
        return mCurrentCTG + "_" + mCurrentGender;
    }

    private String getCacheDataKey(String ctg, String gender) {
        return ctg + "_" + gender;
    }

    @Override
    public void requestItemMoreAPI() {
        String openApiURL = VolleyRequestHelper.getOpenAPIFullUrl("GetShoppingAppTimeSaleByCtgMore");
        // The request carries the priority of the last loaded item and the goods numbers of the
        // trailing items that share it.
        int lastPriority = getLastPriority();
        String goodsNos = getLastGoodsNos(lastPriority);

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("ctg", mCurrentCTG);
        jObject.insert("gender", mCurrentGender);
        jObject.insert("last_priority", Integer.toString(lastPriority));
        jObject.insert("last_goods_nos", goodsNos);

        GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(TimeSaleMoreInfo.class, openApiURL, jObject, new GsonResponseListener<TimeSaleMoreInfo>(mContext) {
            @Override
            public void onResult(TimeSaleMoreInfo timeSaleMoreInfo) {

                if (!timeSaleMoreInfo.isExistNotice()) {
                    // The more button is stopped on every non-notice response, before it is known
                    // whether items came back.
                    setChanged();
                    notifyObservers("StopMoreButton");

                    if (timeSaleMoreInfo.size() > 0) {
                        // Example: page size 0 becomes 150, so with 150 items loaded mMaxCount
                        // goes from 150 to 300; a full page brings the count to 300 and the more
                        // row stays visible, while a shorter page leaves it hidden.
                        if (mRequestCount == 0) {
                            mRequestCount = 150;
                        }
                        mMaxCount += mRequestCount;
                        mCurrentTimeSaleList.addAll(timeSaleMoreInfo);
                        // Writes the grown list into the cached entry so a later cache hit shows
                        // the appended items.
                        putMoreList(mCurrentTimeSaleList);
                        mItemCount = mCurrentTimeSaleList.size();

                        setChanged();
                        notifyObservers(mCurrentTimeSaleList);

                    } else {
                        setChanged();
                        // An empty page ends paging; observers get "EndOfItem" instead of a list.
                        notifyObservers("EndOfItem");
                    }
                }
            }
        }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                // A failed more load only stops the button; the list and counts are unchanged.
                setChanged();
                notifyObservers("StopMoreButton");
            }
        });

        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    public void requestTimeSaleAPI() {
        // While a selected position is held, category "0" is reloaded instead of the current one.
        if (selectedGdNoPosition != -1) {
            requestItemAPI("0");
        } else {
            requestItemAPI(mCurrentCTG);
        }
    }


    /**
     * Logs under screen "2250" with the current category, so it runs after mCurrentCTG is updated;
     * nothing is logged without a Context.
     */
    private void requestTrackingAPI(String beforeNo, String beforeValue) {
        if (mContext != null) {
            WriteAccessLogger.requestTrackingAPI(mContext, "2250", mCurrentCTG, beforeNo, beforeValue, "");
        }
    }


    /**
     * Shared by cache hits and fresh responses: replaces all three lists, derives the count and
     * paging threshold, then notifies with the whole TimeSaleInfo.
     */
    private void setCTGChangedData(TimeSaleInfo resultTimeSale) {

        mCurrentTimeSaleList = resultTimeSale.getOnGoing();
        mUpCommingItemsList1 = resultTimeSale.getUpComing1();
        mUpCommingItemsList2 = resultTimeSale.getUpComing2();

        if (mCurrentTimeSaleList != null) {
            mItemCount = mCurrentTimeSaleList.size();

        } else {
            mItemCount = 0;
        }

        mRequestCount = resultTimeSale.getPageSize();
        // Example: 120 ongoing items with page size 150 gives mMaxCount 150, so isMoreVisible is
        // false; 150 items with the same page size make it true.
        mMaxCount = Math.max(mItemCount, mRequestCount);

        setChanged();
        notifyObservers(resultTimeSale);
    }

    @Override
    public void clearCache() {
        if (mDataCacheMap != null) {
            mDataCacheMap.clear();
        }
        selectedGdNoPosition = -1;
    }

    @Override
    public boolean doesHaveCacheData(String ctg) {

        // The category-only form never reports a hit.
        return false;
    }

    @Override
    public boolean doesHaveCacheData(String ctg, String gender) {

        boolean haveCacheData;
        String key = getCacheDataKey(ctg, gender);
        TimeSaleInfo data = mDataCacheMap.get(key);

        // Fresh means stamped, under one minute old and in the same whole hour since the epoch.
        // Example: stamped at 10:59:50 and checked at 11:00:10 is 20 s old but crosses an hour, so
        // it misses.
        if (data != null) {
            long lastRequestedMs = data.getCreatedTimeMs();
            long currentTimeMs = System.currentTimeMillis();
            long gab = currentTimeMs - lastRequestedMs;

            long lastRequestedHour = TimeUnit.MILLISECONDS.toHours(lastRequestedMs);
            long currentHour = TimeUnit.MILLISECONDS.toHours(System.currentTimeMillis());

            haveCacheData = (lastRequestedMs != 0
                    && (gab < 60 * 1000)
                    && (lastRequestedHour == currentHour));

        } else {
            haveCacheData = false;

        }
        return haveCacheData;
    }

    @Override
    public void clearOtherCategoryCache() {
        // With one entry or none nothing is removed; otherwise only the current key survives, and
        // if it had no entry null is stored, which doesHaveCacheData treats as a miss.
        if (mDataCacheMap != null && mDataCacheMap.size() > 1) {
            TimeSaleInfo currentInfo = null;

            if (mDataCacheMap.containsKey(getCacheDataKey())) {
                currentInfo = mDataCacheMap.get(getCacheDataKey());
            }

            mDataCacheMap.clear();

            mDataCacheMap.put(getCacheDataKey(), currentInfo);

        }
        // The selection is cleared whether or not entries were removed.
        selectedGdNoPosition = -1;
    }

    @Override
    public void putMoreList(MobileAppDealItems list) {
        if (mDataCacheMap.containsKey(getCacheDataKey())) {
            TimeSaleInfo saveData = mDataCacheMap.get(getCacheDataKey());
            if (saveData != null) {
                mDataCacheMap.get(getCacheDataKey()).setOnGoingItem(list);
            }
        }
    }

    @Override
    public int getLastPriority() {
        // Priority of item mItemCount - 1, the last loaded one; -1 when no list is loaded.
        return mCurrentTimeSaleList != null ? mCurrentTimeSaleList.get(mItemCount - 1).getPriority() : -1;
    }

    @Override
    public String getLastGoodsNos(int lastPriority) {
        StringBuilder goodsNos = new StringBuilder();

        // Walks back from the last item while priorities match; priorities 5, 3, 3 on goods A, B,
        // C with lastPriority 3 give "C,B," with its trailing comma.
        for (int i = mItemCount - 1; i >= 0; i--) {
            if (lastPriority == mCurrentTimeSaleList.get(i).getPriority()) {
                goodsNos.append(mCurrentTimeSaleList.get(i).getGdNo());
                goodsNos.append(",");

            } else {
                break;
            }
        }
        return goodsNos.toString();
    }

    /**
     * Marks the leading run of premier items: start is 0 only when the first item is premier, and
     * end is the run's last index. Example: premier, premier, normal gives 0 and 1; a normal first
     * item leaves both -1.
     */
    public void setPlusItemIndex() {

        plusItemStart = -1;
        plusItemEnd = -1;

        if (mCurrentTimeSaleList != null && mCurrentTimeSaleList.size() > 0) {

            for (int i = 0; i < mCurrentTimeSaleList.size(); i++) {
                if (mCurrentTimeSaleList.get(i).getPremierYn()) {

                    if (i == 0) {
                        plusItemStart = 0;
                    }
                    plusItemEnd = i;

                } else {
                    return;
                }
            }
        }
    }

    /**
     * Searches ongoing, then upcoming 1, then upcoming 2, and returns the index within whichever
     * list matched. The position is reset before each search.
     */
    public int selectedTimeSaleItem(String gdNo) {

        selectedGdNo = gdNo;

        // An empty or null gdNo is still stored as selectedGdNo but clears the position.
        if (!TextUtils.isEmpty(selectedGdNo)) {

            selectedGdNoPosition = -1;

            if (mCurrentTimeSaleList != null && mCurrentTimeSaleList.size() > 0) {
                for (int i = 0; i < mCurrentTimeSaleList.size(); i++) {
                    if (mCurrentTimeSaleList.get(i).getGdNo().equals(gdNo)) {
                        selectedGdNoPosition = i;
                        break;
                    }
                }
            }

            if (selectedGdNoPosition == -1 && mUpCommingItemsList1 != null && mUpCommingItemsList1.size() > 0) {
                for (int i = 0; i < mUpCommingItemsList1.size(); i++) {
                    if (mUpCommingItemsList1.get(i).getGdNo().equals(gdNo)) {
                        selectedGdNoPosition = i;
                        break;
                    }
                }
            }

            if (selectedGdNoPosition == -1 && mUpCommingItemsList2 != null && mUpCommingItemsList2.size() > 0) {
                for (int i = 0; i < mUpCommingItemsList2.size(); i++) {
                    if (mUpCommingItemsList2.get(i).getGdNo().equals(gdNo)) {
                        selectedGdNoPosition = i;
                        break;
                    }
                }
            }

        } else {
            selectedGdNoPosition = -1;
        }

        return selectedGdNoPosition;
    }

    /**
     * True only once a threshold is set and the loaded count has reached it.
     */
    public boolean isMoreVisible() {
        return mMaxCount != 0 && mMaxCount <= mItemCount;
    }

    public String getCurrentCTG() {
        return mCurrentCTG;
    }

    public int getPlusItemStart() {
        return plusItemStart;
    }

    public int getPlusItemEnd() {
        return plusItemEnd;
    }

    public int getSelectedGdNoPosition() {
        return selectedGdNoPosition;
    }

    public int getItemCount() {
        return mItemCount;
    }

    public String getCurrentGender() {
        return mCurrentGender;
    }

    public String getSelectedGdNo() {
        return selectedGdNo;
    }

    /**
     * Cancels queued first and more requests, both tagged with this helper.
     */
    public void cancelRequests() {
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
    }
}
