/*
 * Two separate groups of int codes. Values repeat across them (ACTIVITY_TOTAL and COUPON are both
 * 1), so compare only within a group.
 */
package net.sytador.common.shopping.search;

public class FilterType {

    public static final int ABROAD = 0;
    public static final int COUPON = 1;
    public static final int FILTER = 2;
    public static final int BRAND = 3;
    public static final int CATEGORY = 4;

    public static final int ACTIVITY_TOTAL = 1;
    public static final int ACTIVITY_CATEGORY = 0;

}
