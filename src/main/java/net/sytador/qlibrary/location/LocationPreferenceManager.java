/*
 * Holds location values in one private preferences file that is opened through the application
 * context, so the shared instance keeps no activity alive.
 */
package net.sytador.qlibrary.location;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept by {@link QLocationManager}, e.g. "current_address", the last address found for the
 * device's location.
 */
public class LocationPreferenceManager {

    private static final String PREF_NAME = "qlibrary_location";

    /**
     * Created by the first getInstance call; the context given on later calls is ignored.
     */
    private static LocationPreferenceManager sInstance;

    private final SharedPreferences mPref;

    private LocationPreferenceManager(Context context) {
        mPref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized LocationPreferenceManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocationPreferenceManager(context);
        }
        return sInstance;
    }

    public String getString(String key, String defaultValue) {
        return mPref.getString(key, defaultValue);
    }

    /**
     * Package-private so only location code writes. apply saves to disk in the background.
     */
    void setString(String key, String value) {
        mPref.edit().putString(key, value).apply();
    }
}
