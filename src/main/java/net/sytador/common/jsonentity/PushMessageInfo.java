package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * Payload of a push message. Every value stays the raw string of the JSON; the action parameter is
 * "&lt;action&gt;,&lt;url&gt;".
 */
public class PushMessageInfo {

    @SerializedName("Title")
    public String title;

    @SerializedName("Content")
    public String content;

    /**
     * The url part may itself contain commas, so split at the first comma only.
     */
    @SerializedName("ActionParam")
    public String actionParam;

    /**
     * SeqNo and MsgNo are text. Compare them as strings or parse them first.
     */
    @SerializedName("SeqNo")
    public String seqNumber;

    @SerializedName("MsgNo")
    public String messageNumber;

    @SerializedName("BackgroundColor")
    public String backgroundColor;

    @SerializedName("TitleTextColor")
    public String titleTextColor;

    @SerializedName("ContentsTextColor")
    public String contentsTextColor;

    /** "BS" normal, "SI" small image, "LI" full image; empty means default */
    @SerializedName("MsgType")
    public String messageType;

    @SerializedName("SubType")
    public String subType;

    @SerializedName("ImageUrl")
    public String imageUrl;

    /**
     * A text flag, not a boolean, so compare the string.
     */
    @SerializedName("IsScreenOn")
    public String isScreenOn;

    /** option codes, comma separated; "SC" shows the notification at low priority */
    @SerializedName("OptionType")
    public String optionType;
}
