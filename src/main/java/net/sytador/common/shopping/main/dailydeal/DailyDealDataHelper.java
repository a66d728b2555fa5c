/*
 * Loads daily deal data for a category and gender pair over Volley, keeps each response cached for
 * one minute per pair, pages further items and pushes every result to observers such as
 * DailyDealAdapter. requestItemAPI switches the current pair and sends a tracking call. It then
 * replays a fresh cache entry or sends a network request, and both paths go through
 * setCTGChangedData, which resets the paging counters before notifying. requestItemMoreAPI builds
 * its request from the last priority group of the current list, appends the reply to that list and
 * to the cache entry, and notifies with the grown list. getInstance hands out one shared instance.
 */
package net.sytador.common.shopping.main.dailydeal;

import android.app.Activity;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Observable;

import net.sytador.common.jsonentity.DailyDealInfo;
import net.sytador.common.jsonentity.MobileAppDealItems;
import net.sytador.common.shopping.main.FragmentDataHelperInterface;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;

public class DailyDealDataHelper extends Observable implements FragmentDataHelperInterface {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static DailyDealDataHelper INSTANCE;

    private Activity mActivity;

    // current info
    private String mCurrentCTG = "0";
    private String mCurrentGender = "W";
    /**
     * The deal list of the last shown DailyDealInfo. Paging appends to it and putMoreList stores
     * it back into the cache entry.
     */
    private MobileAppDealItems mCurrentDailyDealList;

    /**
     * mItemCount counts the loaded deals, mMaxCount is the threshold isMoreVisible compares
     * against, and mDuplicatedCount holds how many trailing items share the last priority, as set
     * by getLastGoodsNos.
     */
    private int mItemCount = 0;
    private int mMaxCount = 0;
    private int mDuplicatedCount = 0;

    /**
     * Index into mCurrentDailyDealList, or -1 for no selection.
     */
    private int selectedGdNoPosition = -1;

    /**
     * Index just before the first non-premier item, so -1 when the first item is not premier. It
     * keeps its old value when every item is premier.
     */
    private int lastPrimerItemPosition;

    // cache
    private HashMap<String, DailyDealInfo> mDataCacheMap;

    // tracking
    private String mBeforeNo;
    /**
     * Values sent with the next requestTrackingAPI call.
     */
    private String mBeforeValue;

    /**
     * A single shared instance. The activity from the latest call is kept, and every call resets
     * category, gender and paging counters through init.
     */
    public static DailyDealDataHelper getInstance(Activity activity) {
        if (INSTANCE == null) {
            INSTANCE = new DailyDealDataHelper(activity);
        }
        // The activity is replaced on every call, so later requests and preference reads use the
        // latest one.
        INSTANCE.mActivity = activity;
        INSTANCE.init();
        return INSTANCE;
    }

    private DailyDealDataHelper(Activity activity) {
        this.mActivity = activity;
        mDataCacheMap = new HashMap<>();
    }

    /**
     * Resets only the current pair and the counters; the cache and the selection survive.
     */
    private void init() {
        mCurrentCTG = "0";
        mCurrentGender = "W";

        mItemCount = 0;
        mMaxCount = 0;
        mDuplicatedCount = 0;

        // A logged-in user whose last gender value is "m" in any case gets "M". Everyone else gets
        // "W".
        if(PreferenceLoginManager.getInstance(mActivity).isLogin()) {
            if("m".equals(PreferenceLoginManager.getInstance(mActivity).getLastLoginGenderValue().toLowerCase())) {
                mCurrentGender = "M";
            } else {
                mCurrentGender = "W";
            }
        }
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

    @Override
    public void requestItemAPI(String ctg, String gender) {

        // Tracking values change only when the pair changes; a repeated pair resends the previous
        // values. A change to any category other than "0" also clears the selection.
        if (!mCurrentCTG.equals(ctg) || !mCurrentGender.equals(gender)) {
            mBeforeNo = "2300";
            mBeforeValue = mCurrentCTG;
            mCurrentCTG = ctg;
            mCurrentGender = gender;

            if (!ctg.equals("0")) {
                selectedGdNoPosition = -1;
            }
        }

        // Sent on every call, including cache hits.
        requestTrackingAPI(mBeforeNo, mBeforeValue);

        // A cache hit notifies observers at once, without a network call.
        if (doesHaveCacheData(ctg, gender)) {
            String key = getCacheDataKey(ctg, gender);
            DailyDealInfo data = mDataCacheMap.get(key);
            setCTGChangedData(data);
        } else {

            setChanged();
            // Observers learn that a request started before it is sent. The adapter ignores this
            // string payload.
            notifyObservers("requestDailyDealAPI");

            String openApiURL = VolleyRequestHelper.getOpenAPIFullUrl("GetShoppingAppDailyDeal");
            CommJsonObject jObject = new CommJsonObject();
            jObject.insert("ctg", ctg);
            jObject.insert("gender", mCurrentGender);
            jObject.insert("fit", "");

            GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(DailyDealInfo.class, openApiURL, jObject, new GsonResponseListener<DailyDealInfo>(mActivity) {
                @Override
                public void onResult(DailyDealInfo dailyDealInfo) {
                    try {
                        // A reply with a notice is not cached, and observers get null instead.
                        if (!dailyDealInfo.isExistNotice()) {
                            // The creation time is stamped here so doesHaveCacheData can apply its
                            // one-minute limit.
                            dailyDealInfo.writeCreateTime();
                            // The key comes from the request arguments, and the result is shown
                            // only when it still matches the current category and gender.
                            String key = getCacheDataKey(ctg, gender);
                            mDataCacheMap.put(key, dailyDealInfo);
                            if (key.equals(getCacheDataKey())) {
                                setCTGChangedData(dailyDealInfo);
                            }

                        } else {
                            setChanged();
                            notifyObservers(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        setChanged();
                        notifyObservers(null);
                    }
                }
            }, new CommNetWorkErrorListener() {
                @Override
                public void onNetworkError(VolleyError error) {
                    setChanged();
                    notifyObservers(error);
                }
            });
            // The tag lets cancelRequests drop every request of this instance.
            request.setTag(this);
            VolleyRequestHelper.getVolleyRequestQueue().add(request);
        }
    }

    /**
     * Forces a reload by first clearing the cache for all pairs.
     */
    public void requestDailyDealAPI(String ctg) {
        clearCache();
        requestItemAPI(ctg);
    }

    public void requestDailyDealAPI() {
        requestItemAPI(mCurrentCTG);
    }

    @Override
    public void requestItemMoreAPI() {
        // Recomputed before paging so the adapter's line drawing matches the current list.
        setLastPrimerItem();

        String openApiURL = VolleyRequestHelper.getOpenAPIFullUrl("GetShoppingAppDailyDealMore");
        // getLastGoodsNos also sets mDuplicatedCount, which onResult reads.
        int lastPriority = getLastPriority();
        String goodsNos = getLastGoodsNos(lastPriority);

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("ctg", mCurrentCTG);
        jObject.insert("gender", mCurrentGender);
        jObject.insert("last_priority", Integer.toString(lastPriority));
        jObject.insert("last_goods_nos", goodsNos);

        GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(MobileAppDealItems.class, openApiURL, jObject, new GsonResponseListener<MobileAppDealItems>(mActivity) {
            @Override
            public void onResult(MobileAppDealItems dailyMoreList) {
                try {
                    if (!dailyMoreList.isExistNotice()) {
                        // Example: a 150-item first page whose last 3 items share a priority
                        // raises mMaxCount from 150 to 297. A 147-item reply brings mItemCount to
                        // 297, so isMoreVisible stays true.
                        mMaxCount = mMaxCount + (150 - mDuplicatedCount);
                        mCurrentDailyDealList.addAll(dailyMoreList);
                        // Stores the grown list in the current pair's cache entry, so a later
                        // cache hit shows it.
                        putMoreList(mCurrentDailyDealList);
                        mItemCount = mCurrentDailyDealList.size();

                        setChanged();
                        notifyObservers(mCurrentDailyDealList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                setChanged();
                notifyObservers(error);
            }
        });
        request.setTag(DailyDealDataHelper.this);

        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    private void requestTrackingAPI(String beforeNo, String beforeValue) {
        if (mActivity != null) {
            // Logs the current category, which by this point is already the newly requested one.
            WriteAccessLogger.requestTrackingAPI(mActivity, "2300", mCurrentCTG, beforeNo, beforeValue, "");
        }
    }
    
    public boolean isMoreVisible() {
        // False before any load, because mMaxCount is then 0; true once the loaded count reaches
        // the threshold.
        return mMaxCount !=0 && mItemCount >= mMaxCount;
    }

    @Override
    public int getLastPriority() {
        // Priority of the last loaded item, or -1 when there is no list.
        return mCurrentDailyDealList != null ? mCurrentDailyDealList.get(mItemCount - 1).getPriority() : -1;
    }

    @Override
    public String getLastGoodsNos(int lastPriority) {
        StringBuilder goodsNos = new StringBuilder();
        mDuplicatedCount = 0;
        // Walks back from the last item while the priority matches. Three matching items give
        // "a,b,c," with a trailing comma, and the count becomes 3.
        for (int i = mItemCount - 1; i >= 0; --i) {
            if (lastPriority != mCurrentDailyDealList.get(i).getPriority()) {
                break;
            }
            goodsNos.append(mCurrentDailyDealList.get(i).getGdNo());
            goodsNos.append(",");
            mDuplicatedCount++;
        }
        return goodsNos.toString();
    }

    private void setLastPrimerItem() {
        if (mCurrentDailyDealList != null) {
            // Example: premier flags [true, true, false] set the position to 1.
            for (int i = 0; i < mCurrentDailyDealList.size(); i++) {
                if (!mCurrentDailyDealList.get(i).getPremierYn()) {
                    lastPrimerItemPosition = i - 1;
                    break;
                }
            }
        } else {
            lastPrimerItemPosition = 0;
        }
    }

    public int getLastPrimerItemPosition() {
        return lastPrimerItemPosition;
    }

    public void selectedMainDailyDealItem(String gdNo) {
        // Cleared first, so a gdNo that matches no item leaves -1.
        selectedGdNoPosition = -1;

        if (mCurrentDailyDealList != null && mCurrentDailyDealList.size() > 0) {
            for(int i = 0; i < mCurrentDailyDealList.size(); i++) {
                if (mCurrentDailyDealList.get(i).getGdNo().equals(gdNo)) {
                    selectedGdNoPosition = i;
                    break;
                }
            }
        }
    }

    private void setCTGChangedData(DailyDealInfo dailyInfo) {
        mCurrentDailyDealList = dailyInfo.getDealItemsList();
        if (mCurrentDailyDealList != null) {
            mItemCount = mCurrentDailyDealList.size();
        } else {
            mItemCount = 0;
        }
        // Example: 40 items give mMaxCount 150, so isMoreVisible is false; exactly 150 items make
        // it true.
        mMaxCount = Math.max(mItemCount, 150);
        setLastPrimerItem();

        setChanged();
        notifyObservers(dailyInfo);
    }

    @Override
    public void clearCache() {
        if (mDataCacheMap != null) {
            mDataCacheMap.clear();
        }
        selectedGdNoPosition = -1;
    }

    private String getCacheDataKey() {
        return mCurrentCTG + "_" + mCurrentGender;
    }

    @Override
    public boolean doesHaveCacheData(String ctg, String gender) {
        boolean hasCache = false;
        String key = getCacheDataKey(ctg, gender);

        DailyDealInfo data = mDataCacheMap.get(key);
        if (data != null) {

            long lastRequestedMs = data.getCreatedTimeMs();
            long currentTimeMs = System.currentTimeMillis();
            long gab = currentTimeMs - lastRequestedMs;

            // 1분동안 caching..
            if (lastRequestedMs != 0 && gab < 60 * 1000) {
                hasCache = true;
            }
        }
        return hasCache;
    }

    @Override
    public boolean doesHaveCacheData(String ctg) {
        // The single-argument form always reports no cache.
        return false;
    }

    @Override
    public void clearOtherCategoryCache() {
        // Runs only with more than one entry and keeps only the current pair's key.
        if (mDataCacheMap != null && mDataCacheMap.size() > 1) {
            DailyDealInfo currentInfo = null;
            if (mDataCacheMap.containsKey(getCacheDataKey())) {
                currentInfo = mDataCacheMap.get(getCacheDataKey());
            }
            mDataCacheMap.clear();
            mDataCacheMap.put(getCacheDataKey(), currentInfo);
        }
        selectedGdNoPosition = -1;
    }

    @Override
    public void putMoreList(MobileAppDealItems list) {
        // Updates only an existing, non-null entry for the current pair.
        if (mDataCacheMap.containsKey(getCacheDataKey())) {
            if (mDataCacheMap.get(getCacheDataKey()) != null) {
                mDataCacheMap.get(getCacheDataKey()).setDealItemsList(list);
            }
        }
    }

    public int getSelectedGdNoPosition() {
        return selectedGdNoPosition;
    }

    public String getCurrentCTG() {
        return mCurrentCTG;
    }

    public String getCurrentGender() {
        return mCurrentGender;
    }

    /**
     * Same form as the no-argument overload; for example "0" and "W" give "0_W".
     */
    public String getCacheDataKey(String ctg, String gender) {
        return ctg + "_" + gender;
    }

    public void cancelRequests() {
        // Cancels the queued requests tagged with this instance.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
    }
}
