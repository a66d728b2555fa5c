/*
 * Volley request that sends an optional JSON body and turns the reply into an instance of a given
 * class with Gson. The public constructor picks GET or POST and delegates to the private one,
 * which serializes the body and creates the Gson instance. Headers collected through addHeader are
 * returned by getHeaders. parseNetworkResponse unzips gzip bodies, unwraps a "d" field when it is
 * present, and turns any parse failure into a ParseError.
 */
package net.sytador.common.utils.network;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class GsonRequest<T> extends JsonRequest<T> {
    /**
     * Returned as-is from getHeaders, so whatever addHeader puts here is sent with the request.
     */
    private Map<String, String> mHeaders = new HashMap<String, String>();
    private Class<T> mJsonClass;
    private Gson mGson;

    /**
     * Make a request and return a parsed object from JSON.
     * POST is used when jsonRequest is given, otherwise GET.
     */
    public GsonRequest(Class<T> jsonClass, String url, JSONObject jsonRequest,
                        Response.Listener<T> listener, Response.ErrorListener errorListener){
        // A null body means GET and anything else means POST. VolleyRequestHelper passes new
        // JSONObject(), so its requests are POSTs with the body "{}".
        this(((jsonRequest == null) ? Method.GET : Method.POST), url, jsonRequest,
                listener, errorListener );
        mJsonClass = jsonClass;
        setRetryPolicy();
    }

    private GsonRequest(int method, String url, JSONObject jsonRequest,
                        Response.Listener<T> listener, Response.ErrorListener errorListener){
        super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener, errorListener);
        mGson = new Gson();
        setRetryPolicy();
    }

    private void setRetryPolicy(){
        // 10-second timeout with zero retries, so a slow or failed request reports an error once
        // and is not resent.
        setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT ));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mHeaders;
    }

    @Override
    protected Response< T > parseNetworkResponse(NetworkResponse response) {
        try {
            // Decoded with the charset named in the response headers; this text is replaced below
            // when the body is gzip.
            String strJsonResponse = new String( response.data,
                    HttpHeaderParser.parseCharset( response.headers ) );

            String encoding = response.headers.get("Content-Encoding");
            // The match is exact and case-sensitive, so only the value "gzip" triggers unzipping.
            if (encoding != null && encoding.equals("gzip")) {
                // 압축된 response 의 압축을 풀어준다.

                //Gzip 압축을 해제하여 스트링 가져오기
                GZIPInputStream gzis = new GZIPInputStream(new ByteArrayInputStream(response.data));

                InputStreamReader reader = new InputStreamReader(gzis);
                BufferedReader bf = new BufferedReader(reader);

                String tmp = "";
                String result = "";
                // readLine drops line breaks, so the lines are joined without newlines; the JSON
                // stays valid because breaks between tokens are only whitespace.
                while ((tmp = bf.readLine()) != null) {
                    result += tmp;
                }

                reader.close();
                bf.close();
                gzis.close();

                strJsonResponse = result;
            }

            JSONObject jsonObj = null;
            jsonObj = new JSONObject(strJsonResponse);

            String strD = null;
            try {
                // If the key is missing, the exception is swallowed and strD stays null, so the
                // whole body is parsed.
                strD = jsonObj.getString("d");
            } catch (JSONException e){
            }

            // Example: the body {"d":"{\"x\":1}"} is parsed as {"x":1}, while the body {"x":1} is
            // parsed unchanged.
            if (!TextUtils.isEmpty(strD)) {
                strJsonResponse = strD;
            }

            // Cache headers are parsed here, but VolleyRequestHelper turns caching off for the
            // requests it builds.
            return Response.success(mGson.fromJson( strJsonResponse, mJsonClass ),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch ( UnsupportedEncodingException e ) {
            e.printStackTrace();
            // Each failure becomes a ParseError, which Volley sends to the error listener rather
            // than the success listener.
            return Response.error(new ParseError(e));
        } catch (IOException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }
    }

    public void addHeader(String key, String value){
        mHeaders.put(key, value);
    }
}
