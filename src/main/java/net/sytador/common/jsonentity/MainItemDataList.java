/*
 * Gson binding for the main list, holding the time sale items, the QSpecialPlus contents, the
 * sale's on flag and its finish time as raw text.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 메인 리스트 Item 데이터
 */
public class MainItemDataList extends JsonBaseObject {

    @SerializedName("OnTimeSaleYN")
    private String isTimeSaleOn;

    @SerializedName("TimeSale")
    private List<SytadorSearchAPIResult> timeSaleData;

    @SerializedName("QSpecialPlus")
    private List<MobileAppContents> qSpecialData;

    @SerializedName("TimeSaleFinishTime")
    private String timeSaleFinishTime;

    public boolean isTimeSaleOn() {
        // Only an exact "Y" turns the sale on; "y", "N", empty or missing all give false.
        return "Y".equals(isTimeSaleOn);
    }

    public List<SytadorSearchAPIResult> getTimeSaleData() {
        return timeSaleData;
    }

    public List<MobileAppContents> getqSpecialData() {
        return qSpecialData;
    }

    public String getTimeSaleFinishTime() {
        return timeSaleFinishTime;
    }
}
