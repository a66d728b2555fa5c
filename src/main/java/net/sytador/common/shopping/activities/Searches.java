package net.sytador.common.shopping.activities;

/**
 * A screen that shows search results. Category links in the result rows and side menus cast their
 * context to this type to move down or up the category tree; the sort-type header casts it to
 * change the list style, the sort and the scroll position.
 */
public interface Searches {

    /**
     * The three result list styles: one item a row, two items a row (gallery) and one card a row.
     */
    enum ListType {
        oneList, twoList, qPlayList
    }

    /**
     * Callers cast their context to this interface, so a screen that shows category links must
     * implement it or the cast throws ClassCastException.
     */
    void moveDownCategory(String categoryCode, String categoryName);

    void moveUpCategory(String categoryCode);

    /**
     * Shows the results in the given list style. Only screens that hold the sort-type header act
     * on it.
     */
    default void initByListMode(ListType listType) {
    }

    /**
     * Scrolls the results so that the row at the given position is at the top. Only screens that
     * hold the sort-type header act on it.
     */
    default void relocateScrollFromPosition(int position) {
    }

    /**
     * Searches again with the given sort type code ("1" best selling, "2" new, "3" low price, "4"
     * high price). Only screens that hold the sort-type header act on it.
     */
    default void changeGroup(String sortType) {
    }
}
