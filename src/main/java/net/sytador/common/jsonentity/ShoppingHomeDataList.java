package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the shopping home response. Every list and block getter returns null when its key
 * is missing.
 */
public class ShoppingHomeDataList {
    @SerializedName("BestSeller")
    private BestSeller bestSeller;
    private BannerDataList bannerDataItems;
    private String bannerContentsDirPath;
    @SerializedName("MobileQEvents")
    private ArrayList<MobileEvent> eventList;
    @SerializedName("MainHtmlBanner")
    private MainHtmlBanner mainHtmlBanner;
    @SerializedName("LoyaltyInfo")
    private LoyaltyInfo loyaltyInfo;
    @SerializedName("QChanceInfo")
    private ArrayList<SytadorSearchAPIResult> qChanceInfoList;
    @SerializedName("LuckyPriceInfo")
    private ArrayList<LuckyInfo> lukcyInfoList;
    @SerializedName("ShoppingTalkInfo")
    private ArrayList<ShoppingTalkInfo> shoppingTalkList;
    @SerializedName("HotPopularKeyword")
    private HotPopularKeyword hotPopularKeyword;
    
    public static class HotPopularKeyword {
        @SerializedName("HotKeyword")
        private ArrayList<KeywordData> hotKeywordList;
        @SerializedName("PopularKeyword")
        private ArrayList<KeywordData> popularKeywordList;
        
        public ArrayList<KeywordData> getHotKeywordList() {
            return hotKeywordList;
        }
        public ArrayList<KeywordData> getPopularKeywordList() {
            return popularKeywordList;
        }
    }

    public static class KeywordData {
        @SerializedName("keyword")
        private String keyword;
        @SerializedName("rank_day")
        private String rankDay;
        @SerializedName("count_day")
        private String countDay;
        @SerializedName("rank_change")
        private String rankChange;
        @SerializedName("count_gap")
        private String countGap;
        
        public String getKeyword() {
            return keyword;
        }
        /**
         * The numeric strings in this class give 0 when null or empty. Text that is not an int,
         * such as "+2", makes Integer.parseInt throw. getRankChange can still return negative
         * values like "-3".
         */
        public int getRankDay() {
            return !TextUtils.isEmpty(rankDay)? Integer.parseInt(rankDay) : 0;
        }
        public int getCountDay() {
            return !TextUtils.isEmpty(countDay)? Integer.parseInt(countDay) : 0;
        }
        public int getRankChange() {
            return !TextUtils.isEmpty(rankChange)? Integer.parseInt(rankChange) : 0;
        }
        public int getCountGap() {
            return !TextUtils.isEmpty(countGap)? Integer.parseInt(countGap) : 0;
        }
    }
    
    public static class ShoppingTalkInfo {
        @SerializedName("post_no")
        private String postNo;
        @SerializedName("title")
        private String title;
        @SerializedName("img_url")
        private String imgUrl;
        @SerializedName("recommend_cnt")
        private String recommendCnt;
        @SerializedName("comment_cnt")
        private String commentCnt;
        @SerializedName("writer_name")
        private String writerName;

        public String getPostNo() {
            return postNo;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getTitle() {
            return title;
        }

        public int getRecommendCnt() {
            return !TextUtils.isEmpty(recommendCnt) ? Integer.parseInt(recommendCnt) : 0;
        }

        public int getCommentCnt() {
            return !TextUtils.isEmpty(commentCnt) ? Integer.parseInt(commentCnt) : 0;
        }

        public String getWriterName() {
            return writerName;
        }
    }
    
    public static class LuckyInfo {
        @SerializedName("GD_IMG_URL")
        private String gdImgUrl;
        @SerializedName("END_TIME")
        private String endTime;
        @SerializedName("END_TIME2")
        private String endTime2;
        @SerializedName("TITLE")
        private String title;
        @SerializedName("PRICE_ZONE")
        private String priceZone;
        @SerializedName("STATUS")
        private String status;
        
        public String getGdImgUrl() {
            return gdImgUrl;
        }
        
        public String getTitle() {
            return title;
        }
        
        public String getPriceZone() {
            return priceZone;
        }
        
        public String getEndTime() {
            return endTime;
        }

        public String getEndTime2() {
            return endTime2;
        }
        
        /**
         * A null or empty "STATUS" is reported as "LIVE", so callers never see an empty status
         * from this getter.
         */
        public String getStatus() {
            return TextUtils.isEmpty(status)?  "LIVE" : status;
        }
    }
    
    public static class LoyaltyInfo {
        @SerializedName("QSTAMP_GD_LIST")
        private ArrayList<LoyaltyData> qStampGdList;
        @SerializedName("QPOINT_GD_LIST")
        private ArrayList<LoyaltyData> qPointGdList;
        @SerializedName("DONATION_GD_LIST")
        private ArrayList<LoyaltyData> donationGdList;

        public ArrayList<LoyaltyData> getqStampGdList() {
            return qStampGdList;
        }

        public ArrayList<LoyaltyData> getqPointGdList() {
            return qPointGdList;
        }

        public ArrayList<LoyaltyData> getDonationGdList() {
            return donationGdList;
        }
    }
    
    public static class LoyaltyData {
        @SerializedName("GD_NO")
        private String gdNo;
        @SerializedName("GD_NM")
        private String gdNm;
        @SerializedName("GD_IMG_URL")
        private String gdImageUrl;
        @SerializedName("RETAIL_PRICE")
        private String retailPrice;
        @SerializedName("SELL_PRICE")
        private String sellPrice;
        @SerializedName("DISCOUNT_PRICE")
        private String discountPrice;
        @SerializedName("DELIVERY_FEE")
        private String deliveryFee;
        @SerializedName("QSTAMP")
        private String qstamp;
        @SerializedName("MILEAGE")
        private String mileage;
        @SerializedName("DONATION")
        private String donation;
        
        
        public String getGdNo() {
            return gdNo;
        }
        
        public String getGdNm() {
            return gdNm;
        }
        
        public String getGdImageUrl() {
            return gdImageUrl;
        }
        
        /**
         * Prices are parsed with Double.parseDouble: "12.50" gives 12.5, and null or "" gives 0.0.
         * A string with a thousands separator, such as "1,200", throws NumberFormatException.
         */
        public double getRetailPrice() {
            return !TextUtils.isEmpty(retailPrice)? Double.parseDouble(retailPrice) : 0.0;
        }
        
        public double getSellPrice() {
            return !TextUtils.isEmpty(sellPrice)? Double.parseDouble(sellPrice) : 0.0;
        }
        
        public double getDiscountPrice() {
            return !TextUtils.isEmpty(discountPrice)? Double.parseDouble(discountPrice) : 0.0;
        }
        
        public double getDeliveryFee() {
            return !TextUtils.isEmpty(deliveryFee)? Double.parseDouble(deliveryFee) : 0.0;
        }
        
        /**
         * "QSTAMP" and "MILEAGE" are parsed as int, unlike the price fields, so a decimal value
         * such as "1.5" throws here.
         */
        public int getQstamp() {
            return !TextUtils.isEmpty(qstamp)? Integer.parseInt(qstamp) : 0;
        }
        
        public int getMileage() {
            return !TextUtils.isEmpty(mileage)? Integer.parseInt(mileage): 0;
        }
        
        public double getDonation() {
            return !TextUtils.isEmpty(donation)? Double.parseDouble(donation) : 0.0;
        }
    }
    
    public static class MainHtmlBanner {
        @SerializedName("SeqNo")
        private String seqNo;
        @SerializedName("Title")
        private String title;
        @SerializedName("Text")
        private String text;
        @SerializedName("Action")
        private String action;

        public String getSeqNo() {
            return seqNo;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        public String getAction() {
            return action;
        }
    }
    
    /**
     * The lists follow the JSON keys "F", "M" and "U", and each one can be null independently of
     * the others.
     */
    public static class BestSeller {
        @SerializedName("F")
        private ArrayList<SytadorSearchAPIResult> femaleList;
        @SerializedName("M")
        private ArrayList<SytadorSearchAPIResult> maleList;
        @SerializedName("U")
        private ArrayList<SytadorSearchAPIResult> unknownList;
        
        public ArrayList<SytadorSearchAPIResult> getUnknownList() {
            return unknownList;
        }
        
        public ArrayList<SytadorSearchAPIResult> getFemaleList() {
            return femaleList;
        }
        
        public ArrayList<SytadorSearchAPIResult> getMaleList() {
            return maleList;
        }
    }
    
    public static class MobileEvent {
        @SerializedName("title")
        private String title;
        @SerializedName("connect_url")
        private String connectUrl;
        @SerializedName("image_banner_1")
        private String imageBanner;
        
        /**
         * This is the only constructor. Gson still builds instances without calling it, and
         * imageBanner stays null for instances built through this constructor.
         */
        public MobileEvent(String title, String connectUrl) {
            this.title = title;
            this.connectUrl = connectUrl;
        }
        
        public String getTitle() {
            return title;
        }
        
        public String getConnectUrl() {
            return connectUrl;
        }
        
        public String getImageBanner(){
        	return imageBanner;
        }
    }
    
    public BestSeller getBestSeller() {
        return bestSeller;
    }

    /**
     * Stores the banner list and its directory together, so the two values always change as a
     * pair.
     */
    public void setBannerData(BannerDataList parsingDataList, String contentsDir) {
        bannerDataItems = parsingDataList;
        bannerContentsDirPath = contentsDir;
    }
    
    public BannerDataList getBannerDataItems() {
        return bannerDataItems;
    }
    
    public String getBannerContentsDir() {
        return bannerContentsDirPath;
    }
    
    public MainHtmlBanner getMainHtmlBanner() {
        return mainHtmlBanner;
    }
    
    public LoyaltyInfo getLoyaltyInfo() {
        return loyaltyInfo;
    }
    
    public ArrayList<SytadorSearchAPIResult> getqChanceInfoList() {
        return qChanceInfoList;
    }
    
    public ArrayList<LuckyInfo> getLuckyInfoList() {
        return lukcyInfoList;
    }
    
    public ArrayList<ShoppingTalkInfo> getShoppingTalkList() {
        return shoppingTalkList;
    }
    
    public HotPopularKeyword getHotPopularKeyword() {
        return hotPopularKeyword;
    }
    
    public ArrayList<MobileEvent> getEventList() {
        return eventList;
    }
}
