package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Q store plus entries of a search result ("QStorePlus" in the expand data).
 */
public class QstorePlusDataList extends ArrayList<QstorePlusDataList.QstorePlusItem> {

    /**
     * ArrayList is Serializable, so this subclass declares its own version id.
     */
    private static final long serialVersionUID = 1L;

    /**
     * One Q store plus entry: a shop with its mini shop page.
     */
    public static class QstorePlusItem {
        /**
         * Gson fills this field from the key by reflection; when the key is absent the value stays
         * null.
         */
        @SerializedName("SELLER_SHOP_NICKNAME")
        private String sellerName;

        @SerializedName("MINISHOP_URL")
        private String minishopUrl;

        public String getSellerName() {
            return sellerName;
        }

        public String getMinishopUrl() {
            return minishopUrl;
        }
    }
}
