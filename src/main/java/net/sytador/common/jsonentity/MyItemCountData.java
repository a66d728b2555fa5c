/*
 * Holds the customer's badge counts and balances from the item count response. Counts arrive as
 * strings. Each int getter turns null or empty into 0 and otherwise parses with Integer.parseInt,
 * while the money and balance values stay raw strings. The nested ItemCount inherits every field
 * and getter, so the same accessors work whether Gson is handed the inner object or the full
 * wrapper.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Badge counts of the customer (GetMyItemCount), answered as {"d":{...counts...}}. Read through
 * GsonRequest, which unwraps "d", the counts sit on this object; read whole, they sit in
 * getItemCount().
 */
public class MyItemCountData extends JsonBaseObject {

    /**
     * Filled only when the whole response, with its "d" wrapper, is read into this class; null
     * when the inner object is read directly.
     */
    @SerializedName("d")
    private ItemCount itemCount;

    /**
     * The flat fields below are filled only when the inner object is read directly; under a whole
     * response they stay null, and their int getters return 0.
     */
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

    @SerializedName("RefundCount")
    private String refundCount;
    @SerializedName("AuctionCount")
    private String auctionCount;
    @SerializedName("SquareItemsCount")
    private String squareItemsCount;
    @SerializedName("SquareSoldCount")
    private String squareSoldCount;
    @SerializedName("SquareBuyCount")
    private String squareBuyCount;
    @SerializedName("QStampCount")
    private String qStampCount;
    @SerializedName("CouponCount")
    private String couponCount;
    @SerializedName("QPointCount")
    private String qPointCount;
    @SerializedName("TicketAvailableCnt")
    private String ticketAvailableCnt;
    @SerializedName("QMoneyAmount")
    private String qMoneyAmount;
    @SerializedName("ExistBalance")
    private String existBalance;
    @SerializedName("WaitingForCount")
    private String waitingForCount;
    @SerializedName("DeliveryRequestCount")
    private String deliveryRequestCount;
    @SerializedName("OnDeliveryCount")
    private String onDeliveryCount;
    @SerializedName("UnConfirmedCount")
    private String unConfirmedCount;

    public ItemCount getItemCount() {
        return itemCount;
    }

    /**
     * Parses the raw string, so "12" gives 12 and null or "" gives 0. Non-numeric text such as
     * "1,2" throws NumberFormatException to the caller.
     */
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

    /**
     * From here the counts share toInt, which behaves exactly like the inline checks above.
     */
    public int getRefundCount() {
        return toInt(refundCount);
    }

    public int getAuctionCount() {
        return toInt(auctionCount);
    }

    public int getSquareItemsCount() {
        return toInt(squareItemsCount);
    }

    public int getSquareSoldCount() {
        return toInt(squareSoldCount);
    }

    public int getSquareBuyCount() {
        return toInt(squareBuyCount);
    }

    public int getQStampCount() {
        return toInt(qStampCount);
    }

    public int getCouponCount() {
        return toInt(couponCount);
    }

    public int getQPointCount() {
        return toInt(qPointCount);
    }

    public int getTicketAvailableCnt() {
        return toInt(ticketAvailableCnt);
    }

    /**
     * The Q money amount as sent, already formatted by the server.
     */
    public String getQMoneyAmount() {
        return qMoneyAmount;
    }

    /**
     * The balance flag or amount as sent.
     */
    public String getExistBalance() {
        return existBalance;
    }

    /**
     * These counts follow the same rule, so an absent key reads as 0 rather than null.
     */
    public int getWaitingForCount() {
        return toInt(waitingForCount);
    }

    public int getDeliveryRequestCount() {
        return toInt(deliveryRequestCount);
    }

    public int getOnDeliveryCount() {
        return toInt(onDeliveryCount);
    }

    public int getUnConfirmedCount() {
        return toInt(unConfirmedCount);
    }

    /**
     * Null or empty maps to 0. Any other text must be a plain integer in int range; otherwise
     * Integer.parseInt throws NumberFormatException, which is not caught here.
     */
    private static int toInt(String count) {
        return !TextUtils.isEmpty(count) ? Integer.parseInt(count) : 0;
    }

    /**
     * The counts under "d" of a response read whole; it has the same getters.
     */
    public static class ItemCount extends MyItemCountData {
    }

}
