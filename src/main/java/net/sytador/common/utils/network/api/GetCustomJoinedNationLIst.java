/*
 * Fetches the logged-in customer's purchase-country data and keeps it per login key in a
 * process-wide singleton. request serves a cached entry when one exists for the current key;
 * otherwise it falls through to requestWithoutCache. That method posts the key, stores the parsed
 * reply in the map and then invokes the callback. A missing login key or a network error delivers
 * null to the listener, so callers must handle null.
 */
package net.sytador.common.utils.network.api;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;

import java.util.HashMap;

import net.sytador.common.jsonentity.UserCustomJoinedNationData;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonResponseListener;

/**
 * 고객의 구매 국가 정보 조회
 */
public class GetCustomJoinedNationLIst extends API {
    private final String METHOD_NAME = "GetCustomJoinedNationLIst";
    /**
     * Keyed by login key, so switching accounts misses the cache instead of returning another
     * user's entry; nothing here ever removes entries.
     */
    private HashMap<String, UserCustomJoinedNationData> mCacheMap = new HashMap<String, UserCustomJoinedNationData>();
    private static GetCustomJoinedNationLIst sInstance = null;

    /**
     * Double-checked lazy creation: only the first caller's Context reaches the constructor, and
     * later contexts passed here are ignored.
     */
    public static GetCustomJoinedNationLIst getInstance(Context context) {
        if (sInstance == null) {
            synchronized (GetCustomJoinedNationLIst.class) {
                if (sInstance == null) {
                    sInstance = new GetCustomJoinedNationLIst(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 구매 국가 정보 요청
     * Cache 된 데이터가 있으면 가져오고 없으면 요청
     *
     * @param listener 요청 결과 콜백
     */
    public void request(final OnCompleteListener listener) {

        // An empty or null key short-circuits to onComplete(null) without any network call.
        final String authKey = PreferenceLoginManager.getInstance(getActivity()).getLoginKeyValue();
        if (!TextUtils.isEmpty(authKey)) {
            if (mCacheMap != null && mCacheMap.get(authKey) != null) {
                listener.onComplete(mCacheMap.get(authKey));
            } else {
                requestWithoutCache(listener);
            }
        } else {
            listener.onComplete(null);
        }
    }

    /**
     * 구매 국가 정보 요청
     *
     * @param onCompleteListener 요청 결과 콜백
     */
    public void requestWithoutCache(final OnCompleteListener onCompleteListener) {

        String openApiURL = getAPIUrl(METHOD_NAME);
        final String authKey = PreferenceLoginManager.getInstance(getActivity()).getLoginKeyValue();
        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("key_value", authKey);

        startRequest(UserCustomJoinedNationData.class, openApiURL, jObject, new GsonResponseListener<UserCustomJoinedNationData>(getActivity()) {
            @Override
            public void onResult(UserCustomJoinedNationData data) {
                if (mCacheMap != null) {
                    // A null parsed result is stored as well, but get() then returns null, so the
                    // next request() treats it as a miss and asks again.
                    mCacheMap.put(authKey, data);
                }

                if (onCompleteListener != null) {
                    // Reads back from the map under the same key, which yields the object just
                    // stored.
                    onCompleteListener.onComplete(mCacheMap.get(authKey));
                }

            }
        }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                if (onCompleteListener != null) {
                    onCompleteListener.onComplete(null);
                }
            }
        });
    }

    /**
     * The public constructor bypasses getInstance, so an instance built directly starts with its
     * own empty cache.
     */
    public GetCustomJoinedNationLIst(Context con) {
        super(con);
    }

    public interface OnCompleteListener {
        void onComplete(UserCustomJoinedNationData data);
    }
}
