package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * One contents banner (theme, Q special, search image). The ETC values are free slots whose
 * meaning depends on the screen, e.g. counts for a special banner and "Y" flags for adult or live.
 */
public class MobileAppContents {

    @SerializedName("Title")
    private String title;

    @SerializedName("IconImage")
    private String iconImage;

    /**
     * Raw text whose meaning depends on the screen showing the banner.
     */
    @SerializedName("Action")
    private String action;

    /**
     * Only ETC2, 3, 5, 6, 9 and 10 are mapped. Gson drops any other ETC keys in the JSON.
     */
    @SerializedName("ETC2")
    private String etc2;

    @SerializedName("ETC3")
    private String etc3;

    @SerializedName("ETC5")
    private String etc5;

    @SerializedName("ETC6")
    private String etc6;

    @SerializedName("ETC9")
    private String etc9;

    @SerializedName("ETC10")
    private String etc10;

    public String getTitle() {
        return title;
    }

    public String getIconImage() {
        return iconImage;
    }

    public String getAction() {
        return action;
    }

    public String getEtc2() {
        return etc2;
    }

    public String getEtc3() {
        return etc3;
    }

    public String getEtc5() {
        return etc5;
    }

    public String getEtc6() {
        return etc6;
    }

    public String getEtc9() {
        return etc9;
    }

    public String getEtc10() {
        return etc10;
    }
}
