package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The customer's coupons (GetMyCouponList), parsed from a top-level JSON array.
 */
public class CouponInfoList extends ArrayList<CouponInfoList.CouponInfo> implements Noticeable {

    private static final long serialVersionUID = 1L;

    /**
     * A JSON array has no place for a notice, so this list never carries one.
     */
    @Override
    public boolean isExistNotice() {
        return false;
    }

    @Override
    public SytadorShoppingAppInformation getAppInfo() {
        // Always null, since isExistNotice is always false.
        return null;
    }

    /**
     * One coupon; values stay the raw strings of the JSON.
     */
    public static class CouponInfo {

        /**
         * A string, so the number keeps exactly the text that was sent, including any leading
         * zeros.
         */
        @SerializedName("coupon_no")
        private String couponNo;

        @SerializedName("coupon_nm")
        private String couponName;

        /**
         * Discount amount ("M" unit) or rate ("R" unit).
         */
        @SerializedName("cost_result")
        private String costResult;

        /**
         * Tells how to read costResult: "M" for an amount, "R" for a rate.
         */
        @SerializedName("cost_unit")
        private String costUnit;

        /**
         * Raw flag text. Read it through isSellerCouponYn, which gives false for null, "N" and
         * lower-case "y" alike.
         */
        @SerializedName("seller_coupon_yn")
        private String sellerCouponYn;

        @SerializedName("shop_title")
        private String shopTitle;

        public String getCouponNo() {
            return couponNo;
        }

        public String getCouponName() {
            return couponName;
        }

        public String getCostResult() {
            return costResult;
        }

        public String getCostUnit() {
            return costUnit;
        }

        /**
         * True only for exactly "Y".
         */
        public boolean isSellerCouponYn() {
            return "Y".equals(sellerCouponYn);
        }

        public String getShopTitle() {
            return shopTitle;
        }
    }
}
