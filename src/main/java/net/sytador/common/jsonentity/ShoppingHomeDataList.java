/*
 * Holds the data of the shopping home screen. Gson fills the annotated fields from the home
 * contents JSON and skips the transient fields, which are filled later. Those are filled either by
 * setTimeSaleData and setThemeData, or by the load methods, which ask ContentsManager for a named
 * contents pack and write the result into this object from the callback. The banner and top menu
 * loaders also pass the contents version to an optional listener, which tells a caller when those
 * blocks are ready. getDealsList joins two sources, the time sale goods from setTimeSaleData and
 * the "Deals" array from the JSON, so it gives null until both have at least two goods.
 */
package net.sytador.common.jsonentity;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.shopping.main.data.MenuData;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class ShoppingHomeDataList {
    @SerializedName("BestSeller")
    private BestSeller bestSeller;
    /**
     * Has no JSON key annotation; setBannerData writes this field and bannerContentsDirPath in the
     * same call, so the directory from getBannerContentsDir matches the banner data it was set
     * with.
     */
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
    @SerializedName("DummyCategory")
    private ArrayList<DummyCategory> categoryList;
    /**
     * The daily deal and the group buy picked for the home deal block, in that order.
     */
    @SerializedName("Deals")
    private ArrayList<SytadorSearchAPIResult> dealsList;
    @SerializedName("AuctionInfo")
    private ArrayList<SytadorSearchAPIResult> auctionList;
    @SerializedName("ShopAvenueInfo")
    private ArrayList<InfoData> shopAvenueList;
    @SerializedName("LiveShopInfo")
    private ArrayList<InfoData> liveShopInfoList;

    /**
     * Not part of the contents: filled from the main item API (GetShoppingAppMainItem) and from
     * the other contents packs by the load methods below.
     */
    private transient String timeSaleFinishTime;
    private transient List<SytadorSearchAPIResult> timeSaleList;
    private transient List<MobileAppContents> themeList;
    /**
     * Each of these stays null until its load callback has run, and a later run of that callback
     * replaces the value.
     */
    private transient DataList brandZoneList;
    private transient GroupCategoryDataList groupCategoryList;
    private transient List<MenuData> topMenuList;
    
    /**
     * The two keyword rankings of the "HotPopularKeyword" block; each list is null when its key is
     * missing.
     */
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

    /**
     * One ranked keyword; its numbers arrive as strings, and the int getters parse them.
     */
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
         * Null or empty gives 0 and "3" gives 3; text that is not a whole number, such as "3.0",
         * throws NumberFormatException. The three getters below work the same way.
         */
        public int getRankDay() {
            return !TextUtils.isEmpty(rankDay)? Integer.parseInt(rankDay) : 0;
        }
        public int getCountDay() {
            return !TextUtils.isEmpty(countDay)? Integer.parseInt(countDay) : 0;
        }
        /**
         * Integer.parseInt accepts a leading minus, so a negative change such as "-2" comes back
         * as -2.
         */
        public int getRankChange() {
            return !TextUtils.isEmpty(rankChange)? Integer.parseInt(rankChange) : 0;
        }
        public int getCountGap() {
            return !TextUtils.isEmpty(countGap)? Integer.parseInt(countGap) : 0;
        }
    }
    
    /**
     * One shopping talk post; the two count getters parse their strings with the same rule, where
     * null or empty gives 0 and non-numeric text throws.
     */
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
    
    /**
     * One lucky price entry; every value except status is returned as the raw string.
     */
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
         * A null or empty status reads as "LIVE"; any other text is passed through unchanged.
         */
        public String getStatus() {
            return TextUtils.isEmpty(status)?  "LIVE" : status;
        }
    }
    
    /**
     * Each of the three goods lists is null when its key is missing from the "LoyaltyInfo" block.
     */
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
    
    /**
     * One goods entry; the prices and the donation parse as double, while the stamp and the
     * mileage parse as int.
     */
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
         * Null or empty gives 0.0 and "12.50" gives 12.5. Double.parseDouble ignores surrounding
         * whitespace and throws NumberFormatException on other text such as "12,50". The other
         * price getters and getDonation follow the same rule.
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
         * Parsed as an int, so a decimal string such as "1.5" throws NumberFormatException here,
         * unlike in the price getters.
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
    
    /**
     * The values of the "MainHtmlBanner" block, kept as sent; nothing here parses or checks Text
     * or Action.
     */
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
     * Best seller goods split under the JSON keys "F", "M" and "U"; each getter returns null when
     * its key is missing.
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
         * Builds an event by hand; imageBanner is left null, so getImageBanner returns null for
         * these objects.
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
     * Replaces the banner data and its directory in one step; the callback of loadBannerContents
     * calls this.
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

    public ArrayList<DummyCategory> getCategoryList() {
        return categoryList;
    }

    public ArrayList<SytadorSearchAPIResult> getAuctionList() {
        return auctionList;
    }

    public ArrayList<InfoData> getShopAvenueList() {
        return shopAvenueList;
    }

    public ArrayList<InfoData> getLiveShopInfoList() {
        return liveShopInfoList;
    }

    /**
     * Keeps the time sale goods and their finish time from the main item API.
     */
    public void setTimeSaleData(String finishTime, List<SytadorSearchAPIResult> timeSaleList) {
        // Both values are replaced together; passing a list of fewer than two goods makes
        // getDealsList return null.
        this.timeSaleFinishTime = finishTime;
        this.timeSaleList = timeSaleList;
    }

    public String getTimeSaleFinishTime() {
        return timeSaleFinishTime;
    }

    /**
     * Keeps the theme (Q special) contents from the main item API.
     */
    public void setThemeData(List<MobileAppContents> themeList) {
        this.themeList = themeList;
    }

    /**
     * The home deal block: the first two time sale goods, then the daily deal and the group buy.
     * Null until both the time sale (two goods) and the deals (two goods) are there.
     */
    public ArrayList<SytadorSearchAPIResult> getDealsList() {
        // Checks each source before taking two items from it, because subList(0, 2) throws
        // IndexOutOfBoundsException on a shorter list.
        if (timeSaleList == null || timeSaleList.size() < 2 || dealsList == null || dealsList.size() < 2) {
            return null;
        }
        // For example, time sale [t1, t2, t3] and deals [d1, d2, d3] give [t1, t2, d1, d2], and
        // items past the first two of each list are dropped. The new ArrayList copies the subList
        // view, so changing the result does not change either source list.
        ArrayList<SytadorSearchAPIResult> list = new ArrayList<>(timeSaleList.subList(0, 2));
        list.addAll(dealsList.subList(0, 2));
        return list;
    }

    /**
     * The deal block of the CN/HK sites, which have no time sale: the daily deal and the group buy.
     */
    public ArrayList<SytadorSearchAPIResult> getDealsListCnHk() {
        // Returns the field itself rather than a copy and does not check its size; it is null when
        // the JSON has no "Deals" key.
        return dealsList;
    }

    /**
     * Loads the main banners of the login gender ("ContentsBanner") into this object, then tells
     * the listener with the contents version.
     */
    public void loadBannerContents(final Context context, final CommWebviewHoler.DataReceivedListener listener) {
        // The gender read from the login preferences decides which banner set ContentsManager
        // looks up.
        String gender = PreferenceLoginManager.getInstance(context).getLastLoginGenderValue();
        ContentsManager.getInstance().getContentsDirPathWithGender(this, "ContentsBanner", "ContentsMainBanner.json", gender, new OnContentsManagerListener() {
            @Override
            public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                // Parses the banner file at the loaded contents path into BannerDataList and
                // stores it with its directory; each run of this callback replaces the banner data
                // stored before.
                setBannerData(AppUtils.getParsingContents(context, BannerDataList.class, loadedData.getContentsPath(), "ContentsBanner"), loadedData.getContentsDir());
                // The listener is optional. When one is given, it receives the version of the
                // contents just loaded, after the banner data has been stored.
                if (listener != null) {
                    listener.onReceived(loadedData.getContentsVersion());
                }
            }
        });
    }

    /**
     * Loads the brand zone entries ("ContentsBrandZoneInfo") into this object.
     */
    public void loadBrandZoneContents() {
        ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsBrandZoneInfo", "Contents.json", DataList.class, new OnContentsManagerListener() {
            @Override
            public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                // The cast relies on ContentsManager handing back an object of the DataList class
                // passed in the same call; no listener is told when the data arrives.
                brandZoneList = (DataList) parsingObject;
            }
        });
    }

    /**
     * Loads the group categories ("ContentsGroupCategory4") into this object.
     */
    public void loadCategoryContents() {
        ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsGroupCategory4", "Contents.json", GroupCategoryDataList.class, new OnContentsManagerListener() {
            @Override
            public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                // Follows the brand zone pattern: the result is cast to the GroupCategoryDataList
                // class requested and stored, with no notification.
                groupCategoryList = (GroupCategoryDataList) parsingObject;
            }
        });
    }

    /**
     * Loads the top menu entries ("ContentsTopMenu2", an array of SeqNo / Title / Action /
     * IconImage) into this object, then tells the listener with the contents version.
     */
    public void loadContentsTopMenu(final CommWebviewHoler.DataReceivedListener listener) {
        ContentsManager.getInstance().getContentsRawString(this, "ContentsTopMenu2", "Contents.json", new OnContentsManagerListener() {
            @Override
            public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                // An empty raw string keeps the previous top menu list, but the listener below is
                // still called with the version.
                if (!TextUtils.isEmpty(loadedData.getRawString())) {
                    // The anonymous TypeToken subclass keeps the generic type List<MenuData>,
                    // which Java erases at run time, so Gson builds MenuData elements rather than
                    // generic maps.
                    topMenuList = new Gson().fromJson(loadedData.getRawString(), new TypeToken<List<MenuData>>() {
                    }.getType());
                }
                if (listener != null) {
                    listener.onReceived(loadedData.getContentsVersion());
                }
            }
        });
    }

    /**
     * One entry of the home category strip: a group ("G") opens its group page, a custom entry
     * ("C") opens its custom URL.
     */
    public static class DummyCategory {
        @SerializedName("GroupCode")
        private String groupCode;
        @SerializedName("Name")
        private String name;
        @SerializedName("Type")
        private String type;
        @SerializedName("CustomUrl")
        private String customUrl;
        @SerializedName("Priority")
        private String priority;

        /**
         * The group's name in the app language when the multi-language contents have it
         * ("CategoryMultiLang", keyed by group code), otherwise the name as sent.
         */
        public String getName(Context context) {
            return ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", groupCode, name);
        }

        public String getGroupCode() {
            return groupCode;
        }

        public String getType() {
            return type;
        }

        public String getCustomUrl() {
            return customUrl;
        }

        /**
         * Null or empty gives 0; non-numeric text throws NumberFormatException.
         */
        public int getPriority() {
            return !TextUtils.isEmpty(priority) ? Integer.parseInt(priority) : 0;
        }
    }

    /**
     * A shop shown on the home (shop avenue, live shop): its picture, price and link. Prices stay
     * the raw strings of the JSON.
     */
    public static class InfoData {
        @SerializedName("IMG_SRC")
        private String mImageSrc;
        @SerializedName("FINAL_PRICE")
        private String mFinalPrice;
        @SerializedName("CAL_SELL_PRICE")
        private String finalCalSellPrice;
        @SerializedName("CAL_DISCOUNT_PRICE")
        private String finalCalDiscountPrice;
        @SerializedName("CONNECT_URL")
        private String mConnectUrl;

        public String getmImageSrc() {
            return mImageSrc;
        }

        public String getmFinalPrice() {
            return mFinalPrice;
        }

        public String getFinalCalSellPrice() {
            return finalCalSellPrice;
        }

        public String getFinalCalDiscountPrice() {
            return finalCalDiscountPrice;
        }

        public String getmConnectUrl() {
            return mConnectUrl;
        }
    }

    /**
     * A Q square shop; same values as InfoData.
     */
    public static class QsquareInfo extends InfoData {
    }
}
