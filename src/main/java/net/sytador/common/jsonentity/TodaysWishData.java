/*
 * Models a list of wished goods; each entry carries its goods number, image content number, price
 * and image as strings, plus two Y/N flags.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Extends ArrayList with a concrete element type, so Gson can read a bare JSON array straight into
 * it, each element becoming a TodaysWishItem.
 */
public class TodaysWishData extends ArrayList<TodaysWishData.TodaysWishItem> {

    public static class TodaysWishItem {
        @SerializedName("gd_no")
        private String gd_no;
        @SerializedName("img_content_no")
        private String img_content_no;
        @SerializedName("sell_price")
        private String sell_price;
        @SerializedName("gd_image")
        private String gd_image;
        @SerializedName("auction_yn")
        private String isAuction;
        @SerializedName("adult_yn")
        private String isAdult;

        /**
         * Only the exact string "Y" counts; "y", "N" or a missing key give false.
         */
        public boolean isAuction() {
            return "Y".equals(isAuction);
        }

        public boolean isAdult() {
            return "Y".equals(isAdult);
        }

        public String getGd_no() {
            return gd_no;
        }

        public String getImg_content_no() {
            return img_content_no;
        }

        public String getSell_price() {
            return sell_price;
        }

        public String getGd_image() {
            return gd_image;
        }
    }
}
