/*
 * Gson maps the object under the top-level "data" key into InfoDatas, whose six fields take the
 * event keys one to one; getDatas() returns null when the payload has no "data" key.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * Event information pushed to the app; its values use the keys of FloatingEventInfoData.
 */
public class PushNotificationInfoData {

    @SerializedName("data")
    private InfoDatas datas;

    public InfoDatas getDatas() {
        return datas;
    }

    public static class InfoDatas {

        @SerializedName("event_url")
        private String eventUrl;

        @SerializedName("event_banner_image_url")
        private String eventBannerImageUrl;

        /**
         * Every value, including this hour count and the two dates, stays the raw JSON string, so
         * callers must parse them and handle null or non-numeric text themselves.
         */
        @SerializedName("event_close_hide_hour")
        private String eventCloseHideHour;

        @SerializedName("event_start_date")
        private String eventStartDate;

        @SerializedName("event_end_date")
        private String eventEndDate;

        @SerializedName("event_type")
        private String eventType;

        public String getEventUrl() {
            return eventUrl;
        }

        public String getEventBannerImageUrl() {
            return eventBannerImageUrl;
        }

        public String getEventCloseHideHour() {
            return eventCloseHideHour;
        }

        public String getEventStartDate() {
            return eventStartDate;
        }

        public String getEventEndDate() {
            return eventEndDate;
        }

        public String getEventType() {
            return eventType;
        }
    }
}
