/*
 * Registers the device's push token with the server when the token or the app version has changed.
 * request compares the new token with the stored one, and the saved version with the installed
 * versionName. Only if one differs does it post the payload built by getParams. Responses and
 * errors go to both the push log and QLog. A notice response or a network error calls fail(), and
 * a result flag of "Y" calls complete(); subclasses supply both hooks.
 */
package net.sytador.common.utils.network.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.RegPushIDResultData;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LogHelper;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.qlibrary.Log.QLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 푸시 등록 요청
 * 푸시토큰 변경 되거나 앱버전 변경 되면 해당 요청 실행. 
 * 새 토큰 값과 기존 값이 다르거나 기존 저장된 푸시 토큰값이 없을 시 실행
 */
public abstract class SetMobilePushInfo3 extends API {

    private final String METHOD_NAME = "SetMobilePushInfo3";
    
    /**
     * Held here so the response listeners and getParams can reach the same context passed to the
     * constructor.
     */
    private Context _context = null;
    private LogHelper _logHelper = null;
    private String TAG = "SetMobilePushInfo3";

    public SetMobilePushInfo3(Context context) {
        super(context);
        this._context = context;
        // Push events are written to the "SytadorPushLog" log as well as QLog.
        this._logHelper = LogHelper.getInstance(_context, "SytadorPushLog");
    }

    /**
     * 푸시 토큰 등록
     *
     * @param newId 새로 생성된 푸시토큰
     * @param exId  기존에 저장된 푸시 토큰
     */
    public void request(String newId, String exId) {

        // The version saved from a previous run, compared below with the installed package's
        // versionName.
        String preExecuteVersion = PreferenceManager.getInstance(_context).getCurrentVersion();
        PackageInfo pInfo = null;
        try {
            pInfo = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String currentExecuteVersion = pInfo.versionName;

        // For example, tokens "abc" and "abc" with saved "1.2" and installed "1.3" still register
        // because the version differs; when token and version both match, nothing is sent and
        // neither hook fires.
        if (!newId.equals(exId) || !preExecuteVersion.equals(currentExecuteVersion)) { // 기존 토큰, 버전 과 새로생성된 토큰, 버전이 다를경우 등록 요청
            Class c = RegPushIDResultData.class;
            String url = getAPIUrl(METHOD_NAME);

            startRequest(c, url, getParams(newId, exId), new GsonResponseListener<RegPushIDResultData>(_context) {
                @Override
                public void onResult(RegPushIDResultData pushIntentData) {
                    // The whole response is turned back into JSON only for logging.
                    String logMsg = new Gson().toJson(pushIntentData);
                    if (_logHelper != null) {
                        _logHelper.writeLog(true, true, TAG, Log.INFO, "requestRegistrationID() / Response --> %s", logMsg);
                    }
                    QLog.d(TAG, logMsg);
                    // The notice check comes before resultYN, so a notice response fails even if
                    // resultYN is "Y".
                    if (pushIntentData.isExistNotice()) {
                        logMsg = "PM notice!";
                        if (_logHelper != null) {
                            _logHelper.writeLog(true, true, TAG, Log.INFO, "requestRegistrationID() / Response --> Error : %s", logMsg);
                        }
                        QLog.e(TAG, logMsg);
                        fail();
                    } else {
                        // Any resultYN other than "Y", including an empty one, calls neither
                        // complete() nor fail().
                        if (pushIntentData != null && pushIntentData != null && !TextUtils.isEmpty(pushIntentData.resultYN) && pushIntentData.resultYN.equals("Y")) {
                            complete();
                        }
                    }
                }
            }, new CommNetWorkErrorListener() {
                @Override
                public void onNetworkError(VolleyError error) {
                    // Placeholder text keeps the log line readable when no error object is passed
                    // in.
                    String logMsg = "Error is null.";
                    if (error != null) {
                        logMsg = error.toString();
                    }
                    if (_logHelper != null) {
                        _logHelper.writeLog(true, true, TAG, Log.INFO, "requestRegistrationID() / Response --> Error : %s", logMsg);
                    }
                    QLog.e(TAG, logMsg);
                    fail();
                }
            });
        }
    }

    /**
     * Builds the registration body: the new token as device_token, the old one as
     * c2dm_device_token, a per-install device code and the app code, with device_token_change
     * always "Y" and login id and customer number sent empty.
     */
    public JSONObject getParams(String newId, String exId) {
        JSONObject paramObj = new JSONObject();
        try {
            paramObj.put("device_token", newId);
            paramObj.put("device_token_change", "Y");
            paramObj.put("os_type", "Android");
            paramObj.put("login_id", "");
            paramObj.put("cust_no", "");
            paramObj.put("device_code", AppUtils.getUUID(_context));
            paramObj.put("app_code", CommApplication.sApplicationInfo.getSytadorAppCode());
            paramObj.put("c2dm_device_token", exId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return paramObj;
    }

    public abstract void complete();

    public abstract void fail();
}
