/*
 * Holds a parsed JSON array of banner entries as a list of BannerDataItem, plus a content
 * directory path that the loader sets after parsing. Each item keeps every JSON value as a string;
 * getSeqNo and getPriority turn theirs into ints, and isShoppingTalk turns its flag into a
 * boolean.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BannerDataList extends ArrayList<BannerDataList.BannerDataItem> {

    /**
     * ArrayList is Serializable, so this fixes the stream version of the list; changing it makes
     * forms serialized earlier unreadable.
     */
    private static final long serialVersionUID = -3443478126809519894L;

    /**
     * Directory the banner images resolve against; set by the loader, not part of the JSON.
     */
    private String contentsDirPath;

    public String getContentsDirPath() {
        return contentsDirPath;
    }

    public void setContentsDirPath(String contentsDirPath) {
        this.contentsDirPath = contentsDirPath;
    }

    /**
     * One banner entry; Gson fills the fields by their JSON keys, so a missing key leaves its
     * field null.
     */
    public static class BannerDataItem {

        @SerializedName(value = "Title")
        private String title;

        @SerializedName(value = "Text")
        private String text;

        @SerializedName(value = "Action")
        private String action;

        @SerializedName(value = "SeqNo")
        private String seqNo;

        @SerializedName(value = "IconImage")
        private String iconImage;

        @SerializedName(value = "Priority")
        private String priority;

        @SerializedName(value = "BrandGroup")
        private String brandGroup;

        @SerializedName(value = "ShoppingTalkYN")
        private String shoppingTalkYN;

        /** ETC1	  */
        @SerializedName(value = "ETC1")
        private String etc1;

        /** ETC2	  */
        @SerializedName(value = "ETC2")
        private String etc2;

        /** ETC3	  */
        @SerializedName(value = "ETC3")
        private String etc3;

        /** ETC4	  */
        @SerializedName(value = "ETC4")
        private String etc4;

        /** ETC5	  */
        @SerializedName(value = "ETC5")
        private String etc5;

        /** ETC6	  */
        @SerializedName(value = "ETC6")
        private String etc6;

        /** ETC7	  */
        @SerializedName(value = "ETC7")
        private String etc7;

        /** ETC8	  */
        @SerializedName(value = "ETC8")
        private String etc8;

        /** ETC9	  */
        @SerializedName(value = "ETC9")
        private String etc9;

        /** ETC10	  */
        @SerializedName(value = "ETC10")
        private String etc10;


        /**
         * A null or empty SeqNo gives 0, and "12" gives 12. A non-numeric value such as "1a" makes
         * Integer.parseInt throw NumberFormatException, so the feed must send digits.
         */
        public int getSeqNo() {
            return TextUtils.isEmpty(seqNo) == false ? Integer.parseInt(seqNo) : 0;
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
         * Same rule as getSeqNo: null or empty gives 0, otherwise the string must parse as an int.
         */
        public int getPriority() { return TextUtils.isEmpty(priority) == false ? Integer.parseInt(priority) : 0; }

        public String getBrandGroup() { return brandGroup; }

        /**
         * Only an exact "Y" counts; null, "N" and lowercase "y" all give false, and calling equals
         * on the literal keeps a null field from throwing.
         */
        public boolean isShoppingTalk() { return "Y".equals(shoppingTalkYN); }

        public String getEtc1() { return etc1; }

        public String getEtc2() { return etc2; }

        public String getEtc3() { return etc3; }

        public String getEtc4() { return etc4; }

        public String getEtc5() { return etc5; }

        public String getEtc6() { return etc6; }

        public String getEtc7() { return etc7; }

        public String getEtc8() { return etc8; }

        public String getEtc9() { return etc9; }

        public String getEtc10() { return etc10; }

    }


}
