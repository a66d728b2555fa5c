/*
 * Keeps one referer value, a URL string, under a single key in the app's private SharedPreferences
 * file named after the package. Each recode maps a RefererType to a URL and overwrites the stored
 * value, so only the latest recorded screen remains. getRefererData reads it back, or "" if
 * nothing was stored. Reads and writes lock on the class, the same lock getInstance uses.
 */
package net.sytador.common.utils.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import net.sytador.common.R;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.utils.UriHelper;

public class RefererDataManager {

    private final String TAG = "RefererDataManager";

    private final String DATA_KEY = "data_key";

    /**
     * Created lazily with double-checked locking; volatile makes the constructed instance visible
     * to other threads. The first Context given is the one kept.
     */
    private static volatile RefererDataManager sLoginInstance;

    private Context mContext;
    private SharedPreferences mPref;

    private RefererDataManager(Context context) {
        mContext = context;
        mPref = context.getSharedPreferences(
                context.getPackageName(),
                Context.MODE_PRIVATE);
    }

    public static RefererDataManager getInstance(Context context) {
        if (sLoginInstance == null) {
            synchronized (RefererDataManager.class) {
                if (sLoginInstance == null) {
                    sLoginInstance = new RefererDataManager(context);
                }
            }
        }
        return sLoginInstance;
    }

    /**
     * Passes an empty action: HOME then stores its URL built with an empty action, and the types
     * that rewrite action store "".
     */
    public void recode (RefererRecordable.RefererType type) {
        handleData(type, "");
    }

    public void recode (RefererRecordable.RefererType type, String action) {
        handleData(type, action);
    }

    private void handleData (RefererRecordable.RefererType type, String action) {
        switch (type) {
            case HOME :
                UriHelper uriHelper = new UriHelper(mContext.getString(R.string.app_scheme)+"://home?");
                uriHelper.addParameter("action", action, true);
                putData(uriHelper.getUri().toString());
                break;
            case TODAYSSALE :
                String todaysSaleUrl = mContext.getString(R.string.app_scheme)+"://";
                todaysSaleUrl += "todayssale";
                putData(todaysSaleUrl);
                break;
            case BESTSELLER :
                String bestSellerUrl = mContext.getString(R.string.app_scheme)+"://";
                bestSellerUrl += "bestseller";
                putData(bestSellerUrl);
                break;
            case QBOX :
                String qboxUrl = mContext.getString(R.string.app_scheme)+"://";
                qboxUrl += "qbox";
                putData(qboxUrl);
                break;
            case CATEGORY :
                String categoryUrl = mContext.getString(R.string.app_scheme)+"://";
                categoryUrl += "category";
                putData(categoryUrl);
                break;
            case SEARCHCATEGORY :
                // Replaces every occurrence of the hard-coded prefix with this app's scheme, so an
                // action without that prefix is stored unchanged. The four cases below use the
                // same rewrite.
                String searchcategoryUrl = action.replace("qoo10://", mContext.getString(R.string.app_scheme)+"://");
                putData(searchcategoryUrl);
                break;
            case SEARCHGROUP :
                String searchgroupUrl = action.replace("qoo10://", mContext.getString(R.string.app_scheme)+"://");
                putData(searchgroupUrl);
                break;
            case FLIERITEMLIST :
                String flieritemlistUrl = action.replace("qoo10://", mContext.getString(R.string.app_scheme)+"://");
                putData(flieritemlistUrl);
                break;
            case SEARCHTOTAL :
                String searchtotalUrl = action.replace("qoo10://", mContext.getString(R.string.app_scheme)+"://");
                putData(searchtotalUrl);
                break;
            case SEARCHIMAGE :
                String searchimageUrl = action.replace("qoo10://", mContext.getString(R.string.app_scheme)+"://");
                putData(searchimageUrl);
                break;
            case WEB :
                putData(action);
                break;
            default:
                break;
        }
    }

    private void putData(String data) {
        Logger.getInstance().log(false,  true, Log.DEBUG, TAG, "RefererDataManager", "putData('"+data+"')");
        // commit writes to disk synchronously before returning, and the class lock keeps it from
        // interleaving with getData.
        synchronized (RefererDataManager.class) {
            SharedPreferences.Editor e = mPref.edit();
            e.putString(DATA_KEY, data);
            e.commit();
        }
    }

    private String getData() {
        synchronized (RefererDataManager.class) {
            // Returns "" when nothing has been recorded.
            String requestData = mPref.getString(DATA_KEY, "");
            Logger.getInstance().log(false,  true, Log.DEBUG, TAG, "RefererDataManager", "getData('"+requestData+"')");
            return requestData;
        }
    }


    public String getRefererData() {
        return getData();
    }



}
