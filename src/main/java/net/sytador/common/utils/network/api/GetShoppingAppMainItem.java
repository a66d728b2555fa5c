/*
 * Loads the main-screen time-sale list, theme list and sale finish time, and keeps them in fields
 * so later calls can reuse them. request fetches again only when the inherited isDifferentHour()
 * reports true or either list is null or empty. Otherwise it completes at once from the held data.
 * Callers read the results through the getters after onComplete fires.
 */
package net.sytador.common.utils.network.api;

import android.app.Activity;

import com.android.volley.VolleyError;

import java.util.List;

import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.MainItemDataList;
import net.sytador.common.jsonentity.MobileAppContents;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonResponseListener;

import org.json.JSONObject;

/**
 * 메인 테마, 타임세일 리스트 요청
 */
public class GetShoppingAppMainItem extends API {

    private final String METHOD_NAME = "GetShoppingAppMainItem";
    private List<SytadorSearchAPIResult> timeSaleDataList;
    private List<MobileAppContents> themeDataList;
    private String finishTime;

    public GetShoppingAppMainItem(Activity act) {
        super(act);
    }

    public void request(final OnCompleteListener listener) {
        // Both lists must be non-empty to count as cached; an empty theme list alone forces a new
        // request.
        if (isDifferentHour() || timeSaleDataList == null || timeSaleDataList.size() == 0 || themeDataList == null || themeDataList.size() == 0) {
            try {

                Class c = MainItemDataList.class;
                String openApiURL = getAPIUrl(METHOD_NAME);
                // The body is an empty JSON object; only the method name in the URL selects the
                // call.
                JSONObject jObject = new JSONObject();

                startRequest(c, openApiURL, jObject, new GsonResponseListener<MainItemDataList>(getActivity()) {
                    @Override
                    public void onResult(MainItemDataList result) {
                        try {
                            // When the response carries a notice, the fields keep their previous
                            // values and the listener is not called.
                            if (result.isExistNotice()) {

                            } else {
                                timeSaleDataList = result.getTimeSaleData();
                                themeDataList = result.getqSpecialData();
                                finishTime = result.getTimeSaleFinishTime();
                                if (listener != null) {
                                    listener.onComplete();
                                }
                            }
                        } catch (Exception e) {
                            // Exceptions while reading the result are printed and swallowed, so a
                            // failure before onComplete leaves the listener uncalled.
                            e.printStackTrace();
                        }
                    }
                }, new CommNetWorkErrorListener() {
                    // Network errors are ignored, so the listener only hears about notice-free
                    // responses or cache hits.
                    @Override
                    public void onNetworkError(VolleyError e) {
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (listener != null) {
                listener.onComplete();
            }
        }
    }

    /**
     * Returns null until a notice-free response has been received.
     */
    public List<SytadorSearchAPIResult> getTimeSaleData() {
        return timeSaleDataList;
    }

    public List<MobileAppContents> getThemeData() {
        return themeDataList;
    }

    public String getTimeSaleFinishTime() {
        return finishTime;
    }
}
