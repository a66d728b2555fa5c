/*
 * Gson binding for one banner entry, holding the title, text, icon image, action, ordering fields
 * and ETC fields exactly as the JSON strings arrive. Only the sequence number and the priority are
 * converted: their getters parse the stored text into an int.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 배너 아이템
 */
public class BannerDataItem {

    @SerializedName("Title")
    private String title;

    @SerializedName("Text")
    private String text;

    @SerializedName("IconImage")
    private String iconImage;

    @SerializedName("Action")
    private String action;

    /**
     * SeqNo and Priority are kept as text, as in the JSON, and are read as numbers only through
     * getSeqNo and getPriority.
     */
    @SerializedName("SeqNo")
    private String seqNo;

    @SerializedName("Priority")
    private String priority;

    @SerializedName("BrandGroup")
    private String brandGroup;

    @SerializedName("ETC1")
    private String etc1;

    @SerializedName("ETC2")
    private String etc2;

    @SerializedName("ETC3")
    private String etc3;

    @SerializedName("ETC4")
    private String etc4;

    @SerializedName("ETC5")
    private String etc5;

    @SerializedName("ETC6")
    private String etc6;

    @SerializedName("ETC7")
    private String etc7;

    @SerializedName("ETC8")
    private String etc8;

    @SerializedName("ETC9")
    private String etc9;

    @SerializedName("ETC10")
    private String etc10;

    @SerializedName("ETC12")
    private String etc12;

    @SerializedName("ETC13")
    private String etc13;

    @SerializedName("ETC14")
    private String etc14;

    @SerializedName("ShoppingTalkYN")
    private String shoppingTalkYN;

    /**
     * A missing or empty value yields 0, and "7" gives 7; text that is not an integer makes
     * Integer.parseInt throw NumberFormatException.
     */
    public int getSeqNo() {
        return !TextUtils.isEmpty(seqNo) ? Integer.parseInt(seqNo) : 0;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getAction() {
        return action;
    }

    public String getIconImage() {
        return iconImage;
    }

    /**
     * Follows the same rule as getSeqNo, so a banner with no Priority reads as priority 0.
     */
    public int getPriority() {
        return !TextUtils.isEmpty(priority) ? Integer.parseInt(priority) : 0;
    }

    public String getBrandGroup() {
        return brandGroup;
    }

    /**
     * The ETC getters return the raw string, or null when the key was absent from the JSON.
     */
    public String getEtc1() {
        return etc1;
    }

    public String getEtc2() {
        return etc2;
    }

    public String getEtc3() {
        return etc3;
    }

    public String getEtc4() {
        return etc4;
    }

    public String getEtc5() {
        return etc5;
    }

    public String getEtc6() {
        return etc6;
    }

    public String getEtc7() {
        return etc7;
    }

    public String getEtc8() {
        return etc8;
    }

    public String getEtc9() {
        return etc9;
    }

    public String getEtc10() {
        return etc10;
    }

    public String getEtc12() {
        return etc12;
    }

    public String getEtc13() {
        return etc13;
    }

    public String getEtc14() {
        return etc14;
    }
}
