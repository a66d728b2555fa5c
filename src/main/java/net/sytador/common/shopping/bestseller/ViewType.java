/*
 * Integer view-type codes for the bestseller list; each row kind, such as the gender tab, section
 * titles, item rows in plain, gallery and card layouts for each section, and top and bottom
 * spacers, gets its own distinct constant so an adapter can choose which holder to create for a
 * position.
 */
package net.sytador.common.shopping.bestseller;

public class ViewType {
    /**
     * Codes must stay unique, because a list adapter maps each code to exactly one holder type and
     * layout.
     */
    public static final int GENDER                = 0;
    public static final int ITEM                  = 1;
    public static final int ITEM_GALLERY          = 2;
    public static final int ITEM_CARD             = 3;
    public static final int ITEM_BEST_VALUE       = 4;
    public static final int ITEM_GALLERY_BEST_VALUE = 5;
    public static final int ITEM_CARD_BEST_VALUE  = 6;
    public static final int ITEM_GLOBAL           = 7;
    public static final int ITEM_GALLERY_GLOBAL   = 8;
    public static final int ITEM_CARD_GLOBAL      = 9;
    public static final int BEST_VALUE_TITLE      = 10;
    public static final int BEST_GLOBAL_TITLE     = 11;
    public static final int QOOBO_TITLE           = 13;
    public static final int ITEM_QOOBO            = 14;
    public static final int ITEM_GALLERY_QOOBO    = 15;
    public static final int ITEM_CARD_QOOBO       = 16;

    /**
     * Spacer rows sit above and below the content; HeaderMarginViewHolder sizes the top one.
     */
    public static final int HEADER_MARGIN         = 17;
    public static final int FOOTER_MARGIN         = 18;
}
