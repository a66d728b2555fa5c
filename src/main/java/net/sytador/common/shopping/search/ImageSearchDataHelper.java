/*
 * Loads image-search results over Volley and best-seller contents through ContentsManager, and
 * passes each outcome to observers added through java.util.Observable. Observers receive a
 * CategoryImageResult, a VolleyError or a ContentsBestSellerGoodsList and must tell them apart by
 * type. Every notify comes after setChanged, because Observable.notifyObservers delivers nothing
 * while the changed flag is clear. Network requests are tagged with this helper so that
 * cancelRequests can drop any that are still pending.
 */
package net.sytador.common.shopping.search;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;

import java.util.Observable;

import net.sytador.common.jsonentity.CategoryImageResult;
import net.sytador.common.jsonentity.ContentsBestSellerGoodsList;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class ImageSearchDataHelper extends Observable {
    private Context mContext;

    public ImageSearchDataHelper(Context context) {
        this.mContext = context;
    }

    public void requestImageSearchList(int pageNo, SearchInfo currentSearchInfo) {
        String url = VolleyRequestHelper.getOpenAPIFullUrl("GetImageSearchList");
        // group_code is sent as a number; an empty or non-numeric code becomes 0 through
        // getParseInt.
        int groupCode = getParseInt(currentSearchInfo.getGroupCode());

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("page_no", Integer.toString(pageNo));
        jObject.insert("page_size", "99");
        jObject.insert("group_code", groupCode);
        jObject.insert("gdlc_cd", currentSearchInfo.getGdlcCode());
        jObject.insert("gdmc_cd", currentSearchInfo.getGdmcCode());
        jObject.insert("gdsc_cd", currentSearchInfo.getGdscCode());
        jObject.insert("keyword", currentSearchInfo.getKeyword());
        jObject.insert("image_search_recommed_items_nos", "");
        jObject.insert("image_url", currentSearchInfo.getImageUrl());

        GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(CategoryImageResult.class, url, jObject,
                new GsonResponseListener<CategoryImageResult>(mContext) {
                    @Override
                    public void onResult(CategoryImageResult categoryImageResult) {
                        // Results that carry a notice are not passed on, so observers hear nothing
                        // for them.
                        if (!categoryImageResult.isExistNotice()) {
                            setChanged();
                            notifyObservers(categoryImageResult);
                        }
                    }
                },
                new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        // Observers still receive the VolleyError after the dialog, so both
                        // success and failure reach them.
                        showNetworkErrorDialog(mContext);
                        setChanged();
                        notifyObservers(error);
                    }
                }
        );
        request.setTag(this);
        // 20 second timeout with zero retries, so the request is tried once; the 1.0 backoff
        // multiplier only matters when a retry happens.
        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1.0f));
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    /**
     * A failure while starting this load is only printed and observers are not told, unlike the
     * network path.
     */
    public void requestContentsBestSeller() {
        try {
            String groupNo = "Contents_0.json";
            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(this, "ContentsBestSellerGoodsList", groupNo, "", ContentsBestSellerGoodsList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isFromLocalFile, int countOfCalledListener, ContentsLoadData loadData, T parsingObject) {
                    // The cast relies on ContentsManager returning the ContentsBestSellerGoodsList
                    // class requested above.
                    ContentsBestSellerGoodsList parsingDataList = (ContentsBestSellerGoodsList) parsingObject;

                    setChanged();
                    notifyObservers(parsingDataList);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels only requests tagged with this helper, which covers requestImageSearchList.
     */
    public void cancelRequests() {
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
    }

    /**
     * Returns 0 for null, empty or non-numeric input: "12" gives 12, and "12a" gives 0 after the
     * stack trace is printed.
     */
    private int getParseInt(String value) {
        int groupCopdeInt = 0;
        try {
            if (!TextUtils.isEmpty(value)) {
                groupCopdeInt = Integer.parseInt(value);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return groupCopdeInt;
    }
}
