/*
 * Holds remote app settings whose fields Gson fills from the JSON keys named in each
 * @SerializedName. Getters hand back the fields as stored, with no defaults, so a key missing from
 * the JSON leaves a boolean false and any String, List or PageLogPattern null. The only logic is
 * hasType, which tests an int error code against the string list under "trace_route_codes".
 */
package net.sytador.qlibrary;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContentsAppResource {

    @SerializedName("use_full_ssl")
    protected boolean useFullssl;

    @SerializedName("use_server_log")
    protected String logMode;

    @SerializedName("default_geo_latitude")
    protected String defaultGeoLatitude;
    @SerializedName("default_geo_longitude")
    protected String defaultGeoLongitude;

    @SerializedName("support_version")
    protected String supportVersion;
    @SerializedName("cookie_domain")
    protected String cookieDomain;

    @SerializedName("mobile_open_api_url")
    protected String contentsApiUrl;

    /**
     * The pattern lists are returned as the same List instance, so a caller that changes one
     * changes this object's state too.
     */
    @SerializedName("item_page_pattern")
    protected List<String> itemPagePattern;

    @SerializedName("item_detail_page_pattern")
    protected List<String> itemDetailPagePattern;

    @SerializedName("popup_page_pattern")
    protected List<String> popupPagePattern;

    @SerializedName("minishop_page_pattern")
    protected List<String> minishopPagePattern;

    @SerializedName("order_finish_page_pattern")
    protected List<String> orderFinishPagePattern;

    @SerializedName("todays_view_button_pattern")
    protected List<String> todaysViewButtonPattern;

    @SerializedName("check_javascript_console")
    protected boolean checkJavascriptConsole;

    @SerializedName("site_ssl_domain")
    protected String siteSslDomain;
    @SerializedName("site_domain")
    protected String siteDomain;
    @SerializedName("page_log_pattern")
    protected PageLogPattern pageLogPattern;

    @SerializedName("trace_route_codes")
    protected List<String> traceRouteCodes;

    public String getLogMode() {
        return logMode;
    }

    /**
     * Returns true when any non-empty entry parses to errorCode; a null or empty list gives false.
     * Example: codes ["404", "", "500"] with errorCode 500 skips the blank entry and matches the
     * third. A non-empty entry that is not a plain integer, such as " 404", makes Integer.parseInt
     * throw NumberFormatException out of this method.
     */
    public boolean hasType(int errorCode) {
        if (traceRouteCodes != null && traceRouteCodes.size() > 0) {
            for (String code : traceRouteCodes) {
                if (!TextUtils.isEmpty(code) && errorCode == Integer.parseInt(code)) {
                    return true;
                }
            }
        }

        return false;
    }

    public String getSupportVersion() {
        return supportVersion;
    }

    public boolean getUseFullssl() {
        return useFullssl;
    }


    public String getSiteDomain() {
        return siteDomain;
    }

    /**
     * Returns the "site_ssl_domain" value.
     */
    public String getSiteSSLUri() {
        return siteSslDomain;
    }

    public String getSiteCookieDomain() {
        return cookieDomain;
    }

    public String getDefaultGeoLatitude() {
        return defaultGeoLatitude;
    }

    public String getDefaultGeoLongitude() {
        return defaultGeoLongitude;
    }

    public List<String> getItemPagePattern() {
        return itemPagePattern;
    }

    public List<String> getItemDetailPagePattern() {
        return itemDetailPagePattern;
    }

    public List<String> getMinishopPagePattern() {
        return minishopPagePattern;
    }

    public List<String> getOrderFinishPagePattern() {
        return orderFinishPagePattern;
    }

    public List<String> getTodaysViewButtonPattern() {
        return todaysViewButtonPattern;
    }

    public PageLogPattern getPageLogPattern() {
        return pageLogPattern;
    }

    public boolean isCheckJavascriptConsole() {
        return checkJavascriptConsole;
    }

    public List<String> getPopupPagePattern() {
        return popupPagePattern;
    }

    /**
     * Being static, it needs no enclosing ContentsAppResource instance to be created.
     */
    public static class PageLogPattern {
        @SerializedName("valid")
        private List<String> validLogPattern;

        @SerializedName("invalid")
        private List<String> invalidLogPattern;

        public List<String> getValidLogPattern() {
            return validLogPattern;
        }

        public List<String> getInvalidLogPattern() {
            return invalidLogPattern;
        }

    }

}
