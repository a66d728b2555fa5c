/*
 * Fetches one page of section search results. It posts the keyword, page type, page number and a
 * fixed page size of 50 to the GetSectionSearchItems open API through the shared Volley queue.
 * Observers receive the parsed SectionSearchInfo on success or the VolleyError on failure. mPageNo
 * counts pages requested so far, and isFirstPage resets it so the request asks for page 1.
 */
package net.sytador.common.shopping.main.section.result;

import android.content.Context;

import com.android.volley.VolleyError;

import java.util.Observable;

import net.sytador.common.shopping.main.section.SearchParams;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;

class ResultHelper extends Observable {

    private Context mContext;
    private int mPageNo;

    ResultHelper(Context context) {
        mContext = context;
    }


    void requestSessionSearchItems(boolean isFirstPage, final SearchParams searchParams) {
        if (isFirstPage) {
            mPageNo = 0;
        }

        String URL = VolleyRequestHelper.getOpenAPIFullUrl("GetSectionSearchItems");
        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("keyword", searchParams.getKeyword());
        jObject.insert("page_type", searchParams.getPageType());
        // The counter advances before the response arrives, and requestedPageNo captures this
        // request's page for the error callback.
        final int requestedPageNo = ++mPageNo;
        jObject.insert("page_no", Integer.toString(requestedPageNo));
        jObject.insert("page_size", "50");

        GsonRequest rq = VolleyRequestHelper.getInstance().createGsonRequest(SectionSearchInfo.class, URL, jObject,
                new GsonResponseListener<SectionSearchInfo>(mContext) {
                    @Override
                    public void onResult(SectionSearchInfo value) {
                        // When the response carries a notice, observers are not told at all and
                        // mPageNo stays advanced.
                        if (!value.isExistNotice()) {
                            // Observable only delivers notifyObservers after setChanged marks it
                            // changed.
                            setChanged();
                            notifyObservers(value);
                        }
                    }
                },
                new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError volleyError) {
                        // Rolls back only if no later request has moved the counter: if page 3
                        // fails while mPageNo is still 3, it drops to 2, so the next request asks
                        // for page 3 again.
                        if (mPageNo == requestedPageNo) {
                            mPageNo = requestedPageNo - 1;
                        }
                        showNetworkErrorDialog(mContext);
                        setChanged();
                        notifyObservers(volleyError);
                    }
                });
        // The tag lets this helper's queued requests be matched, for example by
        // RequestQueue.cancelAll(tag).
        rq.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(rq);
    }

    int getPageNo() {
        return mPageNo;
    }
}
