/*
 * Holds one floating event banner read by Gson, all as raw strings: the page to open, the banner
 * image, how many hours to hide it after closing, a start and end date, and a type.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

public class FloatingEventInfoData {

    private static final long serialVersionUID = -3443478126809519894L;

    @SerializedName(value = "event_url")
    private String eventUrl;

    @SerializedName(value = "event_banner_image_url")
    private String eventBannerImageUrl;

    @SerializedName(value = "event_close_hide_hour")
    private String eventCloseHideHour;

    @SerializedName(value = "event_start_date")
    private String eventStartDate;

    @SerializedName(value = "event_end_date")
    private String eventEndDate;

    @SerializedName(value = "event_type")
    private String eventType;


    public FloatingEventInfoData() {
    }

    public String getEventUrl() {
        return eventUrl;
    }

    public String getEventBannerImageUrl() {
        return eventBannerImageUrl;
    }

    /**
     * Returned as a string; a caller that needs a number of hours must parse it, and it may be
     * null or empty.
     */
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
