/*
 * Issues category search, category image search and coupon requests over Volley, and loads
 * group-category and best-seller contents, reporting every outcome to java.util.Observable
 * observers. The overridden notifyObservers sets the changed flag on each call, so every result
 * reaches observers. Payloads are CategoryTotalResult, CategoryImageResult, CouponInfoList,
 * VolleyError, Exception, or a ContentsObserveData tagged with one of the REQUEST_ codes, and
 * observers must tell them apart by type and code. The two search requests are tagged with this
 * presenter, so cancelRequests cancels them.
 */
package net.sytador.common.shopping.search;

import android.content.Context;

import com.android.volley.VolleyError;

import java.util.Observable;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.CategoryImageResult;
import net.sytador.common.jsonentity.CategoryTotalResult;
import net.sytador.common.jsonentity.ContentsBestSellerGoodsList;
import net.sytador.common.jsonentity.CouponInfoList;
import net.sytador.common.jsonentity.GroupDataList;
import net.sytador.common.jsonentity.ImageCalssficationInfo;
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

public class SearchCategoryDataPresenter extends Observable {
    /**
     * Codes stored in ContentsObserveData so observers can tell the two contents loads apart;
     * these are instance fields, so reading them needs a presenter object.
     */
    public final int REQUEST_GROUP_CATEGORY4 = 0;
    public final int REQUEST_BESTSELLER_LIST = 1;
    private Context mContext;

    /**
     * Contents version last sent for ContentsGroupCategory4; it starts null, so the first non-null
     * version passes the check.
     */
    private String mVersionGroupCategory4;

    public SearchCategoryDataPresenter(Context context) {
        mContext = context;
    }

    public void requestSearchItems7Contents(int pageNo, SearchInfo currentSearchInfo) {
        String langCode = AppUtils.getLangCode(mContext);
        String url = VolleyRequestHelper.getOpenAPIFullUrl("SearchItems9");

        String minPrice = currentSearchInfo.getMinPrice();
        String maxPrice = currentSearchInfo.getMaxPrice();
        // For this one package, the price bounds are converted to USD before sending; other
        // packages send them as given.
        if (mContext.getPackageName().equals("net.sytador.shopping.hub")) {
            minPrice = PriceUtils.getExchangePriceToUSD(mContext, minPrice);
            maxPrice = PriceUtils.getExchangePriceToUSD(mContext, maxPrice);
        }

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("gdlc_cd", currentSearchInfo.getGdlcCode());
        jObject.insert("gdmc_cd", currentSearchInfo.getGdmcCode());
        jObject.insert("gdsc_cd", currentSearchInfo.getGdscCode());
        // Keyword and brand string are joined with no separator, so the result depends on whatever
        // spacing those strings already carry.
        jObject.insert("search_str", currentSearchInfo.getKeyword() + currentSearchInfo.getBrandNameForSearch());
        jObject.insert("page_size", "100");
        jObject.insert("page_no", Integer.toString(pageNo));
        jObject.insert("adult_yn", PreferenceLoginManager.getInstance(mContext).getLastLoginAdultValue());
        jObject.insert("lang_cd", langCode);
        jObject.insert("sort_type", currentSearchInfo.getSortType());
        jObject.insert("app_code", CommApplication.sApplicationInfo.getSytadorAppCode());
        jObject.insert("min_price", minPrice);
        jObject.insert("max_price", maxPrice);
        jObject.insert("ship_to", "");
        jObject.insert("filterDelivery", currentSearchInfo.getFilterDelivery());
        jObject.insert("partialMatchOnOff", currentSearchInfo.getPartialMatchOnOff());
        jObject.insert("is_research_yn", currentSearchInfo.getResearchYnCategory());
        jObject.insert("search_location", "CATEGORY");
        jObject.insert("origin_category_type", currentSearchInfo.getOriginCategoryType());
        jObject.insert("coupon_no", currentSearchInfo.getCouponNo());

        GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(CategoryTotalResult.class, url, jObject,
                new GsonResponseListener<CategoryTotalResult>(mContext) {
                    @Override
                    public void onResult(CategoryTotalResult searchResultData) {
                        // Notice responses are dropped without telling observers.
                        if (!searchResultData.isExistNotice()) {
                            notifyObservers(searchResultData);
                        }
                    }
                },
                new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        notifyObservers(error);
                    }
                }
        );
        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    public void requestCategoryImageSearchAll(int pageNo, SearchInfo currentSearchInfo, ImageCalssficationInfo imageClassificationInfo) {
        String url = VolleyRequestHelper.getOpenAPIFullUrl("CategoryImageSearchAll");

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("page_no", Integer.toString(pageNo));
        jObject.insert("page_size", "100");
        jObject.insert("gdlc_cd", currentSearchInfo.getGdlcCode());
        jObject.insert("gdmc_cd", currentSearchInfo.getGdmcCode());
        jObject.insert("gdsc_cd", currentSearchInfo.getGdscCode());
        jObject.insert("keyword", currentSearchInfo.getKeyword());
        jObject.insert("shipto", "");
        jObject.insert("image_search_recommed_items_nos", "");
        // choice_no carries the related keyword from the image classification info.
        jObject.insert("choice_no", imageClassificationInfo.getRelatedKeyword());

        GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(CategoryImageResult.class, url, jObject,
                new GsonResponseListener<CategoryImageResult>(mContext) {
                    @Override
                    public void onResult(CategoryImageResult categoryImageResult) {
                        if (!categoryImageResult.isExistNotice()) {
                            notifyObservers(categoryImageResult);
                        }
                    }
                },
                new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        notifyObservers(error);
                    }
                }
        );
        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    public void requestContentsGroupCategory4() {
        try {
            ContentsManager.getInstance().getContentsDirPath(this, "ContentsGroupCategory4", "Contents.json", new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isFromLocalFile, int countOfCalledListener, ContentsLoadData loadData, T parsingObject) {
                    // A null loadData is ignored, and a version equal to the last one sent is
                    // skipped, so repeat callbacks with the same version send nothing.
                    if (loadData != null) {
                        final String contentsVersion = loadData.getContentsVersion();
                        if (!contentsVersion.equals(mVersionGroupCategory4)) {
                            GroupDataList dataList = AppUtils.getParsingContents(mContext, GroupDataList.class, loadData.getContentsPath(), "ContentsGroupCategory");
                            ContentsObserveData data = new ContentsObserveData(REQUEST_GROUP_CATEGORY4, loadData, dataList);
                            notifyObservers(data);

                            // Stored after notifying; the comparison above reads it on the next
                            // callback.
                            mVersionGroupCategory4 = contentsVersion;
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the listener path, a failure to start the load reaches observers as the
            // Exception itself.
            notifyObservers(e);
        }
    }

    public void requestContentsBestSeller() {
        try {
            String groupNo = "Contents_0.json";
            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(this, "ContentsBestSellerGoodsList", groupNo, "", ContentsBestSellerGoodsList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isFromLocalFile, int countOfCalledListener, ContentsLoadData loadData, T parsingObject) {
                    ContentsBestSellerGoodsList parsingDataList = (ContentsBestSellerGoodsList) parsingObject;

                    // Wrapped with REQUEST_BESTSELLER_LIST and the raw loadData. There is no
                    // version check here, so every callback is passed on.
                    ContentsObserveData data = new ContentsObserveData(REQUEST_BESTSELLER_LIST, loadData, parsingDataList);
                    notifyObservers(data);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            notifyObservers(e);
        }
    }

    /**
     * Cancels requests tagged with this presenter; the coupon request is tagged with the context
     * instead, so it is not included.
     */
    public void cancelRequests() {
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
    }

    /**
     * Sets the changed flag before delegating. java.util.Observable clears the flag after each
     * notify and skips delivery while it is clear, so without this only the first result would get
     * through.
     */
    @Override
    public void notifyObservers(Object data) {
        setChanged();
        super.notifyObservers(data);
    }

    public void requestAPIForCoupon() {
        // cust_no comes from the stored login key value.
        String customerNo = PreferenceLoginManager.getInstance(mContext).getLoginKeyValue();

        String url = VolleyRequestHelper.getOpenAPIFullUrl("GetMyCouponList");
        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("cust_no", customerNo);

        GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(CouponInfoList.class, url, jObject,
                new GsonResponseListener<CouponInfoList>(mContext) {
                    @Override
                    public void onResult(CouponInfoList result) {
                        setChanged();
                        notifyObservers(result);
                    }
                },
                new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        setChanged();
                        notifyObservers(error);
                    }
                }
        );
        request.setTag(mContext);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }
}
