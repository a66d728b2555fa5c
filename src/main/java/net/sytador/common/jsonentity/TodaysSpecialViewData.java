/*
 * Maps a today's special list with Gson: a count plus banner entries, each with an id, a title, a
 * link and a banner image, all kept as the raw JSON strings.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TodaysSpecialViewData {
    @SerializedName("item_count")
    private String item_count;
    @SerializedName("item_list")
    private ArrayList<TodaysSpecialData> item_list;

    /**
     * Returns the count as sent, without parsing it or checking it against the size of item_list.
     */
    public String getItem_count() {
        return item_count;
    }

    public ArrayList<TodaysSpecialData> getItem_list() {
        return item_list;
    }

    public static class TodaysSpecialData {
        @SerializedName("sid")
        private String sid;
        @SerializedName("title")
        private String title;
        @SerializedName("connect_url")
        private String connect_url;
        @SerializedName("banner_img")
        private String banner_img;

        public String getSid() {
            return sid;
        }

        public String getTitle() {
            return title;
        }

        public String getConnectUrl() {
            return connect_url;
        }

        public String getBannerImg() {
            return banner_img;
        }
    }
}
