/*
 * Holds a time-sale response: the ongoing deal and two upcoming deals, each with a time string,
 * plus a combined global sale value, banners and paging strings. Most getters pass values through
 * unchanged. The global sale value is split at commas into a time and a Y/N flag, and page size
 * falls back to 150. A local creation timestamp can be stamped after parsing and read back by
 * callers.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TimeSaleInfo extends JsonBaseObject {
    @SerializedName("Ongoing")
    private MobileAppDealItems onGoing;
    @SerializedName("OngoingTime")
    private String onGoingTime;
    @SerializedName("Upcoming1")
    private MobileAppDealItems upComing1;
    @SerializedName("Upcoming1Time")
    private String upComing1Time;
    @SerializedName("Upcoming2")
    private MobileAppDealItems upComing2;
    @SerializedName("Upcoming2Time")
    private String upComing2Time;
    @SerializedName("GlobalTimeSaleTime")
    private String globalTimeSaleTime;

    @SerializedName("BottomBannerList")
    private List<DailyDealInfo.Banner> bottomBannerList;

    @SerializedName("BannerImageLinkURL")
    private String bannerImageLinkUrl;
    @SerializedName("BannerImage")
    private String bannerImage;

    @SerializedName("TotalPageCount")
    private String totalPagecount;
    @SerializedName("PageSize")
    private String pageSize;

    /**
     * Has no SerializedName; it stays 0 until writeCreateTime runs, unless the parsed JSON happens
     * to carry a createdTimeMs key.
     */
    private long createdTimeMs;


    public void writeCreateTime() {
        this.createdTimeMs = System.currentTimeMillis();
    }

    public long getCreatedTimeMs() {
        return createdTimeMs;
    }

    /**
     * Same effect as setOnGoing; both replace the parsed ongoing deal.
     */
    public void setOnGoingItem(MobileAppDealItems item) {
        this.onGoing = item;
    }

    public MobileAppDealItems getOnGoing() {
        return onGoing;
    }

    public void setOnGoing(MobileAppDealItems developItem) {
        this.onGoing = developItem;
    }

    public MobileAppDealItems getUpComing1() {
        return upComing1;
    }

    public MobileAppDealItems getUpComing2() {
        return upComing2;
    }

    public String getOnGoingTime() {
        return onGoingTime;
    }

    public String getUpComing1Time() {
        return upComing1Time;
    }

    public String getUpComing2Time() {
        return upComing2Time;
    }

    /**
     * Returns the part before the first comma, but only when a second part exists. "20:00,Y" gives
     * "20:00", while "20:00" gives null, and so does "20:00,", because split drops trailing empty
     * strings.
     */
    public String getGlobalTimeSaleTime() {
        String saleTime = null;
        if (!TextUtils.isEmpty(globalTimeSaleTime)) {
            String[] temp = globalTimeSaleTime.split(",");
            if (temp.length >= 2) {
                saleTime = temp[0];
            }
        }
        return saleTime;
    }

    public String getBannerImageLinkUrl() {
        return bannerImageLinkUrl;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public List<DailyDealInfo.Banner> getBottomBannerList() {
        return bottomBannerList;
    }

    public int getPageSize() {
        // An empty or missing PageSize gives 150; non-numeric text throws NumberFormatException.
        return TextUtils.isEmpty(pageSize) ? 150 : Integer.parseInt(pageSize);
    }

    public String getTotalPagecount() {
        return totalPagecount;
    }

    /**
     * Reads the second comma part and is true only for the exact "Y". "20:00,Y" gives true;
     * "20:00,N", "20:00" or null give false.
     */
    public boolean getGlobalTime() {
        boolean isGlobalTime = false;
        if (!TextUtils.isEmpty(globalTimeSaleTime)) {
            String[] temp = globalTimeSaleTime.split(",");
            if (temp.length >= 2) {
                isGlobalTime = "Y".equals(temp[1]);
            }
        }
        return isGlobalTime;
    }
}
