package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Seller shops found by a keyword search ("KeywordSearchSellerShop" in the expand data).
 */
public class SellerShopItemList extends ArrayList<SellerShopItemList.SellerShopItem> {

    /**
     * ArrayList is Serializable, so this subclass declares its own version id.
     */
    private static final long serialVersionUID = 1L;

    /**
     * One seller shop; counts and the grade stay the raw strings of the JSON.
     */
    public static class SellerShopItem {

        @SerializedName("GD_IMG_SRC")
        private String gdImgSrc;

        @SerializedName("NICK_NAME")
        private String nickName;

        /**
         * isCoupon() reads null and every value except "Y" as no coupon.
         */
        @SerializedName("COUPON_YN")
        private String couponYn;

        /**
         * A string, so a non-numeric value cannot fail the whole Gson parse and is shown as sent.
         */
        @SerializedName("SELLING_ITEM_COUNT")
        private String sellingItemCount;

        @SerializedName("FOLLOWER_CNT")
        private String follerCnt;

        /**
         * Seller grade as a number of stars.
         */
        @SerializedName("SELLER_POINT")
        private String sellerPoint;

        @SerializedName("CONNECT_URL")
        private String connectUrl;

        public String getGdImgSrc() {
            return gdImgSrc;
        }

        public String getNickName() {
            return nickName;
        }

        /**
         * True only for exactly "Y".
         */
        public boolean isCoupon() {
            return "Y".equals(couponYn);
        }

        public String getSellingItemCount() {
            return sellingItemCount;
        }

        public String getFollerCnt() {
            return follerCnt;
        }

        public String getSellerPoint() {
            return sellerPoint;
        }

        public String getConnectUrl() {
            return connectUrl;
        }
    }
}
