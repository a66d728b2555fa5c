/*
 * Holds distinct integer constants in three runs (1 to 9, 20 to 21, 30 to 31). Nothing else is
 * declared, so the class carries no state or behaviour.
 */
package net.sytador.common.shopping.main.groupbuy;

public class GroupBuyViewType {

    public static final int TOP_BANNER = 1;
    public static final int SEARCH = 2;
    public static final int CTG_GROUP = 3;
    public static final int PLUS_TOP_LINE = 4;
    public static final int PLUS_ITEM = 5;
    public static final int PLUS_MORE = 6;
    public static final int PLUS_BOTTOM_LINE = 7;
    public static final int NORMAL_ITEM = 8;
    public static final int MORE = 9;
    public static final int SEARCH_RESULT = 20;
    public static final int NO_ITEM_VIEW = 21;
    public static final int EMPTY_HEADER = 30;
    public static final int EMPTY_FOOTER = 31;
}
