/*
 * Pairs a list row's view type with an optional item, built through the static factories; the
 * one-argument create leaves the item null for rows that carry no data.
 */
package net.sytador.common.shopping.search;

public class RecyclerItems<ITEM> {
    private int itemViewType;
    private ITEM item;

    private RecyclerItems(int itemViewType, ITEM item) {
        this.itemViewType = itemViewType;
        this.item = item;
    }

    public static <T> RecyclerItems<T> create(int itemViewType, T item) {
        return new RecyclerItems<>(itemViewType, item);
    }

    public static RecyclerItems<?> create(int itemViewType) {
        return new RecyclerItems<>(itemViewType, null);
    }

    public int getItemViewType() {
        return itemViewType;
    }

    public ITEM getItem() {
        return item;
    }
}
