/*
 * Static helpers that build API URLs and preconfigured Volley requests for one shared queue. Both
 * factory methods add a custom User-Agent plus gender and login-key headers read from
 * PreferenceLoginManager, and turn off response caching. The caller then adds the request to
 * getVolleyRequestQueue. Every method reads CommApplication's static context or application info,
 * so those must be set first.
 */
package net.sytador.common.utils.network;

import android.content.Context;
import android.os.Build;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;

import org.json.JSONObject;

public class VolleyRequestHelper<T> {
	/**
	 * Created on the first call from the context passed then, and reused; contexts passed later
	 * are ignored.
	 */
	private static RequestQueue mRequestQueue;
	private static VolleyRequestHelper sInstance;

	public static RequestQueue getVolleyRequestQueue(Context con){
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(con);
		}
		
		return mRequestQueue;
	}
	
	public static RequestQueue getVolleyRequestQueue() {
		// Uses the static application context, so it needs CommApplication.sAppContext to be set.
		return getVolleyRequestQueue(CommApplication.sAppContext);
	}

	/**
	 * Example: base B and path GetX give B/GetX?key=K. The key is added with "?", so the path
	 * should not carry its own query string.
	 */
	public static String getOpenAPIFullUrl(String strURLPath) {
		String strURL = CommApplication.sApplicationInfo.getOpenApiUrl();
		String strKeyPath = "?key=" + CommApplication.sApplicationInfo.getApiKey();
		strURL = strURL + "/" + strURLPath + strKeyPath;
		return strURL;
	}

	/**
	 * Same layout as getOpenAPIFullUrl, but built on the flier API base URL.
	 */
	public static String getFlierAPIFullUrl(String strURLPath) {
		String strURL = CommApplication.sApplicationInfo.getFlierApiUrl();
		String strKeyPath = "?key=" + CommApplication.sApplicationInfo.getApiKey();
		strURL = strURL + "/" + strURLPath + strKeyPath;
		return strURL;
	}

	/**
	 * Lazily creates the shared helper with double-checked locking on the class.
	 */
	public static VolleyRequestHelper getInstance(){
		if (sInstance == null){
			synchronized (VolleyRequestHelper.class) {
				if (sInstance == null) {
					sInstance = new VolleyRequestHelper();
				}
			}
		}
		return sInstance;
	}
	
	public GsonRequest<T> createGsonRequest(Class<T> c, String url, JSONObject jsonRequest,
			GsonResponseListener<Class<T>> listener, Response.ErrorListener errorListener) {
		GsonRequest request = new GsonRequest(c, url, jsonRequest, listener, errorListener);
		// Header values are read when the request is created, so a later login change affects only
		// requests created afterwards.
		request.addHeader("User-Agent", AppUtils.getCustomUserAgent(CommApplication.sAppContext));

		//Add login information
		request.addHeader("Sytador-Gender", PreferenceLoginManager.getInstance(CommApplication.sAppContext).getLastLoginGenderValue());
		request.addHeader("Sytador-Auth", PreferenceLoginManager.getInstance(CommApplication.sAppContext).getLoginKeyValue());

		// Caching is off, so each request goes to the network.
		request.setShouldCache(false);
		
		return request;
	}

	/**
	 * Same headers and no-cache setting as createGsonRequest, but the response arrives as a raw
	 * JSONObject through CommJsonObjectRequest.
	 */
	public CommJsonObjectRequest createJsonRequest(String url, JSONObject jsonRequest,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		CommJsonObjectRequest request = new CommJsonObjectRequest(url, jsonRequest, listener, errorListener);
		if (Build.VERSION.SDK_INT >= 9) {
		}
		request.addHeader("User-Agent", AppUtils.getCustomUserAgent(CommApplication.sAppContext));
		
		//Add login information
		request.addHeader("Sytador-Gender", PreferenceLoginManager.getInstance(CommApplication.sAppContext).getLastLoginGenderValue());
		request.addHeader("Sytador-Auth", PreferenceLoginManager.getInstance(CommApplication.sAppContext).getLoginKeyValue());
		
		request.setShouldCache(false);
		
		return request;
	}
}
