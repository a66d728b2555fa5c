/*
 * Holds one goods entry from a search or listing response, mapped by Gson from upper-case keys
 * into raw string fields. The getters decide how each value is read. Numeric getters parse the
 * string and fall back to 0 when it is null or empty, Y/N flags compare against the exact string
 * "Y", and the rest return the raw string, which may be null. A few methods derive values:
 * getDistanceQube formats a distance to one decimal, and isOpen compares the current clock time
 * with an opening range through timeToInt. Setters exist for a few fields, including title, which
 * carries no @SerializedName.
 */
package net.sytador.common.jsonentity;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.sytador.common.utils.AppUtils;

public class SytadorSearchAPIResult {

    /**
     * Every JSON value is kept as a string, even prices and counts. Conversion happens only in the
     * getters, so a bad number surfaces when the getter is called, not when the response is
     * parsed.
     */
    @SerializedName("IMG_CONTENTS_NO")
    private String imageContentsNo;
    @SerializedName("DISPLAY_SDATE")
    private String displaySDate;
    /**
     * Display and sale dates are kept as sent and never parsed here, unlike opTime.
     */
    @SerializedName("DISPLAY_EDATE")
    private String displayEDate;
    @SerializedName("GD_NO")
    private String gdNo;
    @SerializedName("RETAIL_PRICE")
    private String retailPrice;
    @SerializedName("SOLD_CNT")
    private String soldCnt;
    @SerializedName("L_S_IMG_URL")
    private String largeSImageUrl;
    @SerializedName("HTML")
    private String html;
    @SerializedName("BIDDING_CNT")
    private String binndingCnt;
    @SerializedName("TITLE")
    private String titleStr;
    @SerializedName("SUCC_BID_POSS_PRICE")
    private String succBidPossPrice;
    @SerializedName("M3_S_IMG_URL")
    private String m3SImageUrl;
    @SerializedName("QSTAMP")
    private String qStamp;
    @SerializedName("GOODS_AVG_POINT")
    private String goodsAvgPoint;
    @SerializedName("AUCTION_BENEFIT")
    private String auctionBenefit;
    /**
     * Expected as two H:m times joined by a comma; isOpen relies on that shape.
     */
    @SerializedName("OP_TIME")
    private String opTime;
    @SerializedName("TIME_SALE_LIMIT_CNT")
    private String timeSaleLimitCnt;
    @SerializedName("TIME_SALE_TIME_ZONE_END_DT")
    private String timeSaleZoneEndDt;
    @SerializedName("IMAGE_BANNER_1")
    private String imageBanner1;
    @SerializedName("S_S_IMG_URL")
    private String sSImageUrl;
    @SerializedName("TIME_SALE_TIME_ZONE_START_DT")
    private String timeSaleZoneStartDt;
    @SerializedName("TIME_SALE_TIME_ZONE")
    private String timeSaleZone;

    @SerializedName("LINK_URL")
    private String linkUrl;

    @SerializedName("REVIEW_CNT")
    private String reviewCnt;

    @SerializedName("MONTH_CONTR_CNT")
    private String monthContrCnt;
    @SerializedName("TEXT")
    private String text;
    @SerializedName("RECOMMEND_RATE")
    private String recommendRate;
    @SerializedName("TIME_SALE_END_DT")
    private String timeSaleEndDt;
    @SerializedName("M2_S_IMG_URL")
    private String m2SImageUrl;
    @SerializedName("ADULT_GOODS_YN")
    private String adultGoodsYn;
    @SerializedName("GLOBAL_YN")
    private String globalYn;
    @SerializedName("PRE_REVIEW_CNT")
    private String preReviewCnt;
    @SerializedName("FI_ADDR_FRONT")
    private String fiAddrFront;
    @SerializedName("BASIS_MONEY")
    private String basisMoney;
    @SerializedName("BLIND_TIME")
    private String blindTime;
    @SerializedName("M4_S_IMG_URL")
    private String m4SImageUrl;
    @SerializedName("FI_MAP_Y")
    private String fiMapY;

    @SerializedName("AUCTION_KIND")
    private String auctionKind;

    /**
     * Raw distance text, read only through getDistanceQube, which formats it.
     */
    @SerializedName("DISTANCE_QUBE")
    private String distanceQube;

    @SerializedName("TOTAL_PAGE")
    private String totalPage;

    private int title;

    @SerializedName("RECOMMEND_CNT")
    private String recommendCnt;

    @SerializedName("FLIER_TYPE")
    private String flierType;

    @SerializedName("MAX_SUCC_BID_POSS_PRICE")
    private String maxSuccBidPossPrice;

    @SerializedName("BASIS_TYPE")
    private String basisType;

    @SerializedName("GROUP_PRICE")
    private String groupPrice;

    @SerializedName("DELIVERY_FLAG")
    private String deliveryFlag;

    @SerializedName("TOTAL_CNT")
    private String totalCnt;

    @SerializedName("DELIVERY_FEE")
    private String deleveryFee;

    @SerializedName("TIME_SALE_START_DT")
    private String timeSaleStartDt;

    @SerializedName("FI_MAP_X")
    private String fiMapX;

    @SerializedName("OP_TIME_ONLY")
    private String isTimeOnly;

    @SerializedName("FI_ADDR_LAST")
    private String fiAddrLAST;

    @SerializedName("IMAGE_BANNER_2")
    private String imageBanner2;

    @SerializedName("GD_TYPE")
    private String gdType;

    @SerializedName("M_S_IMG_URL")
    private String mSImageUrl;

    @SerializedName("AUCTION_END_DT")
    private String auctionEndDt;

    @SerializedName("GD_NM")
    private String gdNm;

    @SerializedName("DISCOUNT_PRICE")
    private String discountPrice;

    @SerializedName("SELL_PRICE")
    private String sellPrice;

    @SerializedName("TIME_SALE_LIMIT_REMAIN_CNT")
    private String timeSaleLimitRemainCnt;
    @SerializedName("TIME_SALE_DISCOUNT_PRICE")
    private String timeSaleDiscountPrice;

    @SerializedName("IMAGE_BANNER_3")
    private String imageBanner3;

    @SerializedName("AUCTION_START_DT")
    private String auctionStartDt;

    @SerializedName("FINAL_PRICE")
    private String finalPrice;
    @SerializedName("CAL_DEAL_PRICE")
    private String calDealPrice;
    @SerializedName("CAL_SELL_PRICE")
    private String calSellPrice;
    @SerializedName("CAL_DISCOUNT_PRICE")
    private String calDiscountPrice;
    @SerializedName("CAL_SOLD_OUT_YN")
    private String calSoldOutYn;
    @SerializedName("SHIP_FROM_NATION_CODE")
    private String shipFromNationCode;
    @SerializedName("SELLER_COUPON_YN")
    private String sellerCouponYn;
    @SerializedName("CTG")
    private String ctg;
    /** Quick shipping days, shown with a "days" suffix */
    @SerializedName("QS_FLAG")
    private String qsFlag;
    @SerializedName("QUICK_DELIVERY_YN")
    private String quickDeliveryYn;
    @SerializedName("BARGAIN_YN")
    private String bargainYn;
    @SerializedName("ALCOHOL_AGE_CHECK_YN")
    private String alcoholAgeCheckYn;
    /** Rank of the goods in a best seller list */
    @SerializedName("BEST_SELLER_NUMBER")
    private String bestSellerNumbering;
    @SerializedName("AUCTION_LINK")
    private String auctionLink;
    @SerializedName("MINISHOP_URL")
    private String minishopUrl;
    @SerializedName("SELLER_SHOP_NICKNAME")
    private String sellerShopNickName;
    @SerializedName("FOLLOW_CNT")
    private String followCnt;
    @SerializedName("LIVE_FORUM_YN")
    private String liveForumYn;

    public String getQstamp() {
        return qStamp;
    }

    /**
     * Y/N flags like this one put "Y" on the constant side of equals, so a null field gives false
     * without throwing.
     */
    public boolean isAdultGoods() {
        return "Y".equals(adultGoodsYn);
    }

    public boolean isGlobal() {
        return "Y".equals(globalYn);
    }


    public void setRecommendRate(String recommendRate) {
        this.recommendRate = recommendRate;
    }

    /**
     * Parses with Integer.parseInt, so "85" gives 85 and null or "" gives 0, while a decimal such
     * as "85.5" throws NumberFormatException.
     */
    public int getRecommendRate() {
        return !TextUtils.isEmpty(recommendRate) ? Integer.parseInt(recommendRate) : 0;
    }

    public void setRecommendCnt(String recommendCnt) {
        this.recommendCnt = recommendCnt;
    }

    public int getRecommendCnt() {
        return !TextUtils.isEmpty(recommendCnt) ? Integer.parseInt(recommendCnt) : 0;
    }

    public void setDeliveryFlag(String flag) {
        this.deliveryFlag = flag;
    }

    public String getDeliveryFlag() {
        return this.deliveryFlag;
    }

    public String getBasisType() {
        return basisType;
    }

    /**
     * Goods number and name come back raw and may be null; setGdNo and setGdNm overwrite the
     * parsed values.
     */
    public String getGdNo() {
        return gdNo;
    }

    public String getGdNm() {
        return gdNm;
    }

    /**
     * Prices parse as double, so "12.50" gives 12.5 and a null or empty value gives 0.0; text with
     * grouping commas throws NumberFormatException.
     */
    public double getRetailPrice() {
        return !TextUtils.isEmpty(retailPrice) ? Double.parseDouble(retailPrice) : 0;
    }

    /**
     * Sell price follows the same double parsing; setSellPrice stores a new raw string that this
     * getter parses on each call.
     */
    public double getSellPrice() {
        return !TextUtils.isEmpty(sellPrice) ? Double.parseDouble(sellPrice) : 0;
    }

    public double getDiscountPrice() {
        return !TextUtils.isEmpty(discountPrice) ? Double.parseDouble(discountPrice) : 0;
    }

    public double getDeleveryFee() {
        return !TextUtils.isEmpty(deleveryFee) ? Double.parseDouble(deleveryFee) : 0;
    }

    public String getsSImageUrl() {
        return sSImageUrl;
    }

    public String getmSImageUrl() {
        return mSImageUrl;
    }

    public String getM2SImageUrl() {
        return m2SImageUrl;
    }

    public String getM3SImageUrl() {
        return m3SImageUrl;
    }

    public String getM4SImageUrl() {
        return m4SImageUrl;
    }

    public String getLargeSImageUrl() {
        return largeSImageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    /**
     * Missing sold counts read as 0, so a zero here does not tell an absent value from a real
     * zero.
     */
    public int getSoldCnt() {
        return !TextUtils.isEmpty(soldCnt) ? Integer.parseInt(soldCnt) : 0;
    }

    public String getImageBanner1() {
        return imageBanner1;
    }

    public String getImageBanner2() {
        return imageBanner2;
    }

    public String getImageBanner3() {
        return imageBanner3;
    }

    public String getGdType() {
        return gdType;
    }

    public String getDisplaySDate() {
        return displaySDate;
    }

    public String getDisplayEDate() {
        return displayEDate;
    }

    /**
     * Must arrive as a whole number; null or empty reads as 0.
     */
    public int getGoodsAvgPoint() {
        return !TextUtils.isEmpty(goodsAvgPoint) ? Integer.parseInt(goodsAvgPoint) : 0;
    }

    public int getReviewCnt() {
        return !TextUtils.isEmpty(reviewCnt) ? Integer.parseInt(reviewCnt) : 0;
    }

    public int getPreReviewCnt() {
        return !TextUtils.isEmpty(preReviewCnt) ? Integer.parseInt(preReviewCnt) : 0;
    }

    public int getTotalPage() {
        return !TextUtils.isEmpty(totalPage) ? Integer.parseInt(totalPage) : 0;
    }

    /**
     * Returns a boxed Double rather than a primitive. The 0 fallback is widened and boxed to 0.0,
     * so the result is never null.
     */
    public Double getGroupPrice() {
        return !TextUtils.isEmpty(groupPrice) ? Double.parseDouble(groupPrice) : 0;
    }

    /**
     * Total count and total page are read per entry, from the same object as the goods fields;
     * each falls back to 0 when absent.
     */
    public int getTotalCnt() {
        return !TextUtils.isEmpty(totalCnt) ? Integer.parseInt(totalCnt) : 0;
    }

    public int getMonthContrCnt() {
        return !TextUtils.isEmpty(monthContrCnt) ? Integer.parseInt(monthContrCnt) : 0;
    }

    public String getImageContentsNo() {
        return imageContentsNo;
    }

    public String getAuctionKind() {
        return auctionKind;
    }

    /**
     * Blind time is parsed as a whole number; null or empty gives 0.
     */
    public int getBlindTime() {
        return !TextUtils.isEmpty(blindTime) ? Integer.parseInt(blindTime) : 0;
    }

    /**
     * Bid count falls back to 0 like the other counts.
     */
    public int getBinndingCnt() {
        return !TextUtils.isEmpty(binndingCnt) ? Integer.parseInt(binndingCnt) : 0;
    }

    public double getSuccBidPossPrice() {
        return !TextUtils.isEmpty(succBidPossPrice) ? Double.parseDouble(succBidPossPrice) : 0;
    }

    /**
     * Both bid prices parse as double; an empty value reads as 0.0.
     */
    public double getMaxSuccBidPossPrice() {
        return !TextUtils.isEmpty(maxSuccBidPossPrice) ? Double.parseDouble(maxSuccBidPossPrice) : 0;
    }

    public String getAuctionStartDt() {
        return auctionStartDt;
    }

    public String getAuctionEndDt() {
        return auctionEndDt;
    }

    public String getAuctionBenefit() {
        return auctionBenefit;
    }

    public void setGdNo(String gdNo) {
        this.gdNo = gdNo;
    }

    public void setGdNm(String gdNm) {
        this.gdNm = gdNm;
    }

    public void setRetailPrice(String retailPrice) {
        this.retailPrice = retailPrice;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }

    /**
     * Time sale discount price parses like the other prices, with 0.0 when empty.
     */
    public double getTimeSaleDiscountPrice() {
        return !TextUtils.isEmpty(timeSaleDiscountPrice) ? Double.parseDouble(timeSaleDiscountPrice) : 0;
    }

    public String getTimeSaleStartDt() {
        return timeSaleStartDt;
    }

    public String getTimeSaleEndDt() {
        return timeSaleEndDt;
    }

    public String getTimeSaleZoneStartDt() {
        return timeSaleZoneStartDt;
    }

    public String getTimeSaleZoneEndDt() {
        return timeSaleZoneEndDt;
    }

    /**
     * Limit counts stay raw strings here, unlike the parsed counts, so callers handle null
     * themselves.
     */
    public String getTimeSaleLimitCnt() {
        return timeSaleLimitCnt;
    }

    public String getTimeSaleLimitRemainCnt() {
        return timeSaleLimitRemainCnt;
    }

    public void setBasisType(String basisType) {
        this.basisType = basisType;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    public int getTitle() {
        return title;
    }

    public String getFlierType() {
        return flierType;
    }

    public String getDistanceQube() {
        // Falls back to "0" whenever parsing fails, including a null distance, which makes
        // Double.parseDouble throw.
        String returnVal = "0";
        try {
            double dis = Double.parseDouble(distanceQube);
            // Rounds to one decimal in the default locale, so "12.36" becomes "12.4", and some
            // locales write a comma as the separator.
            returnVal = String.format("%.1f", dis);
        } catch (Exception e) {
            // The exception is only printed; the caller still gets "0".
            e.printStackTrace();
        }

        return returnVal;
    }

    public boolean isTimeOnly() {
        // True only for exactly "Y"; null is stopped by the empty check before equals is called.
        return !TextUtils.isEmpty(isTimeOnly) && isTimeOnly.equals("Y");
    }


    public String getTitleStr() {
        return titleStr;
    }

    public String getHtml() {
        return html;
    }

    public String getText() {
        return text;
    }

    public String getOpTime() {
        return opTime;
    }

    /**
     * Returns false unless opTime holds a range and the current minute falls strictly inside it.
     */
    public boolean isOpen() {
        boolean open = false;

        try {
            if (!TextUtils.isEmpty(opTime)) {
                //09:00,18:00
                String openTime = opTime.split(",")[0];
                // A value with no comma makes this index throw, and the catch below turns that
                // into false.
                String closeTime = opTime.split(",")[1];

                int openTimeSec = timeToInt(openTime);
                int closeTimeSec = timeToInt(closeTime);
                // The current time is requested with the same H:m pattern, so all three values are
                // seconds since midnight and compare directly.
                int currentTimeSec = timeToInt(AppUtils.getMsTimeString(System.currentTimeMillis(), "H:m"));

                // Both bounds are exclusive. With 09:00,18:00 the bounds are 32400 and 64800, so
                // 12:30 (45000) is open, but exactly 09:00 or 18:00 is closed.
                if (currentTimeSec > openTimeSec && currentTimeSec < closeTimeSec) {
                    open = true;
                }

            }
        } catch (Exception e) {
            // Failures such as a missing closing time or a null time string end here and leave
            // open as false.
            e.printStackTrace();
        }

        return open;
    }

    /**
     * Converts an H:m string to seconds since midnight, so "9:5" gives 9*3600 + 5*60 = 32700;
     * unparsable text returns 0 after the error is printed.
     */
    private int timeToInt(String time) {
        int returnValue = 0;
        try {
            SimpleDateFormat timeSdf = new SimpleDateFormat("H:m");
            Date date = timeSdf.parse(time);
            // getHours and getMinutes read the Date in the default time zone, the same zone the
            // formatter parsed it in, so the hour and minute come back as written.
            int hours = date.getHours();
            int min = date.getMinutes();

            returnValue = (min * 60) + (hours * 60 * 60);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return returnValue;
    }

    public double getFinalPrice() {
        return !TextUtils.isEmpty(finalPrice) ? Double.parseDouble(finalPrice) : 0;
    }

    /**
     * The price values computed by the server for the local currency stay raw strings; PriceUtils
     * falls back to the plain prices when they are empty.
     */
    public String getCalDealPrice() {
        return calDealPrice;
    }

    public String getCalSellPrice() {
        return calSellPrice;
    }

    public String getCalDiscountPrice() {
        return calDiscountPrice;
    }

    /**
     * Sold-out status comes only from CAL_SOLD_OUT_YN, as for MobileAppDealItem.
     */
    public boolean isSoldOut() {
        return "Y".equals(calSoldOutYn);
    }

    public String getShipFromNationCode() {
        return shipFromNationCode;
    }

    /**
     * The coupon flag is true only for exactly "Y".
     */
    public boolean getSeller_coupon() {
        return "Y".equals(sellerCouponYn);
    }

    public String getCtg() {
        return ctg;
    }

    public String getQsFlag() {
        return qsFlag;
    }

    /**
     * Each of these flags is true only for exactly "Y"; "N", null or any other text gives false.
     */
    public boolean isQuickDelivery() {
        return "Y".equals(quickDeliveryYn);
    }

    public boolean isBargainItem() {
        return "Y".equals(bargainYn);
    }

    public boolean isAlcoholAgeCheck() {
        return "Y".equals(alcoholAgeCheckYn);
    }

    /**
     * 0 when the goods carries no rank.
     */
    public int getBestSellerNumbering() {
        return !TextUtils.isEmpty(bestSellerNumbering) ? Integer.parseInt(bestSellerNumbering) : 0;
    }

    public String getAuctionLink() {
        return auctionLink;
    }

    public String getMinishopUrl() {
        return minishopUrl;
    }

    public String getSellerpShopNickName() {
        return sellerShopNickName;
    }

    /**
     * Parsed as an int; a missing follower count reads as 0.
     */
    public int getFollowCnt() {
        return !TextUtils.isEmpty(followCnt) ? Integer.parseInt(followCnt) : 0;
    }

    public boolean isLiveForumOnOff() {
        return "Y".equals(liveForumYn);
    }

    /**
     * The goods name as the list shows it. The name arrives already in the site language, so the
     * context is not needed to pick it.
     */
    public String getName(Context context) {
        return gdNm;
    }
}
