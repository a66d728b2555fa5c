/*
 * Gson binding for a JSON array of group entries. Because the class extends ArrayList, the array
 * parses straight into this type, and each element becomes a GroupDataItem.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GroupDataList extends ArrayList<GroupDataList.GroupDataItem> {

    /**
     * ArrayList implements Serializable, so this subclass declares its own version id.
     */
    private static final long serialVersionUID = 1L;

    public static class GroupDataItem {

        @SerializedName("Title")
        private String title;

        @SerializedName("IconImage")
        private String iconImage;

        @SerializedName("IconImage2")
        private String iconImage2;

        @SerializedName("IconImage3")
        private String iconImage3;

        @SerializedName("IconImage4")
        private String iconImage4;

        @SerializedName("Action")
        private String action;

        /**
         * SeqNo stays a string here and getSeqNo returns it unparsed, unlike the banner entry.
         */
        @SerializedName("SeqNo")
        private String seqNo;

        @SerializedName("UnitCode")
        private String unitCode;

        @SerializedName("Expandable")
        private String expandable;

        /**
         * The JSON key AppendPosition is stored under currencyPosition and read back with
         * getCurrencyPosition.
         */
        @SerializedName("AppendPosition")
        private String currencyPosition;

        public String getSeqNo() {
            return seqNo;
        }

        public String getTitle() {
            return title;
        }

        public String getAction() {
            return action;
        }

        public String getUnitCode() {
            return unitCode;
        }

        public String getIconImage() {
            return iconImage;
        }

        public String getIconImage4() {
            return iconImage4;
        }

        /**
         * The seqNo, title and action setters let callers build or adjust entries after parsing.
         */
        public void setSeqNo(String seqNo) {
            this.seqNo = seqNo;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getCurrencyPosition() {
            return currencyPosition;
        }
    }

}
