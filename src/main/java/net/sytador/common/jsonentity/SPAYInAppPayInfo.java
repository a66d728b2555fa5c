/*
 * Holds a payment request as Gson fills it from the page's JSON: the merchant, the order number
 * and a nested Amount, each read back through plain getters with no checks or conversion. A key
 * missing from the JSON leaves its String or the Amount null and its price 0.0.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * In-app payment request for Samsung Pay, handed over by the web page.
 */
public class SPAYInAppPayInfo {

    @SerializedName("merchant_id")
    private String merchantId;

    @SerializedName("merchant_name")
    private String merchantName;

    @SerializedName("order_number")
    private String orderNumber;

    /**
     * Null when the JSON has no "amount" object, so callers of getAmount must check it before
     * reading any price.
     */
    @SerializedName("amount")
    private Amount amount;

    public String getMerchantId() {
        return merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public Amount getAmount() {
        return amount;
    }

    /**
     * Amounts of the payment sheet. The total is taken as given, not summed from the items.
     */
    public static class Amount {

        @SerializedName("currency_code")
        private String currencyCode;

        /**
         * A missing price key leaves 0.0, which reads the same as a real zero price.
         */
        @SerializedName("item_price")
        private double itemPrice;

        @SerializedName("discount_price")
        private double discountPrice;

        @SerializedName("coupon_price")
        private double couponPrice;

        @SerializedName("shipping_price")
        private double shippingPrice;

        /**
         * Nothing here ties this to the other prices, so a total of 0.0 may mean a missing key
         * rather than a free order.
         */
        @SerializedName("total_price")
        private double totalPrice;

        public String getCurrencyCode() {
            return currencyCode;
        }

        public double getItemPrice() {
            return itemPrice;
        }

        public double getDiscountPrice() {
            return discountPrice;
        }

        public double getCouponPrice() {
            return couponPrice;
        }

        public double getShippingPrice() {
            return shippingPrice;
        }

        public double getTotalPrice() {
            return totalPrice;
        }
    }
}
