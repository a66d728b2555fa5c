package net.sytador.common.utils.network.api;

import android.content.Context;

import com.android.volley.Response;

import java.util.Calendar;

import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;

import org.json.JSONObject;

/**
 * Base of the one-method Open API requests (GetShoppingAppMainItem, GetMyItemCount3, ...): it
 * holds the context of the requesting screen, builds the method's URL and sends a Gson request
 * through the shared queue.
 */
public abstract class API {

    /**
     * Held for this object's lifetime; an API kept beyond its screen keeps that context as well.
     */
    private Context mContext;

    /**
     * Hour of the day (with its date) seen by the last {@link #isDifferentHour()}, -1 before the
     * first check.
     */
    private long mLastRequestHour = -1;

    public API(Context context) {
        mContext = context;
    }

    /**
     * @return the context given to the constructor, usually the requesting activity
     */
    protected Context getActivity() {
        return mContext;
    }

    /**
     * @param methodName the Open API method, e.g. "GetShoppingAppMainItem"
     * @return "&lt;openApiUrl&gt;/&lt;methodName&gt;?key=&lt;apiKey&gt;"
     */
    protected String getAPIUrl(String methodName) {
        return VolleyRequestHelper.getOpenAPIFullUrl(methodName);
    }

    /**
     * POSTs params as the JSON body and hands the answer, decoded into jsonClass (after the "d"
     * envelope is taken off), to listener; a failure goes to errorListener, which may be null.
     */
    @SuppressWarnings("unchecked")
    protected <T> void startRequest(Class<T> jsonClass, String url, JSONObject params,
                                    GsonResponseListener<T> listener, Response.ErrorListener errorListener) {
        // GsonRequest is used as a raw type here, hence the unchecked warning suppressed on the
        // method.
        GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(jsonClass, url, params,
                listener, errorListener);
        // The request runs on Volley's threads; Volley delivers the listener call on the main
        // thread.
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    /**
     * True when the clock hour (date included) differs from the one seen by the previous call, and
     * on the first call; each call remembers the current hour.
     */
    protected boolean isDifferentHour() {
        // Local time zone, so a zone or clock change can count as a new hour without an hour
        // passing.
        Calendar now = Calendar.getInstance();
        // year * 1,000,000 + day of year * 100 + hour; the day (1 to 366) and the hour (0 to 23)
        // fit their own digit slots, so day 45 at 13h ends in ...004513 and no two hours collide.
        long hour = now.get(Calendar.YEAR) * 1000000L + now.get(Calendar.DAY_OF_YEAR) * 100L
                + now.get(Calendar.HOUR_OF_DAY);
        // -1 never equals a real value, so the first call and the first call after
        // initRequestConditions return true.
        boolean isDifferent = hour != mLastRequestHour;
        // Stored on every call, so the check also uses up the change: a second call in the same
        // hour returns false.
        mLastRequestHour = hour;
        return isDifferent;
    }

    /**
     * Forgets the remembered hour, so the next {@link #isDifferentHour()} is true and the next
     * request goes to the server again.
     */
    public void initRequestConditions() {
        mLastRequestHour = -1;
    }

    public interface OnCompleteListener {
        void onComplete();
    }
}
