/*
 * Pairs a large-category entry with an observable fold flag that bound layouts can watch.
 */
package net.sytador.common.shopping.categorymap;

import android.databinding.ObservableField;

import net.sytador.common.jsonentity.ContentsMainCategoryDataList;

public class LargeInfo {
    private ContentsMainCategoryDataList.GdlcData gdlcData;
    /**
     * Observable so a bound layout updates when the fold state is set again.
     */
    public final ObservableField<Boolean> isFoldState = new ObservableField<>();

    LargeInfo(boolean isFold, ContentsMainCategoryDataList.GdlcData gdlcData) {
        isFoldState.set(isFold);
        this.gdlcData = gdlcData;
    }

    public ContentsMainCategoryDataList.GdlcData getGdlcData() {
        return gdlcData;
    }

}
