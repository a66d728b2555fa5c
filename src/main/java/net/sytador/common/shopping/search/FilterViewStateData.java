/*
 * Holds a fixed snapshot of a search list's display type and which filter options are active.
 * There are no setters, so any change needs a new instance.
 */
package net.sytador.common.shopping.search;

import net.sytador.common.shopping.activities.Searches;

public class FilterViewStateData {

    private Searches.ListType listType;

    private boolean isStorePickUp;
    private boolean isFreeDelivery;

    private boolean isCoupon;
    private boolean isQxQs;

    private boolean isFilterApplied;
    private boolean isCategoryChanged;

    private boolean hasBrandName;

    /**
     * Argument order differs from field order: isQxQs comes second and isCoupon sits between
     * isPickUP and isDelivery, so swapped booleans still compile.
     */
    public FilterViewStateData(Searches.ListType type, boolean isQxQs, boolean isPickUP, boolean isCoupon, boolean isDelivery, boolean isFilter, boolean isCategory, boolean isBrand) {
        this.listType = type;
        this.isStorePickUp = isPickUP;
        this.isFreeDelivery = isDelivery;
        this.isCoupon = isCoupon;
        this.isQxQs = isQxQs;

        this.isFilterApplied = isFilter;
        this.isCategoryChanged = isCategory;

        this.hasBrandName = isBrand;
    }

    /**
     * Defaults to the oneList view with every flag false.
     */
    public FilterViewStateData(){
        this.listType = Searches.ListType.oneList;
    }

    public Searches.ListType getViewType(){
        return listType;
    }

    public boolean isFilterApplied() {
        return isFilterApplied;
    }

    public boolean isCoupon() {
        return isCoupon;
    }

    public boolean isQxQs() {
        return isQxQs;
    }

    public boolean isCategoryChanged() {
        return isCategoryChanged;
    }

    public boolean hasBrandName() {
        return hasBrandName;
    }

    public boolean isStorePickUp() {
        return isStorePickUp;
    }

    public boolean isFreeDelivery() {
        return isFreeDelivery;
    }
}
