/*
 * Stores the login state: the login key, the keep-login flag, the decoded login-info JSON and the
 * last known gender and adult flag. Values live in the package-named SharedPreferences file
 * (mPref). A second file whose name adds a "preferences" suffix (mOldPref) is read only to move
 * its values across. Getters check mPref first and, when it holds the default, copy a non-default
 * old value into mPref, reset it in mOldPref and read mPref again, so each value moves once. Login
 * info arrives Base64-encoded, is decoded, parsed with Gson for gender and adult values, and
 * stored as plain JSON.
 */
package net.sytador.common.utils.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;

public class PreferenceLoginManager {
    private static volatile PreferenceLoginManager sLoginInstance;

    private SharedPreferences mPref;
    private SharedPreferences mOldPref;

    private PreferenceLoginManager(Context context) {
        mPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Both files are opened once here. Constants uses the same key names in each file, which
        // is what lets the getters find old values.
        mOldPref = context.getSharedPreferences(context.getPackageName() + "preferences", Context.MODE_PRIVATE);
    }

    /**
     * Double-checked locking on the volatile field builds a single instance; any Context passed
     * after the first call is ignored.
     */
    public static PreferenceLoginManager getInstance(Context context) {
        if (sLoginInstance == null) {
            synchronized (PreferenceLoginManager.class) {
                if (sLoginInstance == null) {
                    sLoginInstance = new PreferenceLoginManager(context);
                }
            }
        }
        return sLoginInstance;
    }

    public void setLoginInfoValue(String loginInfoJson, boolean isLogin) {
        String decodeLoginInfo = "";

        try {
            // Flag 0 is Base64.DEFAULT. If decoding fails, the exception is swallowed and
            // decodeLoginInfo stays empty, which getLoginInfoValue later reads as no login.
            byte[] decodeByte = Base64.decode(loginInfoJson, 0);
            decodeLoginInfo = new String(decodeByte);
        } catch (Exception ignored) {
        }

        // On login, gender and adult come from the decoded JSON. Otherwise the last stored gender
        // is kept and adult is reset to the no-member value, so the gender outlives a logout.
        if (isLogin) {
            String gender = getGenderWithLoginInfoJSON(decodeLoginInfo);
            boolean isAdult = getAdultWithLoginInfoJSON(decodeLoginInfo);
            setLastLoginValues(gender, isAdult);
        } else {
            String gender = getLastLoginGenderValue();
            boolean isAdult = PreferenceLoginManager.LAST_LOGIN_ADULT_NO_MEMBER;
            setLastLoginValues(gender, isAdult);
        }
        SharedPreferences.Editor e = mPref.edit();

        e.putString(Constants.LOGIN_INFO_JSON, decodeLoginInfo);

        e.commit();

        // Posted only after the commit, so subscribers that read login info get the new value.
        EventBusPostHelper.postEvent("Refresh_Login_info");
    }

    /**
     * If mPref holds no key but mOldPref does, the key is moved over via setLoginKeyValue and
     * blanked in the old file.
     */
    public String getLoginKeyValue() {
        String returnVal = mPref.getString(Constants.LOGIN_KEY_VALUE, "");
        if (TextUtils.isEmpty(returnVal)) {
            String oldValue = mOldPref.getString(Constants.LOGIN_KEY_VALUE, "");
            if (!TextUtils.isEmpty(oldValue)) {
                setLoginKeyValue(oldValue);
                SharedPreferences.Editor oldEditor = mOldPref.edit();
                oldEditor.putString(Constants.LOGIN_KEY_VALUE, "");
                oldEditor.commit();
                // Read again from mPref instead of returning oldValue, so the result always
                // matches what mPref now holds.
                returnVal = mPref.getString(Constants.LOGIN_KEY_VALUE, "");
            }
        }
        return returnVal;
    }

    public void setLoginKeyValue(String keyValue) {
        SharedPreferences.Editor e = mPref.edit();

        e.putString(Constants.LOGIN_KEY_VALUE, keyValue);

        e.commit();
    }

    /**
     * Blanks only the key and login info in the old file; the keep flag, gender and adult values
     * there are left unchanged.
     */
    public void clearLoginInfoForOld() {
        SharedPreferences.Editor e = mOldPref.edit();
        e.putString(Constants.LOGIN_KEY_VALUE, "");
        e.putString(Constants.LOGIN_INFO_JSON, "");
        e.commit();
    }

    /**
     * Keep-login defaults to true, so only an explicit false in the old file is moved across,
     * after which the old file is set back to true.
     */
    public boolean isKeepLogin() {
        boolean returnVal = mPref.getBoolean(Constants.LOGIN_KEEP, true);
        if (returnVal) {
            boolean oldValue = mOldPref.getBoolean(Constants.LOGIN_KEEP, true);
            if (!oldValue) {
                setKeepLogin(oldValue);
                SharedPreferences.Editor oldEditor = mOldPref.edit();
                oldEditor.putBoolean(Constants.LOGIN_KEEP, true);
                oldEditor.commit();
                returnVal = mPref.getBoolean(Constants.LOGIN_KEEP, true);
            }
        }
        return returnVal;
    }

    public void setKeepLogin(boolean isKeep) {
        SharedPreferences.Editor e = mPref.edit();

        e.putBoolean(Constants.LOGIN_KEEP, isKeep);

        e.commit();
    }


    /**
     * Writes the key and the keep flag in one commit, so they are stored together.
     */
    public void setLoginKeyValue(String keyValue, boolean isKeep) {
        SharedPreferences.Editor e = mPref.edit();

        e.putString(Constants.LOGIN_KEY_VALUE, keyValue);
        e.putBoolean(Constants.LOGIN_KEEP, isKeep);

        e.commit();
    }

    /**
     * No-member defaults. The getters treat them as unset when deciding whether to look in
     * mOldPref.
     */
    public static final String LAST_LOGIN_GENDER_NO_MEMBER = "";
    public static final boolean LAST_LOGIN_ADULT_NO_MEMBER = false;

    public String getLastLoginGenderValue() {
        String returnVal = mPref.getString(Constants.LAST_LOGIN_GENDER, LAST_LOGIN_GENDER_NO_MEMBER);
        if (TextUtils.isEmpty(returnVal)) {
            String oldValue = mOldPref.getString(Constants.LAST_LOGIN_GENDER, LAST_LOGIN_GENDER_NO_MEMBER);
            if (!TextUtils.isEmpty(oldValue)) {
                SharedPreferences.Editor e = mPref.edit();
                e.putString(Constants.LAST_LOGIN_GENDER, oldValue);
                e.commit();

                SharedPreferences.Editor oldEditor = mOldPref.edit();
                oldEditor.putString(Constants.LAST_LOGIN_GENDER, LAST_LOGIN_GENDER_NO_MEMBER);
                oldEditor.commit();
                returnVal = mPref.getString(Constants.LAST_LOGIN_GENDER, LAST_LOGIN_GENDER_NO_MEMBER);
            }
        }
        return returnVal;
    }

    public void setLastLoginValues(String gender, boolean isAdult) {
        SharedPreferences.Editor e = mPref.edit();

        e.putString(Constants.LAST_LOGIN_GENDER, gender);
        e.putBoolean(Constants.LAST_LOGIN_ADULT, isAdult);

        e.commit();
    }

    public void setGenderValue(String gender) {
        SharedPreferences.Editor e = mPref.edit();
        e.putString(Constants.LAST_LOGIN_GENDER, gender);
        e.commit();
    }

    /**
     * Stores whether the member is an adult, as a web page tells it ("Y" adult).
     */
    public void setAdultValue(String isAdult) {
        SharedPreferences.Editor e = mPref.edit();
        // Case-insensitive: "y" or "Y" stores true; any other value, including null, stores false.
        e.putBoolean(Constants.LAST_LOGIN_ADULT, "Y".equalsIgnoreCase(isAdult));
        e.commit();
    }

    /**
     * Returns "Y" or "N". Since false is the default, only a true in the old file is moved across.
     */
    public String getLastLoginAdultValue() {
        boolean returnVal = mPref.getBoolean(Constants.LAST_LOGIN_ADULT, LAST_LOGIN_ADULT_NO_MEMBER);
        if (!returnVal) {
            boolean oldValue = mOldPref.getBoolean(Constants.LAST_LOGIN_ADULT, LAST_LOGIN_ADULT_NO_MEMBER);
            if (oldValue) {
                SharedPreferences.Editor e = mPref.edit();
                e.putBoolean(Constants.LAST_LOGIN_ADULT, oldValue);
                e.commit();

                SharedPreferences.Editor oldEditor = mOldPref.edit();
                oldEditor.putBoolean(Constants.LAST_LOGIN_ADULT, LAST_LOGIN_ADULT_NO_MEMBER);
                oldEditor.commit();
                returnVal = mPref.getBoolean(Constants.LAST_LOGIN_ADULT, LAST_LOGIN_ADULT_NO_MEMBER);
            }
        }
        return returnVal ? "Y" : "N";
    }

    /**
     * Performs the same decode, last-value update and store steps as setLoginInfoValue, but posts
     * no event.
     */
    public void setLastLoginValue(String loginInfoJson, boolean isLogin) {
        String decodeLoginInfo = "";

        try {
            byte[] decodeByte = Base64.decode(loginInfoJson, 0);
            decodeLoginInfo = new String(decodeByte);
        } catch (Exception ignored) {
        }

        if (isLogin) {
            String gender = getGenderWithLoginInfoJSON(decodeLoginInfo);
            boolean isAdult = getAdultWithLoginInfoJSON(decodeLoginInfo);
            setLastLoginValues(gender, isAdult);
        } else {
            String gender = getLastLoginGenderValue();
            boolean isAdult = LAST_LOGIN_ADULT_NO_MEMBER;
            setLastLoginValues(gender, isAdult);
        }
        SharedPreferences.Editor e = mPref.edit();

        e.putString(Constants.LOGIN_INFO_JSON, decodeLoginInfo);

        e.commit();
    }


    /**
     * Blank text, JSON that parses to null or malformed JSON gives "U"; otherwise the parsed
     * getGender value is returned unchanged.
     */
    private static String getGenderWithLoginInfoJSON(String loginInfoJson) {
        String gender;
        if ((loginInfoJson == null) || (loginInfoJson.trim().equals(""))) {
            gender = "U";
        } else {
            Gson gson = new Gson();
            try {
                LoginInfoData loginInfo = gson.fromJson(loginInfoJson, LoginInfoData.class);
                if (loginInfo == null) {
                    gender = "U";
                } else {
                    gender = loginInfo.getGender();
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                gender = "U";
            }
        }

        return gender;
    }

    /**
     * Follows the same rules as the gender lookup, with false in place of "U".
     */
    private static boolean getAdultWithLoginInfoJSON(String loginInfoJson) {
        boolean isAdult;
        if ((loginInfoJson == null) || (loginInfoJson.trim().equals(""))) {
            isAdult = false;
        } else {
            Gson gson = new Gson();
            try {
                LoginInfoData loginInfo = gson.fromJson(loginInfoJson, LoginInfoData.class);
                if (loginInfo == null) {
                    isAdult = false;
                } else {
                    isAdult = loginInfo.isAdult();
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                isAdult = false;
            }
        }

        return isAdult;
    }

    /**
     * Moves an old value across like the other getters, then parses it. Empty text or a
     * JsonSyntaxException gives null, which isLogin and WebErrorReporter read as no login.
     */
    public LoginInfoData getLoginInfoValue() {
        LoginInfoData loginInfo;

        String returnVal = mPref.getString(Constants.LOGIN_INFO_JSON, "");
        if (TextUtils.isEmpty(returnVal)) {
            String oldValue = mOldPref.getString(Constants.LOGIN_INFO_JSON, "");
            if (!TextUtils.isEmpty(oldValue)) {
                SharedPreferences.Editor e = mPref.edit();
                e.putString(Constants.LOGIN_INFO_JSON, oldValue);
                e.commit();

                SharedPreferences.Editor oldEditor = mOldPref.edit();
                oldEditor.putString(Constants.LOGIN_INFO_JSON, "");
                oldEditor.commit();
                returnVal = mPref.getString(Constants.LOGIN_INFO_JSON, "");
            }
        }

        Gson gson = new Gson();
        String loginInfoJson = returnVal;

        if (loginInfoJson.equals("")) {
            loginInfo = null;
        } else {
            try {
                loginInfo = gson.fromJson(loginInfoJson, LoginInfoData.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                loginInfo = null;
            }
        }

        return loginInfo;
    }

    /**
     * Logged in means login info is stored, as getLoginInfoValue reads it.
     */
    public boolean isLogin() {
        return getLoginInfoValue() != null;
    }

    /**
     * Returns the stored JSON text without parsing it, after the same move from the old file.
     */
    public String getLoginInfoJson() {
        String returnVal = mPref.getString(Constants.LOGIN_INFO_JSON, "");
        if (TextUtils.isEmpty(returnVal)) {
            String oldValue = mOldPref.getString(Constants.LOGIN_INFO_JSON, "");
            if (!TextUtils.isEmpty(oldValue)) {
                SharedPreferences.Editor e = mPref.edit();
                e.putString(Constants.LOGIN_INFO_JSON, oldValue);
                e.commit();

                SharedPreferences.Editor oldEditor = mOldPref.edit();
                oldEditor.putString(Constants.LOGIN_INFO_JSON, "");
                oldEditor.commit();
                returnVal = mPref.getString(Constants.LOGIN_INFO_JSON, "");
            }
        }
        return returnVal;
    }

    /**
     * Replaces the stored login JSON with the current LoginInfoData fields under fixed keys plus
     * open_affiliate_code. Only these nine keys are written, so reviewer keys saved by
     * setOpenAffiliateInfo are dropped. Nothing is written when no login info is stored.
     */
    public void setOpenAffiliateCode(String code) {
        LoginInfoData data = getLoginInfoValue();
        if (data != null) {
            JsonObject jObj = new JsonObject();
            jObj.addProperty("email", data.getUserEmail());
            jObj.addProperty("cust_nm", data.getUserName());
            jObj.addProperty("gender", data.getGender());
            jObj.addProperty("is_adult", data.isAdult());
            jObj.addProperty("buyer_gr", data.getUserGrade());
            jObj.addProperty("prime_club_yn", data.isPrimeClubUser());
            jObj.addProperty("member_kind", data.getMemberKind());
            jObj.addProperty("cust_img_path", data.getProfileImgPath());
            jObj.addProperty("open_affiliate_code", code);

            SharedPreferences.Editor e = mPref.edit();
            // Stored without Base64, matching the decoded JSON that setLoginInfoValue writes.
            e.putString(Constants.LOGIN_INFO_JSON, jObj.toString());
            e.commit();
        }
    }

    /**
     * Builds the same nine keys plus the reviewer grade, pen name and profile image parsed from
     * reviewerInfo. A null reviewerInfo parses to null and nothing is stored. Malformed
     * reviewerInfo throws JsonSyntaxException out of this method.
     */
    public void setOpenAffiliateInfo(String code, String reviewerInfo) {
        LoginInfoData reviewerData = new Gson().fromJson(reviewerInfo, LoginInfoData.class);
        LoginInfoData data = getLoginInfoValue();
        if (data != null && reviewerData != null) {
            JsonObject jObj = new JsonObject();
            jObj.addProperty("email", data.getUserEmail());
            jObj.addProperty("cust_nm", data.getUserName());
            jObj.addProperty("gender", data.getGender());
            jObj.addProperty("is_adult", data.isAdult());
            jObj.addProperty("buyer_gr", data.getUserGrade());
            jObj.addProperty("prime_club_yn", data.isPrimeClubUser());
            jObj.addProperty("member_kind", data.getMemberKind());
            jObj.addProperty("cust_img_path", data.getProfileImgPath());
            jObj.addProperty("open_affiliate_code", code);
            jObj.addProperty("reviwer_grade", reviewerData.getReviewerGrade());
            jObj.addProperty("reviwer_penname", reviewerData.getReviewerPanname());
            jObj.addProperty("reviwer_profile_img", reviewerData.getReviewerProfileImage());

            SharedPreferences.Editor e = mPref.edit();
            e.putString(Constants.LOGIN_INFO_JSON, jObj.toString());
            e.commit();
        }
    }

    /**
     * Key names shared by both files. They must match between mPref and mOldPref for old values to
     * be found.
     */
    class Constants {
        public static final String LOGIN_KEY_VALUE = "loginKeyValue";
        public static final String LOGIN_KEEP = "loginKeep";
        public static final String LOGIN_INFO_JSON = "loginInfoJson";
        public static final String LAST_LOGIN_GENDER = "lastLoginGender";
        public static final String LAST_LOGIN_ADULT = "lastLoginAdult";
    }

}
