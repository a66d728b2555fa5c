/*
 * Holds one product entry that Gson fills from the JSON keys in the SerializedName annotations,
 * keeping every value as a string. Most getters return the text unchanged, while the price,
 * sold-count and discount-rate getters convert it to numbers with 0 as the fallback. The two price
 * getters test the text with doubleCheck before parsing it.
 */
package net.sytador.common.shopping.curation.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class CuratorLounge {
    @SerializedName("CalDealPrice")
    private String calDealPrice;
    @SerializedName("CalSellPrice")
    private String calSellPrice;
    @SerializedName("CalDiscountPrice")
    private String calDiscountPrice;

    @SerializedName("AffiliateFinalPrice")
    private String affiliateFinalPrice;
    @SerializedName("DiscountRate")
    private String discountRate;
    @SerializedName("GoodsFinalPrice")
    private String goodsFinalPrice;
    @SerializedName("GoodsImage")
    private String goodsImage;
    @SerializedName("GoodsName")
    private String goodsName;

    @SerializedName("ConnectURL")
    private String connectUrl;

    @SerializedName("SoldCount")
    private String soldCount;
    @SerializedName("AffiliateType")
    private String affiliateType;
    @SerializedName("AffiliateRate")
    private String affiliateRate;

    public String getCalDealPrice() {
        return calDealPrice;
    }

    public String getCalSellPrice() {
        return calSellPrice;
    }

    public String getCalDiscountPrice() {
        return calDiscountPrice;
    }

    public String getConnectUrl() {
        return connectUrl;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    /**
     * Parses only after doubleCheck succeeds, so null, empty or non-numeric text gives 0; for
     * example "12900.5" gives 12900.5 and "N/A" gives 0.
     */
    public double getGoodsFinalPrice() {
        return doubleCheck(goodsFinalPrice) && !TextUtils.isEmpty(goodsFinalPrice) ? Double.parseDouble(goodsFinalPrice) : 0;
    }

    /**
     * Null or empty text gives 0, and any other text goes straight to Integer.parseInt, so it must
     * be a whole number such as "37". getDiscountRate below follows the same rule.
     */
    public int getSoldCount() {
        return !TextUtils.isEmpty(soldCount) ? Integer.parseInt(soldCount) : 0;
    }

    public int getDiscountRate() {
        return !TextUtils.isEmpty(discountRate) ? Integer.parseInt(discountRate) : 0;
    }

    public String getAffiliateType() {
        return affiliateType;
    }

    public String getAffiliateRate() {
        return affiliateRate;
    }

    public String getAffiliateFinalPrice() {
        return affiliateFinalPrice;
    }

    /**
     * The int 0 in the outer branch is promoted to double and boxed, so this never returns null,
     * and non-numeric text gives 0.0.
     */
    public Double getAffiliateFinalDouble() {
        return doubleCheck(affiliateFinalPrice) ? Double.valueOf(!TextUtils.isEmpty(affiliateFinalPrice) ? Double.parseDouble(affiliateFinalPrice) : 0) : 0;
    }

    /**
     * Reports whether Double.parseDouble accepts the text. It catches the NullPointerException
     * thrown for null and the NumberFormatException thrown for empty or malformed text.
     */
    public boolean doubleCheck(String paramDouble) {
        boolean isDouble = false;
        try {
            Double.parseDouble(paramDouble);
            isDouble = true;
        } catch (NumberFormatException | NullPointerException nfe) {
            // not a number
        }
        return isDouble;
    }
}
