/*
 * Gson binding for the group buy screen. It holds top banners of its own GroupBuyBanner type,
 * bottom banners of the deal banner type, the main and plus item lists, a keyword banner with its
 * landing URL, and two item counts. Like DailyDealInfo, it carries a local creation time that only
 * writeCreateTime sets.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupBuyInfo extends JsonBaseObject {

    @SerializedName("TopBannerList")
    private List<GroupBuyBanner> mTopBannerList;

    @SerializedName("BottomBannerList")
    private List<DailyDealInfo.Banner> mBottomBannerList;

    @SerializedName("GroupBuyItemList")
    private MobileAppDealItems mItemList;

    @SerializedName("GroupBuyPlusItemList")
    private MobileAppDealItems mPlusItemList;

    @SerializedName("KeywordBanner")
    private String mKeywordBanner;

    @SerializedName("KeywordBannerLandingURL")
    private String mKeywordBannerUrl;

    /**
     * ItemCount binds directly to an int, so a missing key leaves 0; PlusItemCount arrives as text
     * and is parsed in getPlusItemCount.
     */
    @SerializedName("ItemCount")
    private int mItemCount;

    @SerializedName("PlusItemCount")
    private String plusItemCount;

    /**
     * Stays 0 until writeCreateTime stores the current System.currentTimeMillis value.
     */
    private long createdTimeMs;

    public void writeCreateTime() {
        createdTimeMs = System.currentTimeMillis();
    }

    public long getCreatedTimeMs() {
        return createdTimeMs;
    }

    public List<GroupBuyBanner> getTopBannerList() {
        return mTopBannerList;
    }

    public MobileAppDealItems getPlusItemList() {
        return mPlusItemList;
    }

    public MobileAppDealItems getItemList() {
        return mItemList;
    }

    public List<DailyDealInfo.Banner> getBottomBannerList() {
        return mBottomBannerList;
    }

    public String getKeywordBanner() {
        return mKeywordBanner;
    }

    public String getKeywordBannerUrl() {
        return mKeywordBannerUrl;
    }

    public int getItemCount() {
        return mItemCount;
    }

    /**
     * Empty or missing text gives 0; non-numeric text makes Integer.parseInt throw
     * NumberFormatException.
     */
    public int getPlusItemCount() {
        return !TextUtils.isEmpty(plusItemCount) ? Integer.parseInt(plusItemCount) : 0;
    }

    /**
     * Replaces the parsed main item list with the given one.
     */
    public void setItemList(MobileAppDealItems list) {
        mItemList = list;
    }

    /**
     * 그룹바이 배너 데이터
     */
    public static class GroupBuyBanner {

        @SerializedName("BannerImage")
        private String mBannerImage;

        @SerializedName("BannerImageLinkURL")
        private String mBannerImageUrl;

        @SerializedName("TargetGender")
        private String mTargetGender;

        /**
         * HTML has a getter but no setter, unlike the image, link and gender fields.
         */
        @SerializedName("HTML")
        private String mHTML;

        public String getBannerImage() {
            return mBannerImage;
        }

        public String getBannerImageUrl() {
            return mBannerImageUrl;
        }

        public String getTargetGender() {
            return mTargetGender;
        }

        public String getHTML() {
            return mHTML;
        }

        public void setmBannerImage(String mBannerImage) {
            this.mBannerImage = mBannerImage;
        }

        public void setmBannerImageUrl(String mBannerImageUrl) {
            this.mBannerImageUrl = mBannerImageUrl;
        }

        public void setmTargetGender(String mTargetGender) {
            this.mTargetGender = mTargetGender;
        }
    }

}
