package net.sytador.common.utils.network;

import android.content.Context;

import com.android.volley.Response;
import com.google.gson.Gson;

import net.sytador.common.jsonentity.SytadorShoppingAppInformation;

import org.json.JSONObject;

/**
 * Listener for CommJsonObjectRequest answers that tells a server notice (maintenance, "PM") apart
 * from a normal result. The notice is read the way JsonBaseObject reads it: an "AppInfo" object in
 * the payload, which is the "d" object when the answer has one and the whole answer otherwise.
 */
public abstract class QooResponseListener implements Response.Listener<JSONObject> {
    /**
     * Held as long as the listener, so the screen's context lives as long as the pending request.
     */
    private Context mContext;

    public QooResponseListener(Context context) {
        mContext = context;
    }

    /**
     * A notice is shown through AppInformationManager and reported with onPm(); any other answer
     * goes to onResult() as it came.
     */
    @Override
    public void onResponse(JSONObject response) {
        // A null response skips both lookups and reaches onResult as null.
        JSONObject payload = response;
        if (response != null && response.optJSONObject("d") != null) {
            payload = response.optJSONObject("d");
        }

        JSONObject notice = (payload != null) ? payload.optJSONObject("AppInfo") : null;
        if (notice != null) {
            // Gson fills SytadorShoppingAppInformation by field name and ignores fields the class
            // lacks.
            SytadorShoppingAppInformation info = new Gson().fromJson(notice.toString(), SytadorShoppingAppInformation.class);
            AppInformationManager.getInstance(mContext).initAppInfo(info, false);
            onPm();
        } else {
            // The whole answer is passed on, "d" envelope included, not the payload read above.
            onResult(response);
        }
    }

    public abstract void onResult(JSONObject response);

    /**
     * Called instead of onResult when the server answered with a notice.
     */
    public abstract void onPm();
}
