package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Goods of a flier search with the number of pages loaded so far.
 */
public class FlierSearchItemData extends JsonBaseObject {

    @SerializedName("ResultList")
    private ArrayList<SytadorSearchAPIResult> goodsItemDataList;

    /**
     * 0 when the key is missing, which cannot be told apart from an explicit zero.
     */
    @SerializedName("CurrentPageNo")
    private int currentPageNo;

    public ArrayList<SytadorSearchAPIResult> getGoodsItemDataList() {
        return goodsItemDataList;
    }

    public int getCurrentPageNo() {
        return currentPageNo;
    }
}
