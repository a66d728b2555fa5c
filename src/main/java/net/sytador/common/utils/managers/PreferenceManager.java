package net.sytador.common.utils.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * App settings and small cached values, kept in the package-named preferences file that
 * PreferenceLoginManager and PageLogPreference use as well.
 * <p>
 * The developer values (test URLs, developer mode, web view debugging, error logs, ...) are only
 * read here; while nothing has stored them they keep their defaults, so the app runs with the
 * URLs from the resource info.
 */
public class PreferenceManager {
    /**
     * volatile so that threads passing the unlocked check see a fully built instance.
     */
    private static volatile PreferenceManager sInstance;

    private SharedPreferences mPref;

    private PreferenceManager(Context context) {
        // Only the SharedPreferences is kept, not the Context. The file is shared, so keys here
        // must not clash with those of the other users.
        mPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * The first Context passed in is kept; later calls ignore their argument.
     */
    public static PreferenceManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PreferenceManager.class) {
                if (sInstance == null) {
                    sInstance = new PreferenceManager(context);
                }
            }
        }
        return sInstance;
    }

    private void putStringValue(String key, String value) {
        SharedPreferences.Editor e = mPref.edit();
        e.putString(key, value);
        // commit writes to disk before returning and blocks the calling thread. Its result is
        // ignored here and in the other put methods.
        e.commit();
    }

    private void putIntValue(String key, int value) {
        SharedPreferences.Editor e = mPref.edit();
        e.putInt(key, value);
        e.commit();
    }

    private void putBooleanValue(String key, boolean value) {
        SharedPreferences.Editor e = mPref.edit();
        e.putBoolean(key, value);
        e.commit();
    }

    /**
     * Stores the time at which a "do not show for N hours" period ends: now plus the given hours
     * in ms. Readers compare the current time against it, so 0 hours shows again at once.
     */
    private void putHideUntil(String key, int hour) {
        SharedPreferences.Editor e = mPref.edit();
        // 60L turns the product into a long. In int arithmetic, 597 hours or more would overflow
        // (597 × 3,600,000 > 2,147,483,647). e.g. 24 hours gives now + 86,400,000 ms.
        e.putLong(key, System.currentTimeMillis() + hour * 60L * 60L * 1000L);
        e.commit();
    }

    // ----- general values -----

    public String getString(String key) {
        // A key never stored reads as "".
        return mPref.getString(key, "");
    }

    public void setString(String key, String value) {
        putStringValue(key, value);
    }

    public float getFloat(String key) {
        // A key never stored reads as 0.
        return mPref.getFloat(key, 0f);
    }

    public void putFloat(String key, float value) {
        SharedPreferences.Editor e = mPref.edit();
        e.putFloat(key, value);
        e.commit();
    }

    public boolean getBoolean(String key) {
        // A key never stored reads as false.
        return mPref.getBoolean(key, false);
    }

    // ----- app and version -----

    /**
     * @return null until a language has been chosen
     */
    public String getLanguageType() {
        // The null default tells "never chosen" apart from any stored value.
        return mPref.getString(Constants.LANGUAGE_TYPE, null);
    }

    public void setLanguageType(String language) {
        putStringValue(Constants.LANGUAGE_TYPE, language);
    }

    /**
     * @return the version code saved by the last launch, 0 before the first one
     */
    public int getAppVersion() {
        return mPref.getInt(Constants.APP_VERSION, 0);
    }

    public void setAppVersion(int versionCode) {
        putIntValue(Constants.APP_VERSION, versionCode);
    }

    /**
     * @return the newest version name the server announced, "" until one arrived
     */
    public String getLatestVersion() {
        return mPref.getString(Constants.LATEST_VERSION, "");
    }

    public void setLatestVersion(String version) {
        putStringValue(Constants.LATEST_VERSION, version);
    }

    /**
     * @return the version name the push token was last registered with, "" if none
     */
    public String getCurrentVersion() {
        return mPref.getString(Constants.CURRENT_VERSION, "");
    }

    public String getUUID() {
        return mPref.getString(Constants.UUID, "");
    }

    public void setUUID(String uuid) {
        putStringValue(Constants.UUID, uuid);
    }

    /**
     * The launch counter: the intro screen adds one and the main screen takes one off once it has
     * run for a while, so a count that keeps growing means launches that never reach the main
     * screen.
     *
     * @param type "+" adds one, "-" takes one off
     */
    public void setExcuteCount(Context context, String type) {
        int count = getExcuteCount(context);
        // Any other type stores the count unchanged.
        if ("+".equals(type)) {
            count++;
        } else if ("-".equals(type)) {
            count--;
        }
        putIntValue(Constants.EXCUTE_COUNT, count);
    }

    public void setExcuteCount(Context context, int count) {
        putIntValue(Constants.EXCUTE_COUNT, count);
    }

    public int getExcuteCount(Context context) {
        return mPref.getInt(Constants.EXCUTE_COUNT, 0);
    }

    public void setSchemeDummy(String dummy) {
        putStringValue(Constants.SCHEME_DUMMY, dummy);
    }

    public void setBadgeUrl(String url) {
        putStringValue(Constants.BADGE_URL, url);
    }

    public String getRefererUrl() {
        return mPref.getString(Constants.REFERER_URL, "");
    }

    public void setRefererUrl(String url) {
        putStringValue(Constants.REFERER_URL, url);
    }

    // ----- developer settings -----

    public String getCurrentTestUrl() {
        return mPref.getString(Constants.TEST_URL, "");
    }

    public String getCurrentTestApi() {
        return mPref.getString(Constants.TEST_API, "");
    }

    public String getJaehuIdForSnoy() {
        return mPref.getString(Constants.JAEHU_ID_FOR_SNOY, "");
    }

    public boolean getShowErrorLog() {
        return mPref.getBoolean(Constants.SHOW_ERROR_LOG, false);
    }

    public boolean isDeveloperMode() {
        return mPref.getBoolean(Constants.DEVELOPER_MODE, false);
    }

    public boolean isDirectPVEnabled() {
        return mPref.getBoolean(Constants.DIRECT_PV, false);
    }

    public boolean isShowWebViewUrl() {
        return mPref.getBoolean(Constants.SHOW_WEBVIEW_URL, false);
    }

    public boolean isWebViewDebugginEnabled() {
        return mPref.getBoolean(Constants.WEBVIEW_DEBUGGING, false);
    }

    public void setShowErrorLog(boolean show) {
        putBooleanValue(Constants.SHOW_ERROR_LOG, show);
    }

    public void setDeveloperMode(boolean on) {
        putBooleanValue(Constants.DEVELOPER_MODE, on);
    }

    public void setShowWebViewUrl(boolean show) {
        putBooleanValue(Constants.SHOW_WEBVIEW_URL, show);
    }

    // ----- push -----

    /**
     * @return "GCM" or "GDM" once chosen, "" before
     */
    public String getCurrentPushType() {
        return mPref.getString(Constants.PUSH_TYPE, "");
    }

    public void setCurrentPushType(String type) {
        putStringValue(Constants.PUSH_TYPE, type);
    }

    public String getGCMRegKey() {
        return mPref.getString(Constants.GCM_REG_KEY, "");
    }

    public void setGCMRegKey(String key) {
        putStringValue(Constants.GCM_REG_KEY, key);
    }

    public String getGDMRegKey() {
        return mPref.getString(Constants.GDM_REG_KEY, "");
    }

    public void setGDMRegKey(String key) {
        putStringValue(Constants.GDM_REG_KEY, key);
    }

    /**
     * @return the token of the former C2DM push, sent once more so the server can drop it
     */
    public String getC2DMRegKey() {
        return mPref.getString(Constants.C2DM_REG_KEY, "");
    }

    /**
     * @return the token of the push service in use: the GDM token when the push type is "GDM",
     * the GCM token otherwise
     */
    public String getPushMessageRegKey() {
        // Any other value, including "" before a choice is made, gives the GCM token.
        return "GDM".equals(getCurrentPushType()) ? getGDMRegKey() : getGCMRegKey();
    }

    /**
     * @return two flags, promotion then notice, e.g. "YN"; "" until the server answered once
     */
    public String getPushSettingResult() {
        return mPref.getString(Constants.PUSH_SETTING_RESULT, "");
    }

    public void setPushSettingResult(String result) {
        putStringValue(Constants.PUSH_SETTING_RESULT, result);
    }

    public boolean isPushDateShow() {
        // Dates are shown until false is stored.
        return mPref.getBoolean(Constants.PUSH_DATE_SHOW, true);
    }

    // ----- counts and Qbox -----

    public int getQpostMessageCount() {
        return mPref.getInt(Constants.QPOST_MESSAGE_COUNT, 0);
    }

    public void setQpostMessageCount(int count) {
        putIntValue(Constants.QPOST_MESSAGE_COUNT, count);
    }

    public int getCurrentCartCount() {
        return mPref.getInt(Constants.CART_COUNT, 0);
    }

    public void setCurrentCartCount(int count) {
        putIntValue(Constants.CART_COUNT, count);
    }

    public void addCartCount(int count) {
        // Read then write; a negative count lowers the total, e.g. 3 + (-1) stores 2.
        putIntValue(Constants.CART_COUNT, getCurrentCartCount() + count);
    }

    /**
     * @return the comma-joined Qbox counts, "0" while none are stored
     */
    public String getQboxCount() {
        // The default is "0" rather than "", so callers that parse it always get a number.
        return mPref.getString(Constants.QBOX_COUNT, "0");
    }

    public void setQboxCount(String count) {
        putStringValue(Constants.QBOX_COUNT, count);
    }

    public String getQboxLoginValue() {
        return mPref.getString(Constants.QBOX_LOGIN_VALUE, "");
    }

    public void setQboxLoginValue(String loginKey) {
        putStringValue(Constants.QBOX_LOGIN_VALUE, loginKey);
    }

    // ----- search and tracking -----

    /**
     * @return the search history, oldest first, joined with commas; "" when empty
     */
    public String getSearchKeyword() {
        return mPref.getString(Constants.SEARCH_KEYWORD, "");
    }

    /**
     * Adds the keyword to the end of the history; an equal older entry is taken out first.
     */
    public void setSearchKeyword(String keyword) {
        ArrayList<String> words = new ArrayList<String>();
        String saved = getSearchKeyword();
        if (!TextUtils.isEmpty(saved)) {
            // The history is stored comma-joined, so a keyword containing a comma comes back as
            // separate entries.
            words.addAll(Arrays.asList(saved.split(",")));
        }
        // Each add takes out any earlier copy first, so there is at most one to remove. e.g.
        // "a,b,c" plus "a" becomes "b,c,a".
        words.remove(keyword);
        words.add(keyword);
        putStringValue(Constants.SEARCH_KEYWORD, TextUtils.join(",", words));
    }

    public void clearSearchKeyword() {
        // Stores "" rather than removing the key; reads and later adds treat it as an empty
        // history.
        putStringValue(Constants.SEARCH_KEYWORD, "");
    }

    public void setAutoCompleteSearchKeyword(boolean on) {
        putBooleanValue(Constants.AUTO_COMPLETE_SEARCH_KEYWORD, on);
    }

    /**
     * @return the page code and value of the last tracked page as "code,value", or only "code"
     * when there is no value; callers split it at the comma
     */
    public String getTrackingData() {
        return mPref.getString(Constants.TRACKING_DATA, "");
    }

    /**
     * An empty value is left out, so an empty pair is stored as "" and splits into one empty
     * code (a lone "," would split into no parts at all).
     */
    public void setTrackingData(String pageNo, String pageValue) {
        // e.g. ("12", "") stores "12", and ("12", "x") stores "12,x".
        putStringValue(Constants.TRACKING_DATA, TextUtils.isEmpty(pageValue) ? pageNo : pageNo + "," + pageValue);
    }

    // ----- best seller hand-over -----

    public int getBestSellerHeaderSize() {
        return mPref.getInt(Constants.BEST_SELLER_HEADER_SIZE, 0);
    }

    public void setBestSellerHeaderSize(int size) {
        putIntValue(Constants.BEST_SELLER_HEADER_SIZE, size);
    }

    public String getSelectedGenderValue() {
        // The null default tells "never chosen" apart from a stored value, unlike the "" of the
        // other selections.
        return mPref.getString(Constants.SELECTED_GENDER, null);
    }

    public void setSelectedGenderValue(String gender) {
        putStringValue(Constants.SELECTED_GENDER, gender);
    }

    public String getSelectedGdnoValue() {
        return mPref.getString(Constants.SELECTED_GD_NO, "");
    }

    public void setSelectedGdNoValue(String gdNo) {
        putStringValue(Constants.SELECTED_GD_NO, gdNo);
    }

    public String getSelectedTimeSaleGdNo() {
        return mPref.getString(Constants.SELECTED_TIME_SALE_GD_NO, "");
    }

    // ----- event popups -----

    public String getEventPopupInfo(String key) {
        // One entry per popup key; e.g. key "A" is stored as "eventPopupInfo_A".
        return mPref.getString(Constants.EVENT_POPUP_INFO + key, "");
    }

    public void setEventPopupInfo(String key, String value) {
        putStringValue(Constants.EVENT_POPUP_INFO + key, value);
    }

    public long getEventPopupDoNotShowAgainMills() {
        // 0 when never set. That is always earlier than now, so the popup counts as not hidden.
        return mPref.getLong(Constants.EVENT_POPUP_HIDE_UNTIL, 0);
    }

    public void setEventPopupDoNotShowAgainMills(int hour) {
        putHideUntil(Constants.EVENT_POPUP_HIDE_UNTIL, hour);
    }

    public String getMainPopupApiData() {
        return mPref.getString(Constants.MAIN_POPUP_API_DATA, "");
    }

    public void setMainPopupApiData(String json) {
        putStringValue(Constants.MAIN_POPUP_API_DATA, json);
    }

    public String getMainPopupContentsData() {
        return mPref.getString(Constants.MAIN_POPUP_CONTENTS_DATA, "");
    }

    public void setMainPopupContentsData(String json) {
        putStringValue(Constants.MAIN_POPUP_CONTENTS_DATA, json);
    }

    public long getMainPopupDelayHourAPI() {
        return mPref.getLong(Constants.MAIN_POPUP_API_HIDE_UNTIL, 0);
    }

    public void setMainPopupDelayHourAPI(int hour) {
        putHideUntil(Constants.MAIN_POPUP_API_HIDE_UNTIL, hour);
    }

    public long getMainPopupDelayHourContents() {
        return mPref.getLong(Constants.MAIN_POPUP_CONTENTS_HIDE_UNTIL, 0);
    }

    public void setMainPopupDelayHourContents(int hour) {
        putHideUntil(Constants.MAIN_POPUP_CONTENTS_HIDE_UNTIL, hour);
    }

    /**
     * These values are the names stored on devices. Changing one leaves the data saved under the
     * old name unread.
     */
    public class Constants {
        public static final String LANGUAGE_TYPE = "languageType";
        public static final String APP_VERSION = "appVersion";
        public static final String LATEST_VERSION = "latestVersion";
        public static final String CURRENT_VERSION = "currentVersion";
        public static final String UUID = "uuid";
        public static final String EXCUTE_COUNT = "excuteCount";
        public static final String SCHEME_DUMMY = "schemeDummy";
        public static final String BADGE_URL = "badgeUrl";
        public static final String REFERER_URL = "refererUrl";
        public static final String TEST_URL = "currentTestUrl";
        public static final String TEST_API = "currentTestApi";
        public static final String JAEHU_ID_FOR_SNOY = "jaehuIdForSnoy";
        public static final String SHOW_ERROR_LOG = "showErrorLog";
        public static final String DEVELOPER_MODE = "developerMode";
        public static final String DIRECT_PV = "directPVEnabled";
        public static final String SHOW_WEBVIEW_URL = "showWebViewUrl";
        public static final String WEBVIEW_DEBUGGING = "webViewDebuggingEnabled";
        public static final String PUSH_TYPE = "currentPushType";
        public static final String GCM_REG_KEY = "gcmRegKey";
        public static final String GDM_REG_KEY = "gdmRegKey";
        public static final String C2DM_REG_KEY = "c2dmRegKey";
        public static final String PUSH_SETTING_RESULT = "pushSettingResult";
        public static final String PUSH_DATE_SHOW = "pushDateShow";
        public static final String QPOST_MESSAGE_COUNT = "qpostMessageCount";
        public static final String CART_COUNT = "currentCartCount";
        public static final String QBOX_COUNT = "qboxCount";
        public static final String QBOX_LOGIN_VALUE = "qboxLoginValue";
        public static final String SEARCH_KEYWORD = "searchKeyword";
        public static final String AUTO_COMPLETE_SEARCH_KEYWORD = "autoCompleteSearchKeyword";
        public static final String TRACKING_DATA = "trackingData";
        public static final String BEST_SELLER_HEADER_SIZE = "bestSellerHeaderSize";
        public static final String SELECTED_GENDER = "selectedGender";
        public static final String SELECTED_GD_NO = "selectedGdNo";
        public static final String SELECTED_TIME_SALE_GD_NO = "selectedTimeSaleGdNo";
        /**
         * A prefix, not a whole key; getEventPopupInfo appends the popup key.
         */
        public static final String EVENT_POPUP_INFO = "eventPopupInfo_";
        /**
         * The hide-until keys keep stored names that differ from their constant names. The stored
         * name is what matters.
         */
        public static final String EVENT_POPUP_HIDE_UNTIL = "eventPopupDoNotShowAgainMills";
        public static final String MAIN_POPUP_API_DATA = "mainPopupApiData";
        public static final String MAIN_POPUP_CONTENTS_DATA = "mainPopupContentsData";
        public static final String MAIN_POPUP_API_HIDE_UNTIL = "mainPopupDelayHourAPI";
        public static final String MAIN_POPUP_CONTENTS_HIDE_UNTIL = "mainPopupDelayHourContents";
    }
}
