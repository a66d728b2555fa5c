package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Wrapper for a response whose payload sits under the key "d".
 */
public class MyItemCountData {

    @SerializedName("d")
    private ItemCount itemCount;

    public ItemCount getItemCount() {
        return itemCount;
    }

    /**
     * Counts arrive as strings. Each getter returns 0 for null or empty values and throws
     * NumberFormatException on non-numeric text.
     */
    public static class ItemCount {

        @SerializedName("ReviewCount")
        private String reviewCount;
        @SerializedName("ShoppingCount")
        private String shoppingCount;
        @SerializedName("TodaysViewCount")
        private String todaysViewCount;
        @SerializedName("CartCount")
        private String cartCount;
        @SerializedName("MessageCount")
        private String messageCount;

        @SerializedName("EventCount")
        private String eventCount;

        public int getReviewCount() {
            return !TextUtils.isEmpty(reviewCount) ? Integer.parseInt(reviewCount) : 0;
        }

        public int getShoppingCount() {
            return !TextUtils.isEmpty(shoppingCount) ? Integer.parseInt(shoppingCount) : 0;
        }

        public int getTodaysViewCount() {
            return !TextUtils.isEmpty(todaysViewCount) ? Integer.parseInt(todaysViewCount) : 0;
        }

        public int getCartCount() {
            return !TextUtils.isEmpty(cartCount) ? Integer.parseInt(cartCount) : 0;
        }

        public int getMessageCount() {
            return !TextUtils.isEmpty(messageCount) ? Integer.parseInt(messageCount) : 0;
        }

        public int getEventCount() {
            return !TextUtils.isEmpty(eventCount) ? Integer.parseInt(eventCount) : 0;
        }
    }

}
