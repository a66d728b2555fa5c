/*
 * Builds an app-scheme link made of a scheme chosen by country code, the path "execute", an
 * optional "Qbox" type parameter, and a url parameter. The url parameter carries a login page path
 * with the key and id appended as query values.
 */
package net.sytador.common.utils;

import net.sytador.qlibrary.utils.UriHelper;

public class RelatedLoginHelper {
    
    public String getLoginScheme(boolean isRuniungQbox, String countryCode, String key, String id) {
        String uri = "";
        uri += getTargetHost(countryCode);
        uri += "execute";

        UriHelper uriHelper = new UriHelper(uri);
        if (isRuniungQbox) {
            uriHelper.addParameter("type", "Qbox", true);
        }
        // The whole target path, including its own query string, is passed as the value of a
        // single parameter.
        uriHelper.addParameter("url", getTargetUrl(key, id), true);

        return uriHelper.getUri().toString();
    }

    private String getTargetUrl(String key, String id) {
        String uri = "/gmkt.inc/Mobile/Login/RelatedLoginByApp.aspx?";
        uri += "key_value=" + key;
        uri += "&cust_nm=" + id;

        return uri;
    }

    private String getTargetHost(String code) {
        String returnValue = "";

        // Codes are compared without case, and any code not listed, including null, falls back to
        // the final scheme.
        if ("jp".equalsIgnoreCase(code)) {
            returnValue = "qoo10jp://";
        } else if ("my".equalsIgnoreCase(code)) {
            returnValue = "qoo10my://";
        } else if ("id".equalsIgnoreCase(code)) {
            returnValue = "qoo10id://";
        } else if ("us".equalsIgnoreCase(code)) {
            returnValue = "qoo10hub://";
        } else if ("hk".equalsIgnoreCase(code)) {
            returnValue = "qoo10hk://";
        } else if ("cn".equalsIgnoreCase(code)) {
            returnValue = "qoo10cn://";
        } else if ("m18".equalsIgnoreCase(code)) {
            returnValue = "m18://";
        } else {
            returnValue = "qoo10sg://";
        }

        return returnValue;
    }

}
