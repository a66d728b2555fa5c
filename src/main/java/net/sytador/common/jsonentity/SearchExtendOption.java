/*
 * Holds search extension options parsed from JSON: a banner, whether the brand search area is
 * open, category choices and price filter bounds. The getters differ in how they treat missing
 * values. The price bounds come back as "", the brand flag as false, and the other strings and the
 * category list as null.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchExtendOption {
    @SerializedName("SEARCH_BANNER_IMG")
    private String bannerImg;
    @SerializedName("SEARCH_BANNER_CONNECT_URL")
    private String bannerUrl;
    @SerializedName("BRAND_SEARCH_AREA_OPEN")
    private String brandSearchAreaOpen;
    @SerializedName("CATEGORY_SEARCH_VALUE")
    private List<CategoryValue> categoryValues;
    @SerializedName("IS_USE_CATEGORY")
    private String isUseCategory;
    @SerializedName("IS_USE_PRICE")
    private String isUsePrice;
    @SerializedName("PRICE_MAX")
    private String priceMax;
    @SerializedName("PRICE_MIN")
    private String priceMin;

    public SearchExtendOption() {
    }

    /**
     * Returns the raw string, which may be null, unlike the price bound getters.
     */
    public String getIsUsePrice() {
        return isUsePrice;
    }

    public String getPriceMin() {
        // Turns a null or empty minimum into "", so callers can append it without a null check.
        if(!TextUtils.isEmpty(priceMin)) {
            return priceMin;
        }
        return "";
    }

    public String getPriceMax() {
        // Uses the same null-or-empty-to-"" rule as getPriceMin.
        if(!TextUtils.isEmpty(priceMax)) {
            return priceMax;
        }
        return "";
    }

    public String getIsUseCategory() {
        return isUseCategory;
    }

    public boolean isBrandSearchAreaOpen() {
        // The comparison ignores case, so "TRUE" and "True" give true. Null or any other text
        // gives false.
        return "true".equalsIgnoreCase(brandSearchAreaOpen);
    }

    public List<CategoryValue> getCategoryValues() {
        // Returns the stored list itself, which is null when the key was missing from the JSON.
        return this.categoryValues;
    }

    public String getBannerConnectUrl() {
        return this.bannerUrl;
    }

    public String getBannerImg() {
        return this.bannerImg;
    }

    /**
     * This is a static nested class, so Gson can create CategoryValue entries for the list without
     * an enclosing SearchExtendOption.
     */
    public static class CategoryValue {
        @SerializedName("Code")
        private String code;
        @SerializedName("Name")
        private String name;

        public String getCode() {
            return this.code;
        }

        public String getName() {
            return this.name;
        }
    }
}
