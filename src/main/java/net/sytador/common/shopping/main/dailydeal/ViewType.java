/*
 * Integer ids for the kinds of rows in the daily deal list; each value must stay distinct, and the
 * numbering skips 7 to 9.
 */
package net.sytador.common.shopping.main.dailydeal;

class ViewType {
    public static final int TOP_BANNER = 1;
    public static final int CTG_GROUP = 2;
    public static final int RECOMMEND_HEADER = 3;
    public static final int RECOMMEND_ITEM = 4;
    public static final int DAILY_DEAL = 5;
    public static final int MORE = 6;
    public static final int NO_ITEM_DAILY_DEAL = 10;
    public static final int DEAL_PLUS = 11;
    public static final int GENDER_SELECTOR = 12;
    public static final int EMPTY_HEADER = 13;
    public static final int EMPTY_FOOTER = 14;
}
