package net.sytador.qlibrary.web;

import java.util.Map;

/**
 * What a web view sends with every page it loads: the language code that
 * {@link QooWebviewController#loadUrl(String)} adds as the "__langcd" parameter, and the extra
 * HTTP headers (location, network state, gender, ...). The affiliate (jaehu) id and the currency
 * of the site are kept with them.
 */
public class QooWebLoadInfoData {
    private String jaehuId;
    /**
     * Null until setLangCode is called.
     */
    private String langCode;
    private String currency;
    /**
     * Kept as given, not copied here, so changes the caller makes to the map afterwards show in
     * later loads.
     */
    private Map<String, String> headerInfo;

    public void setJaehuId(String jaehuId) {
        this.jaehuId = jaehuId;
    }

    public String getLangCode() {
        return langCode;
    }

    public void setLangCode(String langCode) {
        this.langCode = langCode;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * @return the headers sent with each load, or null when none were set
     */
    public Map<String, String> getHeaderInfo() {
        return headerInfo;
    }

    public void setHeaderInfo(Map<String, String> headerInfo) {
        this.headerInfo = headerInfo;
    }
}
