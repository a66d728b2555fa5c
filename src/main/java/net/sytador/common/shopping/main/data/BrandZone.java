package net.sytador.common.shopping.main.data;

import com.google.gson.annotations.SerializedName;

/**
 * Brand zone of the home: brands shown as icon buttons, grouped by their brand group ("1" to
 * "8"; "101" to "108" in some packages), one pager page per group.
 */
public class BrandZone {

    /**
     * One brand: its group, its icon (a file of the contents pack or a URL) and the page it opens.
     */
    public static class BrandZoneList {
        @SerializedName("BrandGroup")
        private String brandGroup;
        @SerializedName("IconImage")
        private String iconImage;
        @SerializedName("Action")
        private String action;

        /**
         * All three fields stay null when their key is missing from the JSON, as Gson leaves such
         * fields unset.
         */
        public String getBrandGroup() {
            return brandGroup;
        }

        public String getIconImage() {
            return iconImage;
        }

        public String getAction() {
            return action;
        }
    }
}
