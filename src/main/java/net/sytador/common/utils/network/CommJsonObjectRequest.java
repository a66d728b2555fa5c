package net.sytador.common.utils.network;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Volley request for the Open API that hands the whole JSON answer to the listener. Unlike
 * GsonRequest it does not unwrap the "d" envelope: the listeners read "d" themselves.
 * Headers and retry policy are the same as GsonRequest's.
 */
public class CommJsonObjectRequest extends JsonObjectRequest {
    private Map<String, String> mHeaders = new HashMap<String, String>();

    /**
     * POST with the body when jsonRequest is given, GET when it is null.
     */
    public CommJsonObjectRequest(String url, JSONObject jsonRequest,
                                 Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, jsonRequest, listener, errorListener);
        // 10-second timeout and no retry, as for GsonRequest.
        setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The live map is returned, so headers must be added before the request is queued; the
        // network thread reads it.
        return mHeaders;
    }

    public void addHeader(String key, String value) {
        // A repeated key replaces the earlier value.
        mHeaders.put(key, value);
    }
}
