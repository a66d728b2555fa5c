/*
 * Sends page-view tracking records to an open-API endpoint and measures app start time and process
 * memory for them. Each public tracking call first fetches an affiliate code through a callback.
 * requestWriteAccess then assembles a JSON body with page numbers, referer data, memory use and
 * login key, and queues a Volley request whose responses are ignored. startAppTime must run before
 * startingAppEndTime, which reports the elapsed milliseconds under page number 1074.
 */
package net.sytador.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.QooResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;

import org.json.JSONObject;

public class WriteAccessLogger {

    /**
     * Epoch milliseconds shared by startAppTime and startingAppEndTime. It stays 0 until
     * startAppTime runs, so the elapsed time would then equal the current epoch milliseconds.
     */
    private static long mAppStartTime;

    public static void requestTrackingAPI(Context context, String pageNo, String pageValue,
                                          String refererPageNo, String refererPageValue, String pageLoadingTime, String totalSize) {
        // A null or empty affiliate code is sent as the empty string, and totalSize travels as
        // add_info1.
        CommWebviewHoler.getAffiliateCode(context, (data -> {
            requestWriteAccess(context, pageNo, pageValue, refererPageNo, refererPageValue, pageLoadingTime, totalSize,
                    !TextUtils.isEmpty(data) ? data : "");
        }));
    }

    /**
     * Same flow as above, but add_info1 is sent empty.
     */
    public static void requestTrackingAPI(Context context, String pageNo, String pageValue,
                                          String refererPageNo, String refererPageValue, String pageLoadingTime) {
        CommWebviewHoler.getAffiliateCode(context, (data -> {
            requestWriteAccess(context, pageNo, pageValue, refererPageNo, refererPageValue, pageLoadingTime, "",
                    !TextUtils.isEmpty(data) ? data : "");
        }));
    }

    private static void requestWriteAccess(final Context context, String pageNo, String pageValue,
                                           String refererPageNo, String refererPageValue, String pageLoadingTime, String addInfo1, String affiliateCode) {
        DevLog.devLog("WriteAccessLogger", "Value = " + pageValue + ", No = " + pageNo + " / referer Value : " + refererPageValue + ", No = " + refererPageNo);

        final String openApiURL = VolleyRequestHelper.getOpenAPIFullUrl("WriteAccessLog4");
        try {
            // A null or empty page number becomes 0. Non-numeric text throws
            // NumberFormatException, which the catch below swallows, so no log is sent.
            int pageNumber = !TextUtils.isEmpty(pageNo) ? Integer.parseInt(pageNo) : 0;
            int refererPageNumber = !TextUtils.isEmpty(refererPageNo) ? Integer.parseInt(refererPageNo) : 0;

            JSONObject jObject = new JSONObject();
            jObject.put("page_no", pageNumber);
            jObject.put("page_value", pageValue);
            jObject.put("referer_page_no", refererPageNumber);
            jObject.put("referer_page_value", refererPageValue);
            jObject.put("add_info1", addInfo1);
            jObject.put("add_info2", "");
            jObject.put("add_info3", "");
            jObject.put("use_memory", getUsedMemory(context));
            jObject.put("page_loding_time", pageLoadingTime);
            jObject.put("key_value", PreferenceLoginManager.getInstance(context).getLoginKeyValue());
            // This field carries the direct-PV setting, not isDeveloperMode.
            jObject.put("developer_mode", PreferenceManager.getInstance(context).isDirectPVEnabled());
            jObject.put("affiliate_cd", affiliateCode);

            // Both listeners have empty bodies, so success and failure alike are ignored.
            CommJsonObjectRequest request = VolleyRequestHelper.getInstance().createJsonRequest(openApiURL, jObject, new QooResponseListener(context) {
                @Override
                public void onResult(JSONObject response) {
                }

                @Override
                public void onPm() {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });

            // Tagging with the context lets the queue's cancelAll(context) drop these requests
            // along with others from the same context.
            request.setTag(context);
            VolleyRequestHelper.getVolleyRequestQueue().add(request);
        } catch (Exception pe) {
            pe.printStackTrace();
        }
    }

    public static void startAppTime() {
        mAppStartTime = System.currentTimeMillis();
    }

    public static void startingAppEndTime(Context context) {
        long endAppTime = System.currentTimeMillis();
        // For example, a start of 1000 and an end of 3500 give 2500, which is sent as the string
        // "2500".
        long appTime = (endAppTime - mAppStartTime);

        String startLoadingTime = Long.toString(appTime);

        requestTrackingAPI(context, "1074", "", "", "", startLoadingTime);
    }

    /**
     * Finds this app's process by matching processName to the package name and reads its total
     * PSS. The value comes in kilobytes, so multiplying by 1024 gives bytes; for example, 20480
     * becomes 20971520. If no process matches, pid 0 is queried. The empty string is returned if
     * no memory info comes back.
     */
    private static String getUsedMemory(Context context) {
        String total = "";

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> pids = am.getRunningAppProcesses();

        // A one-element array, because getProcessMemoryInfo takes an array of pids.
        int[] myMempid = new int[1];
        String packageName = context.getPackageName();

        for (ActivityManager.RunningAppProcessInfo pid : pids) {
            if (packageName.equals(pid.processName)) {
                myMempid[0] = pid.pid;
                break;
            }
        }

        Debug.MemoryInfo[] myMemInfo = am.getProcessMemoryInfo(myMempid);

        // Only one pid is queried, so at most one entry sets the total.
        for (Debug.MemoryInfo myMem : myMemInfo) {
            total = Integer.toString(myMem.getTotalPss() * 1024);  //KB 단위를 바이트로 변환
        }

        return total;
    }
}
