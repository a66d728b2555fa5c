/*
 * Base class for search screen callbacks; every method is an empty default, so a subclass
 * overrides only the events it needs.
 */
package net.sytador.common.shopping.search;

import android.view.View;

public abstract class SearchListener {
    public void onSearchKeyword(String keyword) { // 검색어 검색
    }

    public void onImageClick(String keyword) {
    }

    public void onMoreImageClick() {
    }

    public void onMoreClick() {
    }

    public void onChangeGlobalShippingNation(String nationCode) {
    }

    public void onChangeTabClick(String globalYN) {
    }

    public void onMoreClick(View view, int type) {
    }
}
