/*
 * Holds one adapter row: its view type, its keyword text and, for suggestion rows only, a match
 * location that the two-argument constructor leaves at 0.
 */
package net.sytador.common.shopping.main.section.search;

class ViewData {
    public int viewType;

    public int matchLocation;
    public String keyword;

    ViewData(int viewType, String keyword) {
        this.viewType = viewType;
        this.keyword = keyword;
    }

    ViewData(int viewType, int matchLocation, String keyword) {
        this.viewType = viewType;
        this.matchLocation = matchLocation;
        this.keyword = keyword;
    }

    public int getViewType() {
        return viewType;
    }

    public int getLocation() {
        return matchLocation;
    }

    public String getKeyword() {
        return keyword;
    }
}
