/*
 * Eight distinct int codes, 0 to 7, for filter row kinds. They do not match FilterType's values:
 * BRAND is 0 here but 3 there.
 */
package net.sytador.common.shopping.search;

public class FilterViewType {
    public static final int BRAND = 0;
    public static final int SEARCH_RESULT = 1;
    public static final int PRICE = 2;
    public static final int COUPON = 3;
    public static final int SHIPPING_FROM = 4;
    public static final int SHIPPING_TYPE = 5;
    public static final int EMPTY = 6;
    public static final int Filter = 7;
}
