/*
 * Reads a JSON array of generic entries into a list. Each entry has a sequence number, title,
 * action, up to three icon images and a type. The list and DataItem can both be written with Java
 * serialization, since ArrayList and DataItem implement Serializable.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DataList extends ArrayList<DataList.DataItem> {

    private static final long serialVersionUID = 1L;

    public static class DataItem implements Serializable{

        private static final long serialVersionUID = 1L;

        /**	SeqNo  */
        @SerializedName(value = "SeqNo")
        private int seqNo;

        /**	Title  */
        @SerializedName(value = "Title")
        private String title;

        /**	Action  */
        @SerializedName(value = "Action")
        private String action;

        /**	IconImage  */
        @SerializedName(value = "IconImage")
        private String iconImage;

        /**	IconImage2  */
        @SerializedName(value = "IconImage2")
        private String iconImage2;

        /**	IconImage3  */
        @SerializedName(value = "IconImage3")
        private String iconImage3;

        /**	Type: the screen type the entry is for; empty means every type */
        @SerializedName(value = "Type")
        private String type;

        /**
         * SeqNo is bound straight to an int, unlike BannerDataItem's string, so a missing key
         * reads as 0 and no parsing happens here.
         */
        public int getSeqNo() { return seqNo; }

        public String getTitle() { return  title;  }

        public String getAction() {
            return action;
        }

        public String getIconImage() {
            return iconImage;
        }

        public String getType() {
            return type;
        }

        /**
         * The title and the second and third icons have setters so a caller can replace them after
         * parsing; the other fields keep what Gson read.
         */
        public void setTitle(String title) {
            this.title = title;
        }

        public String getIconImage2() {
            return iconImage2;
        }

        public void setIconImage2(String iconImage2) {
            this.iconImage2 = iconImage2;
        }

        public String getIconImage3() {
            return iconImage3;
        }

        public void setIconImage3(String iconImage3) {
            this.iconImage3 = iconImage3;
        }
    }
}
