package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Paging of an image search result. The total arrives as a string.
 */
public class CategoryImageResultInfo {

    /**
     * 0 when CurPage is absent.
     */
    @SerializedName("CurPage")
    private int curPage;

    /**
     * Kept as text as sent. Use getTotalSizeInt for arithmetic.
     */
    @SerializedName("TotalSize")
    private String totalSize;

    public int getCurPage() {
        return curPage;
    }

    public String getTotalSize() {
        return totalSize;
    }

    /**
     * Null or empty gives 0; non-numeric text throws NumberFormatException.
     */
    public int getTotalSizeInt() {
        return !TextUtils.isEmpty(totalSize) ? Integer.parseInt(totalSize) : 0;
    }
}
