/*
 * Gson fills the five deal sections of one answer by their JSON keys: four lists of
 * SytadorSearchAPIResult goods and one BannerDataList. Each getter returns the stored list itself,
 * so a caller that changes a list also changes this result.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * All deal sections of the today's sale screen in one answer; a list is null when its key is
 * absent.
 */
public class TodaysSaleResult {

    @SerializedName("TimeSale")
    private ArrayList<SytadorSearchAPIResult> timeSaleList;

    @SerializedName("DailyDeal")
    private ArrayList<SytadorSearchAPIResult> dailyDealList;

    @SerializedName("GroupBuy")
    private ArrayList<SytadorSearchAPIResult> groupBuyList;

    @SerializedName("DealPlus")
    private ArrayList<SytadorSearchAPIResult> dealPlusList;

    /**
     * Unlike the other four sections, this one holds banners, not goods.
     */
    @SerializedName("CategorySpecial")
    private BannerDataList categorySpecialList;

    public ArrayList<SytadorSearchAPIResult> getTimeSaleList() {
        return timeSaleList;
    }

    public ArrayList<SytadorSearchAPIResult> getDailyDealList() {
        return dailyDealList;
    }

    public ArrayList<SytadorSearchAPIResult> getGroupBuyList() {
        return groupBuyList;
    }

    public ArrayList<SytadorSearchAPIResult> getDealPlusList() {
        return dealPlusList;
    }

    public BannerDataList getCategorySpecialList() {
        return categorySpecialList;
    }
}
