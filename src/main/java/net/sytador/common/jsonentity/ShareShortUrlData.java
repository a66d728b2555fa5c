/*
 * Holds a short-URL response whose "d" key arrives as a plain string, plus a ShortData shape
 * carrying the short URL, a curator-registration flag and an affiliate contract code.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ShareShortUrlData {

    @SerializedName("d")
    private String shortData;

    public String getData() {
        return shortData;
    }

    /**
     * Non-static inner class, so an instance is tied to an enclosing ShareShortUrlData.
     */
    public class ShortData {
        @SerializedName("short_url")
        private String shortURL;
        @SerializedName("available_curator_register")
        private String availableCuratorRegister;
        @SerializedName("affiliate_contract_cd")
        private String affiliateContrackCd;

        public String getShortURL() {
            return shortURL;
        }

        /**
         * Case-insensitive: "True" or "TRUE" give true; null, empty or any other text give false.
         */
        public boolean isAvailableCuratorRegister() {
            return !TextUtils.isEmpty(availableCuratorRegister) ? "true".equals(availableCuratorRegister.toLowerCase()) : false;

        }

        public String getAffiliateContrackCd() {
            return affiliateContrackCd;
        }
    }
}
