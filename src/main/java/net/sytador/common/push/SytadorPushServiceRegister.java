/*
 * Registers the device for push delivery over GCM or GDM and reports the resulting registration ID
 * to a backend API. A single shared instance is set up by init, which stores the context, activity
 * and push type and, for GCM, checks Play Services before creating the GCM client; registration
 * must come after init because every path reads those fields. runRegistration dispatches on the
 * push type: GCM registers on a background task, while GDM waits for a callback from
 * GDMRegistrationHelper. Both paths end in requestRegistrationID, which posts the ID with Volley
 * and, when the server answers "Y", stores it in preferences (for GDM also starting the push
 * message service).
 */
package net.sytador.common.push;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.RegPushIDResultData;
import net.sytador.common.utils.LogHelper;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.qlibrary.Log.QLog;
import net.sytador.qlibrary.crypto.CryptDES;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 푸쉬 서비스 등록 관련 핸들러입니다.
 * GCM, GDM 방식의 등록을 함께 처리합니다.
 */
public class SytadorPushServiceRegister implements Serializable {

    private static final String TAG = "SytadorPushServiceRegister";
    private static final long serialVersionUID = -7750636391715240286L;
    /**
     * Null until init is called; the switch statements on this field would throw a
     * NullPointerException if a registration path ran before init.
     */
    private PushServiceType pushServiceType = null;
    /**
     * Set in init; every write is guarded by a null check, so calls made before init simply skip
     * file logging.
     */
    private LogHelper _logHelper = null;

    private Context _context = null;
    /**
     * May be null through the two-argument init; checkPlayServices receives it but reads only the
     * context.
     */
    private Activity _activity = null;
    private OnGDMRegisterEventListener eventListener = null;

    //GCM인스턴스.
    GoogleCloudMessaging gcm;

    /**
     * Shared by every background registration task; counts consecutive GCM registration failures
     * and goes back to zero after a success.
     */
    private int retryCount = 0;

    private SytadorPushServiceRegister() {
    }


    public PushServiceType getPushServiceType() {
        return this.pushServiceType;
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * guarantees that exactly one instance is created even across threads.
     */
    public static final SytadorPushServiceRegister getInstance() {
        return SingletonHoler.INSTANCE;
    }

    private static class SingletonHoler {
        public static final SytadorPushServiceRegister INSTANCE = new SytadorPushServiceRegister();
    }

    /**
     * 푸쉬 발행 방식을 구분하여 초기화합니다.
     *
     * @param appContext  appContext
     * @param activty  activity
     * @param pushType PushServiceType
     */
    public void init(final Context appContext, final Activity activty, final PushServiceType pushType) {
        // Each call overwrites these fields on the shared instance, so a later init replaces the
        // context and push type for every caller.
        pushServiceType = pushType;
        this._context = appContext;
        this._activity = activty;

        _logHelper = LogHelper.getInstance(_context, "SytadorPushLog");

        // Only GCM needs setup here; for GDM the fields are just stored and the work happens later
        // in registrationForGDM.
        if (pushType == PushServiceType.GCM) {
            if (checkPlayServices(_context, _activity)) {
                gcm = GoogleCloudMessaging.getInstance(_context);
                // The current push type is recorded in preferences only when Play Services is
                // available.
                PreferenceManager.getInstance(_context).setCurrentPushType(PushServiceType.GCM.toString());

                if (_logHelper != null)
                    _logHelper.writeLog(true, true, TAG, Log.INFO, "%s", "init() --> GCM");
            } else {
                // gcm stays null on this path; registerGcmInBackground creates the client itself
                // if it is still null.
                if (_logHelper != null)
                    _logHelper.writeLog(true, true, TAG, Log.INFO, "%s", "init() --> No valid Google Play Services APK found.");
                QLog.i(TAG, "No valid Google Play Services APK found.");
            }
        }


    }

    /**
     * Same as init(appContext, null, pushType), for callers without an activity.
     */
    public void init(final Context appContext, final PushServiceType pushType) {
        init(appContext, null, pushType);
    }

    public OnGDMRegisterEventListener getOnGDMRegisterEventListener() {
        return eventListener;
    }

    public void setOnGDMRegisterEventListener(OnGDMRegisterEventListener listener) {
        this.eventListener = listener;
    }

    /**
     * 푸쉬 등록 이벤트 인터페이스.
     */
    public interface OnGDMRegisterEventListener {

        /**
         * regID 저장 결과를 전달합니다.
         *
         * @param resultCode   결과값
         * @param regid        regID
         * @param errorContent 오류내역
         */
        void onSavedRegistrationID(int resultCode, String regid, String errorContent);

        /**
         * gdm으로 regID값이 넘어왔을 경우 호출됩니다.
         *
         * @param regId 넘어온 regID
         */
        void onRegistComplete(String regId);

    }


    /**
     * 푸쉬 등록을 시작합니다.
     */
    public String registration() {
        // regId starts empty, so isEmpty is true and runRegistration runs; the method returns that
        // empty string, while the real ID arrives asynchronously and is saved by
        // requestRegistrationID.
        String regId = "";

        if (TextUtils.isEmpty(regId)) {
            //gdm, gcm 둘다처리하루틴
            runRegistration();
        } else {

            //정보 업데이트만 처리.
            setMobilePushInfo();
            // Re-sends the stored ID and starts the GDM message service without registering again.
            GDMRegistrationHelper.startPushMessageService(_context);
        }

        return regId;
    }

    private void registerGcmInBackground() {
        // gcm.register blocks on the network, so it runs in doInBackground on a worker thread;
        // onPostExecute then logs the outcome on the main thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(_context);
                    }
                    String regid = gcm.register("YOUR_GCM_SENDER_ID");
                    msg = "Registration ID : " + regid;

                    // Called from the worker thread, but it only queues a Volley request, whose
                    // callbacks Volley delivers on the main thread by default.
                    sendRegistrationIdToBackend(regid);

                    if (_logHelper != null)
                        _logHelper.writeLog(true, true, TAG, Log.INFO, "registerGcmInBackground() --> doInBackground() --> %s", msg);
                    // Reset after a success so that a later run of failures gets its full set of
                    // retries.
                    retryCount = 0;
                } catch (IOException ex) {
                    // 실패 시 최대 4회까지 재시도합니다.
                    msg = "Error :" + ex.getMessage();
                    // Each failure immediately starts a fresh AsyncTask, with no delay. Trace:
                    // failures move retryCount 0→1→2→3→4, and at 4 no further task is started, so
                    // there are at most five attempts in total.
                    if (retryCount < 4) {
                        retryCount++;
                        if (_logHelper != null)
                            _logHelper.writeLog(true, true, TAG, Log.INFO, "registerGcmInBackground() --> doInBackground() --> retry count %d", retryCount);
                        registerGcmInBackground();
                    }

                }
                // Carries either the registration ID text or the error message to onPostExecute.
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                if (_logHelper != null)
                    _logHelper.writeLog(true, true, TAG, Log.INFO, "registerGcmInBackground() --> onPostExecute(msg) --> %s", msg);


                QLog.i(TAG, msg);
            }
        }.execute(null, null, null);
    }


    /**
     * 해당디바이스의 GCM 사용 가능 여부를 체크하여 반환합니다.
     */

    private boolean checkPlayServices(Context context, Activity activity) {
        boolean retValue = true;

        // Any result other than SUCCESS (for example missing, outdated or disabled) counts as
        // unsupported, and no resolution dialog is offered.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (_logHelper != null)
                _logHelper.writeLog(true, true, TAG, Log.INFO, "checkPlayServices() resultCode --> %d", resultCode);
            Log.i(TAG, "This device is not supported.");
            retValue = false;
        }
        return retValue;
    }

    //  PEM RegId 가 올바른 형식의 데이터인지 검사합니다.
    private boolean validateRegistrationID(final String registrationId) {
        // Decrypts the ID with CryptDES and parses it into PushConnectInfo. It is valid only when
        // info, app code, domain and client ID are all non-empty and the port is at least 0; any
        // exception during decrypting or parsing yields false.
        boolean retValue = false;
        try {
            String serverConnectInfo = CryptDES.decrypt(_context, registrationId);
            GDMRegistrationHelper.PushConnectInfo tempPushConnectInfo = new GDMRegistrationHelper.PushConnectInfo();
            tempPushConnectInfo.setInfo(serverConnectInfo);

            if (!TextUtils.isEmpty(tempPushConnectInfo.getInfo()) && !TextUtils.isEmpty(tempPushConnectInfo.getAppCode()) && !TextUtils.isEmpty(tempPushConnectInfo.getOpenfireDomain()) && tempPushConnectInfo.getPort() >= 0 && !TextUtils.isEmpty(tempPushConnectInfo.getPushClientId())) {
                retValue = true;
            }
        } catch (Exception ex) {
            retValue = false;
        }
        return retValue;
    }


    /**
     * GCM, GDM 구분하여 Registration을 처리합니다.
     */
    private void runRegistration() {
        // The GCM path takes its ID from the GCM service, and the GDM path takes it from
        // GDMRegistrationHelper's callback.
        switch (pushServiceType) {
            case GCM:
                registrationForGCM();
                break;
            case GDM:
                registrationForGDM();
                break;
        }
    }

    //  GCM, GDM 구분하여 RegId를등록합니다.
    private void setMobilePushInfo() {
        // Re-sends an already stored ID for the current type, passing the previous technology's
        // key as the one to remove.
        switch (pushServiceType) {
            case GCM:
                setMobilePushInfoForGCM();
                break;
            case GDM:
                setMobilePushInfoForGDM();
                break;
        }
    }

    //  GCM Push 을위한작업입니다.
    private void setMobilePushInfoForGCM() {
        // For GCM, the old C2DM key is the one to remove and the stored GCM key is the one to
        // register.
        String removeID = PreferenceManager.getInstance(_context).getC2DMRegKey();
        String registrationID = PreferenceManager.getInstance(_context).getGCMRegKey();

        if (_logHelper != null)
            _logHelper.writeLog(true, true, TAG, Log.INFO, "setMobilePushInfoForGCM() / removeID --> %s, registrationID --> %s", removeID, registrationID);

        requestRegistrationID(removeID, registrationID);


    }

    //  GDM Push 을위한작업입니다.
    private void setMobilePushInfoForGDM() {
        // For GDM, the stored GCM key becomes the one to remove, so the server is asked to replace
        // the GCM token with the GDM one.
        String removeID = PreferenceManager.getInstance(_context).getGCMRegKey();
        String registrationID = PreferenceManager.getInstance(_context).getGDMRegKey();

        if (_logHelper != null)
            _logHelper.writeLog(true, true, TAG, Log.INFO, "setMobilePushInfoForGDM() / removeID --> %s, registrationID --> %s", removeID, registrationID);

        requestRegistrationID(removeID, registrationID);
    }

    //GCM 등록 처리입니다.
    private void registrationForGCM() {
        registerGcmInBackground();
    }

    //GDM 등록 처리입니다.
    private void registrationForGDM() {
        // Captured as final before the asynchronous call so the callback can send it along with
        // the new ID.
        final String removeID = PreferenceManager.getInstance(_context).getGCMRegKey();
        if (_logHelper != null)
            _logHelper.writeLog(true, true, TAG, Log.INFO, "registrationForGDM() request / removeID(GCM) --> %s", removeID);
        GDMRegistrationHelper.regist(_context, new GDMRegistrationHelper.OnGDMRegistationHelperEventListener() {
            @Override
            public void onRegistComplete(String registrationId) {
                if (_logHelper != null)
                    _logHelper.writeLog(true, true, TAG, Log.INFO, "registrationForGDM() -->  GDMRegistrationHelper.regist() / PEM RegID --> %s", registrationId);

                // An empty ID from the helper means nothing is sent to the server.
                if (!TextUtils.isEmpty(registrationId)) {
                    requestRegistrationID(removeID, registrationId);
                }
            }
        });
    }

    //서버로의등록처리.
    private void sendRegistrationIdToBackend(String registrationID) {
        // The stored C2DM key is sent as the token the server should replace with the new GCM ID.
        String removeID = PreferenceManager.getInstance(_context).getC2DMRegKey();
        requestRegistrationID(removeID, registrationID);
    }

    /**
     * Registration ID 저장 요청
     *
     * @param removeID
     * @param registrationID
     */
    public void requestRegistrationID(final String removeID, final String registrationID) {

        // Nothing is sent when the new ID equals the one to remove; for example, a new ID "abc"
        // with removeID "abc" queues no request. A null registrationID would throw here, while a
        // null removeID just compares unequal.
        if (!registrationID.equals(removeID)) {
            RequestQueue requestQueue = VolleyRequestHelper.getVolleyRequestQueue();

            String methodName = "SetMobilePushInfo3";

            // Builds "<openApiUrl>/SetMobilePushInfo3?key=<apiKey>" from the application info.
            String apiUrl = String.format("%s/%s?key=%s", CommApplication.sApplicationInfo.getOpenApiUrl(), methodName, CommApplication.sApplicationInfo.getApiKey());

            // device_token_change is always "Y" and login_id and cust_no are sent empty;
            // c2dm_device_token carries the token to be replaced.
            final JSONObject paramObj = new JSONObject();
            try {
                paramObj.put("device_token", registrationID);
                paramObj.put("device_token_change", "Y");
                paramObj.put("os_type", "Android");
                paramObj.put("login_id", "");
                paramObj.put("cust_no", "");
                paramObj.put("device_code", AppUtils.getUUID(_context));
                paramObj.put("app_code", CommApplication.sApplicationInfo.getSytadorAppCode());
                paramObj.put("c2dm_device_token", removeID);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (_logHelper != null)
                _logHelper.writeLog(true, true, TAG, Log.INFO, "requestRegistrationID() / URL --> %s, Params --> %s", apiUrl, paramObj.toString());

            CommJsonObjectRequest request = VolleyRequestHelper.getInstance().createJsonRequest(apiUrl, paramObj, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    String responseString = response.toString();
                    boolean isSuccess = false;

                    if (_logHelper != null)
                        _logHelper.writeLog(true, true, TAG, Log.INFO, "requestRegistrationID() / Response --> %s", responseString);

                    QLog.d(TAG, responseString);

                    // Counts as a success only when the body parses into data whose resultYN is
                    // exactly "Y"; an empty body, missing data or any other value takes the
                    // failure path.
                    if (!TextUtils.isEmpty(responseString)) {
                        Gson gson = new Gson();
                        RegPushIDResultData registrationIDModel = gson.fromJson(responseString, RegPushIDResultData.class);

                        if (registrationIDModel != null && registrationIDModel.data != null) {
                            if (!TextUtils.isEmpty(registrationIDModel.data.resultYN) && registrationIDModel.data.resultYN.equals("Y")) {
                                // The ID is persisted only after the server has confirmed it.
                                setSavedRegistrationID(registrationID);
                                isSuccess = true;
                            }
                        }
                    }

                    if (!isSuccess) {
                        clearSaveNoneRegistrationID();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Used in the log when Volley passes no error object.
                    String errorStr = "Error is null.";

                    if (error != null) {
                        errorStr = error.toString();
                    }

                    if (_logHelper != null)
                        _logHelper.writeLog(true, true, TAG, Log.INFO, "requestRegistrationID() / Response --> Error : %s", errorStr);

                    QLog.e(TAG, errorStr);
                    clearSaveNoneRegistrationID();
                }
            });

            // Only queued here; the outcome reaches the listeners above later.
            requestQueue.add(request);
        }
    }

    /**
     * 푸쉬 정보 등록 시도 실패 시 Preferenece에 저장된 정보 초기화
     */
    private void clearSaveNoneRegistrationID() {
        String saveKey = "";

        // Picks which stored key to clear by the current push type; each branch clears it only
        // when saveKey is non-empty.
        switch (pushServiceType) {
            case GCM:
                if (!TextUtils.isEmpty(saveKey)) {
                    PreferenceManager.getInstance(_context).setGCMRegKey("");
                    if (_logHelper != null)
                        _logHelper.writeLog(true, true, TAG, Log.INFO, "clearSaveNoneRegistrationID() / Type --> %s", PushServiceType.GCM.toString());
                }
                break;
            case GDM:
                if (!TextUtils.isEmpty(saveKey)) {
                    PreferenceManager.getInstance(_context).setGDMRegKey("");
                    if (_logHelper != null)
                        _logHelper.writeLog(true, true, TAG, Log.INFO, "clearSaveNoneRegistrationID() / Type --> %s", PushServiceType.GDM.toString());
                }
                break;
        }
    }

    /**
     * Persists the confirmed ID under the key of the current push type. For GDM this is also the
     * point where the message service is started, so it runs only after the server has accepted
     * the ID.
     */
    private void setSavedRegistrationID(String registrationID) {
        switch (pushServiceType) {
            case GCM:
                PreferenceManager.getInstance(_context).setGCMRegKey(registrationID);

                if (_logHelper != null)
                    _logHelper.writeLog(true, true, TAG, Log.INFO, "setSavedRegistrationID() / GCM SavedRegistrationID :  %s", registrationID);

                QLog.i(TAG, "GCM SavedRegistrationID : " + registrationID);
                break;
            case GDM:
                PreferenceManager.getInstance(_context).setGDMRegKey(registrationID);

                //GDM일경우PUSHSERVICE를실제구동
                GDMRegistrationHelper.startPushMessageService(_context);

                if (_logHelper != null)
                    _logHelper.writeLog(true, true, TAG, Log.INFO, "setSavedRegistrationID() / GDM SavedRegistrationID :  %s", registrationID);

                QLog.i(TAG, "GDM SavedRegistrationID : " + registrationID);
                break;
        }
    }

    public enum PushServiceType {
        GCM, GDM
    }

}
