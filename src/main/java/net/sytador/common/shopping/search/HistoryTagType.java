/*
 * Integer keys for the tag map in HistoryTag. Values 0 to 11 each hold one tag. Keyword tags use
 * KEYWORD plus the keyword count, which keeps them above every single-slot key.
 */
package net.sytador.common.shopping.search;

public class HistoryTagType {
    public static final int CATEGORY = 0;
    public static final int BRAND = 1;
    public static final int PRICE = 2;
    public static final int COUPON = 3;
    public static final int DEAL = 4;
    public static final int E_TICKET = 5;
    public static final int DELEVERY_FREE = 6;
    public static final int QS = 7;
    public static final int QX = 8;
    public static final int STORE_PICKUP = 9;
    public static final int SHIP_TO = 10;
    public static final int SHIPPING_FROM = 11;

    public static final int KEYWORD = 100;

    public static final int RESET = 1000;
}
