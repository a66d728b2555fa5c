package net.sytador.common.shopping.main.TimeSale;

/**
 * Row type ids for TimeSaleRecyclerAdapter. The declaration order here is not the display order;
 * setData decides the order.
 */
public class TimeSaleViewType {

    /**
     * Values must be unique, since the adapter matches on them and locates rows with indexOf.
     */
    public final static int TOP_BANNER = 1;  // (top banner)

    public final static int TIME_SALE_ZONE = 2;
    public final static int ON_TIME_SALE = 3;

    public final static int GENDER_SELECTOR = 15;   // (gender)

    public final static int CTG_GROUP = 4;     // (sub ctg buttons)

    public final static int GLOBAL_TEXT = 16;  // (global timer text)

    public final static int TIME_SALE_ITEM = 5;      // (timeSale, ctg item)
    public final static int MORE = 6;                // (more button)

    public final static int UPCOMING_TITLE_ONE = 7;  // (upcoming title)
    public final static int UPCOMING_ITEM_ONE = 8;   // (upcoming item 1)
    public final static int UPCOMING_TITLE_TWO = 9;
    public final static int UPCOMING_ITEM_TWO = 10;

    public final static int NO_ITEM = 14; // (no item)
    public final static int NO_ITEM_GLOBAL = 17; // (no item) when Global

    public final static int CTG_NAVIGATION = 11;     // (sub ctg)
    public final static int BOTTOM_BANNER = 12;

    /**
     * Header and footer share one 44dp spacer holder, but their distinct ids let indexOf tell them
     * apart.
     */
    public final static int EMPTY_FOOTER = 19;
    public final static int EMPTY_HEADER = 18;
}
