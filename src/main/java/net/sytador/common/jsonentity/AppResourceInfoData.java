package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.qlibrary.ContentsAppResource;

/**
 * Android App Resource 중 GMKT 관련 데이터
 *
 */
public class AppResourceInfoData extends ContentsAppResource {

    /**
     * gmobile display position name.
     */
    @SerializedName(value = "mapPosition")
    private String position;

    /**
     * app name..
     */
    @SerializedName(value = "appName")
    private String appName;

    /**
     * site url.
     */
    @SerializedName(value = "siteUrl")
    private String siteUrl;

    /**
     * openapi url.
     */
    @SerializedName(value = "openApiUrl")
    private String openApiUrl;

    /**
     * flier openapi url.
     */
    @SerializedName(value = "flierApiUrl")
    private String flierApiUrl;

    /**
     * image upload server address (the upload page, without its query).
     */
    @SerializedName(value = "imageUploadUrl")
    private String imageUploadUrl;

    /**
     * image server address that the upload server's "path" answers are relative to.
     */
    @SerializedName(value = "imageDomainUrl")
    private String imageDomainUrl;

    /**
     * jaehu id.
     */
    @SerializedName(value = "jaehuId")
    private String jaehuId;

    /**
     * sony jaehu id
     * */
    @SerializedName(value = "jaehuIdForSony")
    private String jaehuIdForSony;

    /**
     * tracker adv id.
     */
    @SerializedName(value = "trackerAdvId")
    private String trackerAdvId;

    /**
     * openApi code.
     */
    @SerializedName(value = "sytadorAppCode")
    private String sytadorAppCode;

    /**
     * currency name.
     */
    @SerializedName(value = "currency")
    private String currency;

    /**
     * site code.
     */
    @SerializedName(value = "contentsSiteCode")
    private String contentsSiteCode;

    /**
     * time zone.
     */
    @SerializedName(value = "timeZone")
    private String timeZone;

    /**
     * current cookie domain.
     */
    @SerializedName(value = "siteCookieDomain")
    private String siteCookieDomain;

    @SerializedName(value = "apiKey")
    private String apiKey;

    @SerializedName(value = "facebookAppID")
    private String facebookAppID;

    @SerializedName(value = "pushServiceType")
    private String pushServiceType;

    @SerializedName(value = "deviceType")
    private String deviceType;

    @SerializedName(value = "blackBerryAppId")
    private String blackBerryAppId;

    /**
     * currency code, e.g. "JPY"; currency holds its display unit.
     */
    @SerializedName(value = "currencyCode")
    private String currencyCode;

    /**
     * "A" puts the currency unit after the price, anything else before it.
     */
    @SerializedName(value = "currencyPosition")
    private String currencyPosition;

    /**
     * site language code.
     */
    @SerializedName(value = "siteLangCode")
    private String siteLangCode;


    public String getPosition() {
        return position;
    }


    public String getAppName() {
        return appName;
    }

    public String getSiteUrl() {
        // Returns the test site URL saved in PreferenceManager when it is non-empty, otherwise the
        // siteUrl from the resource JSON. The preference is read on every call, so a change takes
        // effect without reloading this object.
        return TextUtils.isEmpty(PreferenceManager.getInstance(CommApplication.sAppContext).getCurrentTestUrl()) ? siteUrl : PreferenceManager.getInstance(CommApplication.sAppContext).getCurrentTestUrl();
    }

    /**
     * The site address with its scheme, e.g. "http://" + getSiteUrl().
     */
    public String getWebSiteUrl() {
        return "http://" + getSiteUrl();
    }

    /**
     * The site's login page, on its secure address (site_ssl_domain).
     */
    public String getLoginUrl() {
        return getSiteSSLUri() + "/gmkt.inc/Mobile/Login/Login.aspx";
    }

    public String getOpenApiUrl() {
        // Same override rule as getSiteUrl: a non-empty test API URL in PreferenceManager wins
        // over openApiUrl from the JSON.
        return TextUtils.isEmpty(PreferenceManager.getInstance(CommApplication.sAppContext).getCurrentTestApi()) ? openApiUrl : PreferenceManager.getInstance(CommApplication.sAppContext).getCurrentTestApi();
    }

    public String getFlierApiUrl() {
        return flierApiUrl;
    }

    public String getJaehuId() {

        // The id stored in PreferenceManager takes priority. The jaehuId field from the JSON is
        // used only when that stored value is null or empty.
        String id = PreferenceManager.getInstance(CommApplication.sAppContext).getJaehuIdForSnoy();
        if (TextUtils.isEmpty(id)) id = jaehuId;

        return id;
    }

    public String getTrackerAdvId() {
        return trackerAdvId;
    }

    public String getSytadorAppCode() {
        return sytadorAppCode;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Like the setters below, overwrites the value for the life of this instance.
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getCurrencyPosition() {
        return currencyPosition;
    }

    public void setCurrencyPosition(String currencyPosition) {
        this.currencyPosition = currencyPosition;
    }

    public String getSiteLangCode() {
        return siteLangCode;
    }

    public String getContentsSiteCode() {
        return contentsSiteCode;
    }

    public String getTimeZone() { return timeZone; }

    public String getSiteCookieDomain() {
        return siteCookieDomain;
    }

    public String getApiKey() { return apiKey; }

    public String getFacebookAppID() { return facebookAppID; }

    public String getPushServiceType() {
        return pushServiceType;
    }

    /**
     * Overwrites the value parsed from JSON for the life of this instance.
     */
    public void setPushServiceType(String pushServiceType) {
        this.pushServiceType = pushServiceType;
    }

    public String getDeviceType() {
        // A null or empty deviceType is replaced by "Android" and written back to the field, so
        // every later call returns the same value without checking again.
        if (TextUtils.isEmpty(deviceType)) {
            deviceType = "Android";
        }
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getBlackBerryAppId() {
        return blackBerryAppId;
    }

    /**
     * Returns the JSON field as parsed. Unlike getJaehuId, it does not consult PreferenceManager.
     */
    public String getJaehuIdForSony() {
        return jaehuIdForSony;
    }

    public String getImageUploadUrl() {
        return imageUploadUrl;
    }

    public String getImageDomainUrl() {
        return imageDomainUrl;
    }
}
