/*
 * Holds one menu entry as read by Gson. The JSON keys SeqNo, Title, Action and IconImage map onto
 * private fields, which are exposed only through getters and have no setters.
 */
package net.sytador.common.shopping.main.data;

import com.google.gson.annotations.SerializedName;

public class MenuData {

    @SerializedName("SeqNo")
    private String seqNo;
    @SerializedName("Title")
    private String title;
    @SerializedName("Action")
    private String action;
    @SerializedName("IconImage")
    private String iconImage;

    public String getSeqNo() {
        return seqNo;
    }

    public String getTitle() {
        return title;
    }

    public String getAction() {
        return action;
    }

    public String getIconImage() {
        return iconImage;
    }
}
