/*
 * Reads a response whose "d" key holds an array of e-ticket summaries directly, with no wrapper
 * object, and exposes it as a list. Every ticket field, including price, quantities and dates, is
 * kept as the raw string from JSON. Nothing here parses or checks those values, so callers convert
 * them as they need.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ETicketSimpleInfo  {

    @SerializedName(value = "d")
    private List<SytadorMobileETicketSimpleInfo> eTicketList;

    /**
     * Returns null when "d" is missing and an empty list when it is an empty array.
     */
    public List<SytadorMobileETicketSimpleInfo> getETickList() {
        return eTicketList;
    }

    /**
     * One ticket summary; a missing key leaves its field null.
     */
    public static class SytadorMobileETicketSimpleInfo
    {

        @SerializedName(value = "gd_no")
        private String gdNo;

        @SerializedName(value = "gd_nm")
        private String gdNm;

        @SerializedName(value = "price")
        private String price;

        @SerializedName(value = "qty")
        private String qty;

        @SerializedName(value = "usable_qty")
        private String usableQty;

        @SerializedName(value = "pack_no")
        private String packNo;

        @SerializedName(value = "contr_no")
        private String contrNo;

        @SerializedName(value = "expire_dt")
        private String expireDate;

        @SerializedName(value = "issue_dt")
        private String issueDate;

        @SerializedName(value = "start_dt")
        private String startDate;

        @SerializedName(value = "status")
        private String status;

        @SerializedName(value = "option_info")
        private String optionInfo;

        @SerializedName(value = "gd_image_url")
        private String gdImageUrl;

        @SerializedName(value = "ticket_type")
        private String ticketType;

        @SerializedName(value = "rsv_time")
        private String rsvTime;

        /**
         * The public no-argument constructor lets Gson create instances through it, so fields
         * start null before the JSON values are set.
         */
        public SytadorMobileETicketSimpleInfo() {
        }

        public String getRsvTime() {
            return rsvTime;
        }

        public String getTicketType() {
            return ticketType;
        }

        public String getGdNo() {
            return gdNo;
        }

        public String getGdNm() {
            return gdNm;
        }

        public String getPrice() {
            return price;
        }

        /**
         * qty and usableQty are separate strings; any comparison between them must parse both
         * first, and either may be null.
         */
        public String getQty() {
            return qty;
        }

        public String getUsableQty() {
            return usableQty;
        }

        public String getContrNo() {
            return contrNo;
        }

        public String getPackNo() {
            return packNo;
        }

        /**
         * Dates are returned as sent, in whatever format the server uses; no time zone is applied
         * here.
         */
        public String getExpireDate() {
            return expireDate;
        }

        public String getIssueDate() {
            return issueDate;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getStatus() {
            return status;
        }

        public String getOptionInfo() {
            return optionInfo;
        }

        public String getGdImageUrl() {
            return gdImageUrl;
        }
    }
}
