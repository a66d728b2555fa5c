package net.sytador.common.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LogHelper;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.qlibrary.crypto.CryptDES;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GDM (the shop's own push) registration.
 * <p>
 * The registration id is issued by the Open API method "GetGDMRegistrationID" for this device
 * (app code, device code). It is DES-encrypted (CryptDES, key "des_key"); decrypted it is a JSON
 * object that names the push server and this device's account on it:
 * {"AppCode":"91","OpenfireDomain":"...","Port":5222,"PushClientId":"...","Password":"..."}.
 * The id is stored as the GDM registration key once the Open API took it (SetMobilePushInfo3);
 * GDMService then keeps the XMPP connection (GDMClient) to that server.
 */
public class GDMRegistrationHelper {

    private static final String TAG = "GDMRegistrationHelper";
    private static final String METHOD_NAME = "GetGDMRegistrationID";

    /**
     * Told the registration id that the push server issued for this device.
     */
    public interface OnGDMRegistationHelperEventListener {
        void onRegistComplete(String registrationId);
    }

    /**
     * Only static helpers; no instance is ever made.
     */
    private GDMRegistrationHelper() {
    }

    /**
     * Asks the Open API for this device's GDM registration id. The listener is called on the
     * main thread with the id, or with "" when none could be had (no server, bad answer).
     */
    public static void regist(final Context context, final OnGDMRegistationHelperEventListener listener) {
        final LogHelper logHelper = LogHelper.getInstance(context, TotalMessageHelper.FILE_PUSH_LOG_NAME);
        String apiUrl = VolleyRequestHelper.getOpenAPIFullUrl(METHOD_NAME);

        // When a put fails, only that key is missing; the request still goes out with the other
        // keys.
        JSONObject paramObj = new JSONObject();
        try {
            paramObj.put("app_code", CommApplication.sApplicationInfo.getSytadorAppCode());
            paramObj.put("device_code", AppUtils.getUUID(context));
            paramObj.put("os_type", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        logHelper.writeLog(true, true, TAG, Log.INFO, "regist() / URL --> %s, Params --> %s", apiUrl, paramObj.toString());

        CommJsonObjectRequest request = VolleyRequestHelper.getInstance().createJsonRequest(apiUrl, paramObj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The default is "", so a missing "d" object or RegistrationID still calls the
                // listener once, with an empty id.
                String registrationId = "";
                JSONObject data = response.optJSONObject("d");
                if (data != null) {
                    registrationId = data.optString("RegistrationID", "");
                }
                logHelper.writeLog(true, true, TAG, Log.INFO, "regist() / Response --> %s", response.toString());

                // The listener may be null; the request then only logs.
                if (listener != null) {
                    listener.onRegistComplete(registrationId);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logHelper.writeLog(true, true, TAG, Log.ERROR, "regist() / Response --> Error : %s", String.valueOf(error));

                if (listener != null) {
                    // Errors also report "", so callers can tell a failure only by the empty id.
                    listener.onRegistComplete("");
                }
            }
        });

        VolleyRequestHelper.getVolleyRequestQueue(context).add(request);
    }

    /**
     * @return the push server connection named by the stored GDM registration id (empty values
     * when there is none or it can't be read)
     */
    public static PushConnectInfo getPushConnectInfo(Context context) {
        PushConnectInfo info = new PushConnectInfo();
        // The stored key is still encrypted; it is decrypted again on every call and not cached.
        String registrationId = PreferenceManager.getInstance(context).getGDMRegKey();
        // Without a stored key the empty info is returned, with port -1.
        if (!TextUtils.isEmpty(registrationId)) {
            try {
                info.setInfo(CryptDES.decrypt(context, registrationId));
            } catch (Exception e) {
                Log.e(TAG, "getPushConnectInfo() --> " + e.getMessage());
            }
        }
        return info;
    }

    /**
     * Starts GDMService, which connects to the push server and hands the messages on.
     */
    public static void startPushMessageService(Context context) {
        try {
            context.startService(new Intent(context, GDMService.class));
        } catch (IllegalStateException e) {
            // Android 8+ refuses to start a service while the app is in the background; the next
            // start of the app (or network change) starts it again.
            Log.e(TAG, "startPushMessageService() --> " + e.getMessage());
        }
    }

    /**
     * The decrypted content of a GDM registration id: the push (openfire) server and the
     * device's account on it.
     */
    public static class PushConnectInfo {
        /**
         * The defaults mean "not read": empty strings and port -1, which is outside the valid port
         * range 0 to 65535.
         */
        private String info = "";
        private String appCode = "";
        private String openfireDomain = "";
        private int port = -1;
        private String pushClientId = "";
        private String password = "";

        /**
         * Reads the decrypted registration id; a text that is not the expected JSON leaves the
         * values empty (port -1).
         */
        public void setInfo(String info) {
            this.info = info;
            try {
                // A null text throws here, and it is caught like malformed JSON.
                JSONObject obj = new JSONObject(info);
                appCode = obj.optString("AppCode", "");
                openfireDomain = obj.optString("OpenfireDomain", "");
                // optInt also accepts a numeric string such as "5222"; any other value gives -1.
                port = obj.optInt("Port", -1);
                pushClientId = obj.optString("PushClientId", "");
                password = obj.optString("Password", "");
            } catch (JSONException | NullPointerException e) {
                // Only info is reset. The other fields keep what they held before this call, which
                // is empty on a new instance.
                this.info = "";
            }
        }

        public String getInfo() {
            return info;
        }

        public String getAppCode() {
            return appCode;
        }

        public String getOpenfireDomain() {
            return openfireDomain;
        }

        public int getPort() {
            return port;
        }

        public String getPushClientId() {
            return pushClientId;
        }

        public String getPassword() {
            return password;
        }
    }
}
