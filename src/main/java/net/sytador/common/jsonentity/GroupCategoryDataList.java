/*
 * Holds a JSON array of group category entries, each read by Gson into a GroupDataItem whose
 * fields map one-to-one to the capitalized keys of the response. The list type itself is the
 * array, so once it is parsed, callers index and iterate it as an ordinary ArrayList.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Extending ArrayList with a concrete element type lets Gson read a top-level JSON array straight
 * into this class, because the element type stays available at runtime.
 */
public class GroupCategoryDataList extends ArrayList<GroupCategoryDataList.GroupDataItem> {
    private static final long serialVersionUID = 1L;

    /**
     * Static, so Gson can create items without an enclosing list instance.
     */
    public static class GroupDataItem {

        /**
         * Every field stays a raw string, so SeqNo and Expandable are neither parsed nor checked
         * here.
         */
        @SerializedName("SeqNo")
        private String seqNo;
        @SerializedName("Expandable")
        private String expandable;
        @SerializedName("Title")
        private String title;
        @SerializedName("Action")
        private String action;
        @SerializedName("IconImage")
        private String iconImage;
        @SerializedName("IconImage2")
        private String iconImage2;
        @SerializedName("IconImage3")
        private String iconImage3;
        @SerializedName("IconImage4")
        private String iconImage4;


        public String getSeqNo() {
            return seqNo;
        }

        public String getExpandable() {
            return expandable;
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

        public String getIconImage2() {
            return iconImage2;
        }

        public String getIconImage3() {
            return iconImage3;
        }

        public String getIconImage4() {
            return iconImage4;
        }

        public void setSeqNo(String seqNo) {
            this.seqNo = seqNo;
        }

        public void setExpandable(String expandable) {
            this.expandable = expandable;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setIconImage(String iconImage) {
            this.iconImage = iconImage;
        }

        public void setIconImage2(String iconImage2) {
            this.iconImage2 = iconImage2;
        }

        public void setIconImage3(String iconImage3) {
            this.iconImage3 = iconImage3;
        }
    }

}
