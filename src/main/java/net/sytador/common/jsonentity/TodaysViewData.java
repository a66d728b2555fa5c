package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The recently viewed goods as the web page hands them over (stored by TodaysViewDataManager). The
 * count and the item values stay the raw strings of the JSON.
 */
public class TodaysViewData {

    @SerializedName("item_count")
    private String item_count;

    /**
     * Null when the page sends no list; getFirstItem() allows for that.
     */
    @SerializedName("item_list")
    private ArrayList<TodaysViewItem> item_list;

    /**
     * The count is returned unparsed and may be null; it may be larger than the list, which holds
     * only the latest items.
     */
    public String getItem_count() {
        return item_count;
    }

    public ArrayList<TodaysViewItem> getItem_list() {
        return item_list;
    }

    /**
     * The latest viewed item, or null when there is none.
     */
    public TodaysViewItem getFirstItem() {
        // Index 0 is taken as the latest, so the list is expected newest first; null or empty
        // gives null rather than an exception.
        return item_list != null && item_list.size() > 0 ? item_list.get(0) : null;
    }

    /**
     * One viewed product.
     */
    public static class TodaysViewItem {

        @SerializedName("gd_no")
        private String gd_no;

        /**
         * A string so that the "-1" and "-2" markers survive parsing; rule them out before reading
         * a number.
         */
        @SerializedName("sell_price")
        private String sell_price;

        @SerializedName("gd_image")
        private String gd_image;

        @SerializedName("adult_yn")
        private String isAdult;

        public String getGd_no() {
            return gd_no;
        }

        /**
         * "-1" marks an auction and "-2" a sold out item; anything else is a price.
         */
        public String getSell_price() {
            return sell_price;
        }

        public String getGd_image() {
            return gd_image;
        }

        /**
         * True only for exactly "Y".
         */
        public boolean isAdult() {
            return "Y".equals(isAdult);
        }
    }
}
