/*
 * Loads group-buy deal lists for one category and keyword from the open API, keeps each category's
 * response and its next "more" page number in per-category caches, and reports every outcome to
 * observers through Observable notifications. requestItemAPI logs tracking, drops the whole cache
 * when the keyword changed since the last call, then either replays a cache entry younger than one
 * minute or sends a request; both paths end in setCTGChangedData, which sets the current lists and
 * counts and notifies with the GroupBuyInfo. The two more-request methods append pages to those
 * lists and notify with a list of RecyclerItems holding only the new page, so a category load must
 * have completed before they are called. Observers receive the strings "requestGroupBuyAPI" and
 * "StopMoreButton", null for notices or failed handling, a VolleyError, a GroupBuyInfo or a list.
 */
package net.sytador.common.shopping.main.groupbuy;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

import net.sytador.common.jsonentity.GroupBuyInfo;
import net.sytador.common.jsonentity.MobileAppDealItem;
import net.sytador.common.jsonentity.MobileAppDealItems;
import net.sytador.common.shopping.main.FragmentDataHelperInterface;
import net.sytador.common.shopping.search.RecyclerItems;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;

/**
 * Fragment DataHelper
 */
public class GroupBuyDataHelper extends Observable implements FragmentDataHelperInterface {


    /**
     * Handed to the response listeners and to tracking; tracking is skipped when it is null.
     */
    private Context mContext;

    /**
     * 현재 선택된 카테고리 번호
     */
    private String mCurrentCTG = "0";
    /**
     * 현재 검색어 (이 필드는 검색 전용 필드)
     **/
    private String mCurrentKeyword = "";
    /**
     * Keyword used by the previous requestItemAPI call; a difference from mCurrentKeyword there
     * empties every cache.
     */
    private String mPreKeyword = "";
    //카테고리 번호가 바뀌지 전까지 Tracking API에 전송할 카테고리 코드 값
    private String mBeforeNo, mBeforeValue;

    /**
     * Page sent by the next normal more request; it starts at 2 because the category load already
     * holds the first page, and doesHaveCacheData restores it from mMoreCacheMap or resets it to
     * 2.
     */
    private int mMorePageNo = 2;
    /**
     * Page counter for plus items, which has no per-category cache; clearCache and
     * doesHaveCacheData reset it to 2.
     */
    private int mPlusMorePageNo = 2;
    /**
     * Normal items currently held; sent as start_index and compared with mWholeItemCount in
     * isMoreVisible.
     */
    private int mItemCount = 0;
    /**
     * Server-reported totals, set only in setCTGChangedData.
     */
    private int mWholeItemCount = 0;
    private int mWholePlusCount = 0;
    /**
     * Plus counterpart of mItemCount, compared with mWholePlusCount in isPlusMoreVisible.
     */
    private int plusItemCount = 0;

    /**
     * Category Code 별 DATA 저장 공간(Caching)
     */
    private HashMap<String, GroupBuyInfo> mDataCacheMap;
    /**
     * more line caching
     */
    private HashMap<String, Integer> mMoreCacheMap;

    /**
     * Lists of the category last published; more pages are appended here, and the normal list is
     * also written back to the cache entry through putMoreList.
     */
    private MobileAppDealItems mNormalItemList;
    private MobileAppDealItems mPlustItemList;


    public GroupBuyDataHelper(Context context) {
        mContext = context;
        mDataCacheMap = new HashMap<>();
        mMoreCacheMap = new HashMap<>();

        init();
    }

    /**
     * Resets selection and paging to defaults: category "0", empty keywords, pages 2, counts 0.
     */
    private void init() {
        mCurrentCTG = "0";
        mCurrentKeyword = "";
        mPreKeyword = "";
        mMorePageNo = 2;
        mPlusMorePageNo = 2;
        mItemCount = 0;
        mWholeItemCount = 0;
        mWholePlusCount = 0;
        plusItemCount = 0;
    }


    /**
     * Stored pair is sent by the next requestItemAPI, which overwrites it when the category
     * changes.
     */
    @Override
    public void setBeforeTrackingData(String beforeNo, String beforeValue) {
        mBeforeNo = beforeNo;
        mBeforeValue = beforeValue;
    }


    /**
     * The gender variant does nothing in this helper.
     */
    @Override
    public void requestItemAPI(String ctg, String gender) {
    }

    /**
     * Example: current "0", called with "12": mBeforeValue becomes "0", mCurrentCTG becomes "12",
     * and tracking reports the move before the data is looked up.
     */
    @Override
    public void requestItemAPI(final String ctg) {
        if (!mCurrentCTG.equals(ctg)) {
            mBeforeNo = "2358";
            mBeforeValue = mCurrentCTG;

            mCurrentCTG = ctg;
        }

        // Tracking is sent on every call, including repeats of the same category, with the before
        // values last stored.
        requestTrackingAPI(mBeforeNo, mBeforeValue);

        // Cached entries were fetched with the old keyword, so all of them are dropped before the
        // lookup.
        if (!mPreKeyword.equals(mCurrentKeyword)) {
            clearCache();
            mPreKeyword = mCurrentKeyword;
        }

        // doesHaveCacheData has side effects: on a hit it already publishes the cached data and
        // resets the plus page, on a miss it resets both pages to 2.
        if (!doesHaveCacheData(ctg)) {
            // Tells observers a network load has started; a cache hit sends no such notice.
            setChanged();
            notifyObservers("requestGroupBuyAPI");

            String openApiURL = VolleyRequestHelper.getOpenAPIFullUrl("GetShoppingAppGroupBuy");

            CommJsonObject jObject = new CommJsonObject();
            jObject.insert("ctg", ctg);
            jObject.insert("keyword", mCurrentKeyword);
            jObject.insert("gdlc_cd", "");

            GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(GroupBuyInfo.class, openApiURL, jObject,
                    new GsonResponseListener<GroupBuyInfo>(mContext) {
                        @Override
                        public void onResult(GroupBuyInfo groupBuyInfo) {
                            try {
                                // A response carrying a notice is not cached and observers get
                                // null.
                                if (!groupBuyInfo.isExistNotice()) {
                                    // Stamps the time that doesHaveCacheData measures its
                                    // one-minute freshness against.
                                    groupBuyInfo.writeCreateTime();
                                    // The entry is stored under the ctg that was requested and
                                    // is only shown if that category is still the current one.
                                    mDataCacheMap.put(ctg, groupBuyInfo);
                                    // A fresh category load starts that category's normal paging
                                    // again at page 2.
                                    mMoreCacheMap.put(ctg, 2);
                                    if (ctg.equals(mCurrentCTG)) {
                                        setCTGChangedData(groupBuyInfo);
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
                    },
                    new CommNetWorkErrorListener() {
                        @Override
                        public void onNetworkError(VolleyError error) {
                            // Network failures pass the VolleyError itself to observers.
                            setChanged();
                            notifyObservers(error);
                        }
                    });
            // The tag lets cancelRequests remove every request issued by this helper.
            request.setTag(this);
            VolleyRequestHelper.getVolleyRequestQueue().add(request);
        }
    }

    /**
     * Fetches the next page of normal items; example: after a load of 20 items, start_index is 20
     * and page_no is 2, and a non-empty reply raises the page to 3 and stores it for the category.
     */
    @Override
    public void requestItemMoreAPI() {
        String openApiURL = VolleyRequestHelper.getOpenAPIFullUrl("GetShoppingAppGroupBuyMore");

        int startIndex = mItemCount; // 화면에 보여지고 있는 Item 개수
        int moreCount = mMorePageNo;
        // A cached page number for the current category takes precedence over mMorePageNo.
        if (!TextUtils.isEmpty(mCurrentCTG) && mMoreCacheMap.containsKey(mCurrentCTG)) {
            moreCount = mMoreCacheMap.get(mCurrentCTG);
        }

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("ctg", mCurrentCTG);
        jObject.insert("keyword", mCurrentKeyword);
        jObject.insert("gdlc_cd", "");
        jObject.insert("page_no", moreCount);
        jObject.insert("start_index", startIndex);

        GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(MobileAppDealItems.class, openApiURL, jObject,
                new GsonResponseListener<MobileAppDealItems>(mContext) {
                    @Override
                    public void onResult(MobileAppDealItems groupBuyMoreList) {
                        // When the reply carries a notice, observers receive nothing at all, not
                        // even "StopMoreButton".
                        if (!groupBuyMoreList.isExistNotice()) {
                            setChanged();
                            notifyObservers("StopMoreButton");

                            try {
                                if (!groupBuyMoreList.isExistNotice()) {
                                    // The page advances even for an empty reply, but only a
                                    // non-empty one is stored and published.
                                    mMorePageNo++;
                                    int itemSize = groupBuyMoreList.size(); // 응답 온 Item size.
                                    if (itemSize > 0) {
                                        mItemCount += itemSize;
                                        mNormalItemList.addAll(groupBuyMoreList); // all모드 저장.
                                        // Writing the grown list into the cache entry lets a later
                                        // cache replay include the pages already loaded.
                                        putMoreList(mNormalItemList);
                                        mMoreCacheMap.put(mCurrentCTG, mMorePageNo);
                                        List<RecyclerItems<MobileAppDealItem>> moreItems = new ArrayList<>();
                                        for (MobileAppDealItem item : groupBuyMoreList) {
                                            moreItems.add(RecyclerItems.create(8, item));
                                        }
                                        setChanged();
                                        notifyObservers(moreItems);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new CommNetWorkErrorListener() {
                    // On failure the page counter is unchanged, so a retry asks for the same page.
                    @Override
                    public void onNetworkError(VolleyError error) {
                        setChanged();
                        notifyObservers("StopMoreButton");
                    }
                });
        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    /**
     * Sends only category and page, without keyword or start index; the page counter advances on
     * every reply without a notice and non-empty pages are appended to mPlustItemList and
     * published.
     */
    public void requestPlusItemMoreAPI() {
        String openApiURL = VolleyRequestHelper.getOpenAPIFullUrl("GetShoppingAppGroupBuyPlusMore");

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("ctg", mCurrentCTG);
        jObject.insert("page_no", mPlusMorePageNo);

        GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(MobileAppDealItems.class, openApiURL, jObject,
                new GsonResponseListener<MobileAppDealItems>(mContext) {
                    @Override
                    public void onResult(MobileAppDealItems groupBuyMoreList) {
                        if (!groupBuyMoreList.isExistNotice()) {
                            setChanged();
                            notifyObservers("StopMoreButton");
                            try {
                                if (!groupBuyMoreList.isExistNotice()) {
                                    mPlusMorePageNo++;

                                    int itemSize = groupBuyMoreList.size(); // 응답 온 Item size.
                                    if (itemSize > 0) {
                                        plusItemCount += itemSize;
                                        mPlustItemList.addAll(groupBuyMoreList); // all모드 저장.

                                        List<RecyclerItems<MobileAppDealItem>> moreItems = new ArrayList<>();
                                        for (MobileAppDealItem item : groupBuyMoreList) {
                                            moreItems.add(RecyclerItems.create(5, item));
                                        }
                                        setChanged();
                                        notifyObservers(moreItems);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        setChanged();
                        notifyObservers("StopMoreButton");

                    }
                });
        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }


    /**
     * Item counts are the list sizes, 0 for null or empty lists; example: 20 normal items with a
     * server total of 45 makes isMoreVisible true.
     */
    private void setCTGChangedData(GroupBuyInfo groupBuyInfo) {

        mPlustItemList = groupBuyInfo.getPlusItemList();
        mNormalItemList = groupBuyInfo.getItemList();

        mWholeItemCount = groupBuyInfo.getItemCount();
        mWholePlusCount = groupBuyInfo.getPlusItemCount();

        if (mPlustItemList != null && mPlustItemList.size() > 0) {
            plusItemCount = mPlustItemList.size();
        } else {
            plusItemCount = 0;
        }

        if (mNormalItemList != null && mNormalItemList.size() > 0) {
            mItemCount = mNormalItemList.size();
        } else {
            mItemCount = 0;
        }

        setChanged();
        notifyObservers(groupBuyInfo);
    }

    public String getCurrentCTG() {
        return mCurrentCTG;
    }

    public String getCurrentKeyword() {
        return mCurrentKeyword;
    }

    /**
     * Does not clear anything itself; the next requestItemAPI sees the changed keyword and empties
     * the cache.
     */
    public void setCurrentKeyword(String mCurrentKeyword) {
        this.mCurrentKeyword = mCurrentKeyword;
    }

    public int getWholeItemCount() {
        return mWholeItemCount;
    }

    /**
     * This helper does not page by goods numbers, so it returns null and 0.
     */
    @Override
    public String getLastGoodsNos(int lastPriority) {
        return null;
    }

    @Override
    public int getLastPriority() {
        return 0;
    }

    /**
     * mMorePageNo is not reset here; doesHaveCacheData resets it to 2 on the next miss.
     */
    @Override
    public void clearCache() {
        if (mDataCacheMap != null) {
            mDataCacheMap.clear();
        }
        if (mMoreCacheMap != null) {
            mMoreCacheMap.clear();
        }

        mPlusMorePageNo = 2;
    }

    /**
     * Keeps only the current category when more than one is cached; example: "0" and "12" cached
     * with "12" current leaves only "12". If the current one was not cached, a null entry is
     * stored, which doesHaveCacheData treats as a miss, and the page defaults to 2.
     */
    @Override
    public void clearOtherCategoryCache() {
        if (mDataCacheMap != null && mDataCacheMap.size() > 1) {
            GroupBuyInfo currentInfo = null;
            if (mDataCacheMap.containsKey(mCurrentCTG)) {
                currentInfo = mDataCacheMap.get(mCurrentCTG);
            }
            mDataCacheMap.clear();
            mDataCacheMap.put(mCurrentCTG, currentInfo);
        }

        if (mMoreCacheMap != null && mMoreCacheMap.size() > 1) {
            int currentMore = 2;
            if (mMoreCacheMap.containsKey(mCurrentCTG)) {
                currentMore = mMoreCacheMap.get(mCurrentCTG);
            }
            mMoreCacheMap.clear();
            mMoreCacheMap.put(mCurrentCTG, currentMore);
        }
    }

    /**
     * The gender variant never reports a hit.
     */
    @Override
    public boolean doesHaveCacheData(String ctg, String gender) {
        return false;
    }

    /**
     * A hit needs an entry with a non-zero created time under 60,000 ms old; example: cached at T,
     * asked at T+45 s gives a gab of 45,000 and republishes, while T+61 s is stale and makes the
     * caller refetch.
     */
    @Override
    public boolean doesHaveCacheData(String ctg) {
        boolean dataFlag = false;

        final GroupBuyInfo groupBuyInfo = mDataCacheMap.get(ctg);

        if (groupBuyInfo != null) {
            // The page is restored before the freshness check; a stale entry then resets it to 2.
            mMorePageNo = mMoreCacheMap.get(ctg);

            long lastRequestedMs = groupBuyInfo.getCreatedTimeMs();
            long currentTimeMs = System.currentTimeMillis();
            long gab = currentTimeMs - lastRequestedMs;
            if (lastRequestedMs != 0 && gab < 60 * 1000) {
                dataFlag = true;
                mPlusMorePageNo = 2;
                GroupBuyInfo cacheData = mDataCacheMap.get(ctg);
                setCTGChangedData(cacheData);
            } else {
                mMorePageNo = 2;
                mPlusMorePageNo = 2;
            }
        } else {
            mMorePageNo = 2;
            mPlusMorePageNo = 2;
        }

        return dataFlag;
    }

    /**
     * Sends the fixed code "2358" together with the current category and the given before values.
     */
    private void requestTrackingAPI(String beforeNo, String beforeValue) {
        if (mContext != null) {
            WriteAccessLogger.requestTrackingAPI(mContext, "2358", mCurrentCTG, beforeNo, beforeValue, "");
        }
    }

    /**
     * Reloads the current category, served from the cache when the entry is still fresh.
     */
    public void requestGroupBuyAPI() {
        requestItemAPI(mCurrentCTG);
    }

    /**
     * True while fewer normal items are held than the server total.
     */
    boolean isMoreVisible() {
        return mItemCount < mWholeItemCount;
    }

    boolean isPlusMoreVisible() {
        return plusItemCount < mWholePlusCount;
    }

    /**
     * Drops all queued or running requests tagged with this helper from the shared queue.
     */
    public void cancelRequests() {
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
    }


    /**
     * Replaces the item list of the current category's cache entry; does nothing when there is no
     * entry or it is null.
     */
    @Override
    public void putMoreList(MobileAppDealItems moreList) {
        if (mDataCacheMap.containsKey(mCurrentCTG) && mDataCacheMap.get(mCurrentCTG) != null) {
            mDataCacheMap.get(mCurrentCTG).setItemList(moreList);
        }
    }

}
