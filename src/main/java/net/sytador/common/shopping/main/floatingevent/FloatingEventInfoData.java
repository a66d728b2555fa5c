/*
 * Gson model of one floating event. It is read from the contents JSON, and also from the JSON that
 * EventDataHelper writes back to preferences with toJson, which uses the same snake_case keys.
 */
package net.sytador.common.shopping.main.floatingevent;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.utils.QMathUtils;

public class FloatingEventInfoData {
    @SerializedName("event_url")
    private String eventUrl;
    @SerializedName("event_banner_image_url")
    private String eventBannerImageUrl;
    @SerializedName("event_close_hide_hour")
    private String eventCloseHideHour;
    @SerializedName("event_start_date")
    private String eventStartDate;
    @SerializedName("event_end_date")
    private String eventEndDate;
    @SerializedName("event_type")
    private String eventType;

    private static final long serialVersionUID = -3443478126809519894L;

    String getEventUrl() {
        return eventUrl;
    }

    String getEventBannerImageUrl() {
        return eventBannerImageUrl;
    }

    /**
     * The hide hour is stored as text, as it arrives in JSON, and is converted to an int with
     * QMathUtils.parseInt on each call.
     */
    int getEventCloseHideHour() {
        return QMathUtils.parseInt(eventCloseHideHour);
    }

    String getEventStartDate() {
        return eventStartDate;
    }

    String getEventEndDate() {
        return eventEndDate;
    }

    String getEventType() {
        return eventType;
    }
}
