/*
 * Callbacks a search screen implements for its filter UI: opening dialogs, reacting to category,
 * brand, price and delivery-flag changes, showing price info at a point, syncing view state and
 * removing a history tag.
 */
package net.sytador.common.shopping.search;

import android.graphics.Point;

public interface SearchFilter {
    void showCategoryDialog();

    void showSortDialog();

    void showFilterDialog(int filterViewPagerPosition);

    void onChangeCategory(String categoryName, String selectedKeyword);

    void onChangeBrandKeyword(String keywordForSearch);

    void onChangeItemViewType();

    void onChangePrice(String minPrice, String maxPrice);

    void onChangeFree();

    void onChangeStorePickUp();

    void onChangeQs();

    void onChangeQx();

    void visiblePriceInfo(Point point, int width, int height);

    void invisiblePriceInfo();

    void syncFilterView(FilterViewStateData viewStateData);

    void removeHistoryTag(int type, final String name);
}
