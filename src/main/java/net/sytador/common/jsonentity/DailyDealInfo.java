/*
 * Gson binding for the daily deal screen, holding the deal item list, deal-plus search results,
 * the FitItemList items and the top and bottom banner lists. createdTimeMs is not read from JSON:
 * callers stamp it with writeCreateTime and read it back through getCreatedTimeMs.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 딜 데이터
 */
public class DailyDealInfo extends JsonBaseObject {

    @SerializedName("DealItemList")
    private MobileAppDealItems dealItemsList;

    @SerializedName("DealPlus")
    private List<SytadorSearchAPIResult> dealPlus;

    @SerializedName("FitItemList")
    private MobileAppDealItems filtItemList;

    @SerializedName("TopBannerList")
    private List<Banner> topBannerList;

    @SerializedName("BottomBannerList")
    private List<Banner> bottomBannerList;

    /**
     * Stays 0 until writeCreateTime is called, after which it holds wall-clock milliseconds from
     * System.currentTimeMillis.
     */
    private long createdTimeMs;

    public void writeCreateTime() {
        createdTimeMs = System.currentTimeMillis();
    }

    public long getCreatedTimeMs() {
        return createdTimeMs;
    }

    public List<SytadorSearchAPIResult> getDealPlusItems() {
        return dealPlus;
    }

    public void setDealItemsList(MobileAppDealItems dealItems) {
        this.dealItemsList = dealItems;
    }

    public MobileAppDealItems getDealItemsList() {
        return dealItemsList;
    }

    public List<Banner> getTopBannerList() {
        return topBannerList;
    }

    public List<Banner> getBottomBannerList() {
        return bottomBannerList;
    }

    public MobileAppDealItems getFiltItemList() {
        return filtItemList;
    }

    /**
     * One banner image with its link URL; GroupBuyInfo reuses this type for its bottom banners.
     */
    public static class Banner {

        @SerializedName("BannerImage")
        private String bannerImage;

        @SerializedName("BannerImageLinkURL")
        private String bannerImageLinkUrl;

        public String getBannerImage() {
            return bannerImage;
        }

        public String getBannerImageLinkUrl() {
            return bannerImageLinkUrl;
        }

        public void setBannerImageLinkUrl(String imageLinkUrl) {
            this.bannerImageLinkUrl = imageLinkUrl;
        }

        public void setBannerImage(String image) {
            this.bannerImage = image;
        }
    }

}
