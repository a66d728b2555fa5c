/*
 * Holds one deal or goods item that Gson fills from JSON, with each field bound to the key named
 * in its SerializedName annotation. Every value is kept as the raw JSON string. The getters
 * convert values only when they are read. Numeric getters first check TextUtils.isEmpty, which is
 * true for both null and "", and return 0 in that case; otherwise they parse the text. Yes/no
 * getters compare against the exact string "Y". Renaming a Java field does not change the mapping,
 * but editing an annotation value does.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class MobileAppDealItem {

    @SerializedName("BASIS_TYPE")
    private String basisType;
    @SerializedName("BASIS_MONEY")
    private String basisMoney;
    @SerializedName("TOTAL_PAGE")
    private String totalPage;       //전체페이지(Preview API)
    @SerializedName("TOTAL_CNT")
    private String totalCount;       //전체카운트(Preview API)
    @SerializedName("GD_NO")
    private String gdNo;              //gd_no
    @SerializedName("GDLC_CD")
    private String gdlcCd;            //gdlc_cd
    @SerializedName("GDMC_CD")
    private String gdmcCd;            //gdmc_cd
    @SerializedName("GDSC_CD")
    private String gdscCd;            //gdsc_cd
    /**
     * Prices stay strings here. The double getters below parse them again on every call, so a bad
     * value fails at read time, not when the JSON is loaded.
     */
    @SerializedName("SELL_PRICE")
    private String sellPrice;       //sell_price
    @SerializedName("RETAIL_PRICE")
    private String retailPrice;     //retail_price
    @SerializedName("FINAL_PRICE")
    private String finalPrice;      //final_price
    @SerializedName("SOLD_CNT")
    private String soldCount;         //sold_cnt
    @SerializedName("GD_TYPE")
    private String gdType;           //gd_type
    @SerializedName("S_IMG_URL")
    private String sImageUrl;       //s_img_url
    @SerializedName("M_IMG_URL")
    private String mImageUrl;       //m_img_url
    @SerializedName("M2_IMG_URL")
    private String m2ImageUrl;      //m2_img_url
    @SerializedName("M2_S_IMG_URL")
    private String m2sImageUrl;     //m2_s_img_url
    @SerializedName("M3_IMG_URL")
    private String m3ImageUrl;      //m3_img_url
    @SerializedName("M3_S_IMG_URL")
    private String m3sImageUrl;     //M3_S_IMG_URL
    @SerializedName("M4_IMG_URL")
    private String m4ImageUrl;      //m4_img_url
    @SerializedName("M4_S_IMG_URL")
    private String m4sImageUrl;     //M4_S_IMG_URL

    @SerializedName("M_S_IMG_URL")
    private String msImageUrl;     //M_S_IMG_URL
    @SerializedName("L_IMG_URL")
    private String lImageUrl;     //L_IMG_URL
    @SerializedName("L_S_IMG_URL")
    private String lsImageUrl;     //L_S_IMG_URL
    @SerializedName("S_S_IMG_URL")
    private String ssImageUrl;     //S_S_IMG_URL
    @SerializedName("MOBILE_STICKER_IMG_URL")
    private String mobileStickerImgUrl;

    @SerializedName("LINK_URL")
    private String linkUrl;         //link_url
    @SerializedName("DISCOUNT_PRICE")
    private String discountPrice;   //discount_price
    @SerializedName("GD_NM")
    private String gdNm;             //gd_nm
    @SerializedName("REVIEW_CNT")
    private String reviewCount;       //review_cnt
    @SerializedName("PRE_REVIEW_CNT")
    private String preReviewCount;    //pre_review_cnt
    /**
     * getDeliveryFlag hands this value back as it came in. The class itself never interprets it.
     */
    @SerializedName("DELIVERY_FLAG")
    private String deliveryFlag;    //delivery_flag  1. free 2. have.
    @SerializedName("DELIVERY_FEE")
    private String deliveryFee;     // delivery_fee
    @SerializedName("DISPLAY_SDATE")
    private String displaySDate;    //lms 전용
    @SerializedName("DISPLAY_EDATE")
    private String displayEDate;    //lms 전용
    @SerializedName("TIME_SALE_START_DT")
    private String timeSaleStartDate;//  타임세일시작일자
    @SerializedName("TIME_SALE_END_DT")
    private String timeSaleEndDate; //  타임세일종료일자
    @SerializedName("TIME_SALE_DISCOUNT_PRICE")
    private String timeSaledicountPrice; //	타임세일할인가격
    @SerializedName("TIME_SALE_LIMIT_REMAIN_CNT")
    private String timeSaleLimitRemainCount;//	남은수량
    @SerializedName("TIME_SALE_LIMIT_CNT")
    private String timeSaleLimitCount;//	한정수량
    @SerializedName("TIME_SALE_TIME_ZONE_START_DT")
    private String timeSaleTimeZoneStart;   //타임세일타임존 시작일시
    @SerializedName("TIME_SALE_TIME_ZONE_END_DT") // 타임세일타임존 종료일시
    private String timeSaleTimeZoneEnd;// 타임세일타임존 종료일시
    @SerializedName("TIME_SALE_TIME_ZONE") // 현재 타임세일타임존
    private String timeSaleTimeZone;// 현재 타임세일타임존
    @SerializedName("IMG_CONTENTS_NO") //이미지 컨텐츠 번호
    private String imageContentsNo;              //컨텐츠 이미지 번호
    @SerializedName("CTG") //gd_ctg
    private String ctg;
    @SerializedName("REDIRECT_URL")
    private String redirectUrl;
    @SerializedName("GOODS_AVG_POINT") // 상품평점.
    private String goodsAvgPoint;
    @SerializedName("PREMIER_YN")
    private String premierYn;    //  프리미어 딜 여부

    @SerializedName("PRIORITY")
    private String priority;    // 우선순위순
    @SerializedName("DISCOUNT_RATE")
    private String discountRate;
    @SerializedName("RECOMMEND_CNT")
    private String recommendCount;
    @SerializedName("RECOMMEND_RATE")
    private String recommendRate;
    @SerializedName("GROUP_DEALS_ON_YN")
    private String groupDealsOnYN;   // 딜 타입이 group 표현
    @SerializedName("SELLER_COUPON_YN")
    private String sellerCouponYN;
    @SerializedName("MAKER_NM")
    private String makerName;
    @SerializedName("BRAND_NM")
    private String brandName;
    @SerializedName("GROUP_LIMITED_OFFER_YN")
    private String groupLimitedOfferYN; //그룹한정딜 status

    @SerializedName("GROUP_PRICE_MAX_QTY")
    private String groupPriceMaxQty; // 최대수량
    @SerializedName("GROUP_PRICE_NOW_QTY")
    private String groupPriceNowQty; // 현재수량
    @SerializedName("GROUP_PRICE_MIN_QTY")
    private String groupPriceMinQty; // 최소수량
    @SerializedName("GROUP_PRICE")
    private String groupPrice; // 그룹딜 가격

    @SerializedName("DAY_CONTR_CNT")
    private String dayCount; // 일 누적 판매수
    @SerializedName("WEEK_CONTR_CNT")
    private String weekCount; // 주 누적 판매수
    @SerializedName("MONTH_CONTR_CNT")
    private String monthCount; // 월 누적 판매수

    @SerializedName("SHIP_FROM_NATION_CODE")
    private String shipFromNationCode;

    // 계산된 가격 사용
    @SerializedName("CAL_DEAL_PRICE") // 최종가격
    private String calDealPrice;

    /**
     * The CAL_ price values are returned as raw strings, unlike the price getters that return
     * double. They are null when the key is absent, and no number format is enforced.
     */
    @SerializedName("CAL_SELL_PRICE")
    private String calSellPrice; // 판매가격

    @SerializedName("CAL_DISCOUNT_PRICE") // 할인가격
    private String calDiscountPrice;

    @SerializedName("CAL_DISCOUNT_RATE") // 할인율
    private String calDiscountRate;

    /**
     * Only isSoldOut reads this flag. Sold-out state is never derived from soldCount or the
     * time-sale remaining count.
     */
    @SerializedName("CAL_SOLD_OUT_YN")
    private String calSoldOutYn;

    @SerializedName("ADULT_GOODS_YN")
    private String adultGoodsYN; // 19금 상품 여부


    public String getGdNo() {
        return gdNo;
    }

    public String getGdNm() {
        return gdNm;
    }

    /**
     * A null or "" value gives 0.0. "12900" gives 12900.0. A value such as "12,900", or one that
     * is only spaces, is not empty and makes Double.parseDouble throw NumberFormatException.
     */
    public double getRetailPrice() {
        return !TextUtils.isEmpty(retailPrice) ? Double.parseDouble(retailPrice) : 0;
    }

    /**
     * Uses the same null-or-empty-to-zero rule as getRetailPrice. An item with no SELL_PRICE key
     * reads as priced at 0.
     */
    public double getSellPrice() {
        return !TextUtils.isEmpty(sellPrice) ? Double.parseDouble(sellPrice) : 0;
    }

    /**
     * Uses the same parse rule. A missing DISCOUNT_PRICE reads as 0.0, which callers cannot tell
     * apart from an explicit zero discount.
     */
    public double getDiscountPrice() {
        return !TextUtils.isEmpty(discountPrice) ? Double.parseDouble(discountPrice) : 0;
    }

    /**
     * Uses the same parse rule as the other price getters, so 0.0 means either absent or zero.
     */
    public double getFinalPrice() {
        return !TextUtils.isEmpty(finalPrice) ? Double.parseDouble(finalPrice) : 0;
    }

    /**
     * A result of 0.0 cannot tell an absent fee from a fee that really is zero. The raw
     * getDeliveryFlag value is kept separately.
     */
    public double getDeliveryFee() {
        return !TextUtils.isEmpty(deliveryFee) ? Double.parseDouble(deliveryFee) : 0;
    }

    public String getDeliveryFlag() {
        return deliveryFlag;
    }

    public String getM3ImageUrl() {
        return m3ImageUrl;
    }

    public String getM4ImageUrl() {
        return m4ImageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    /**
     * Integer.parseInt accepts only whole numbers in int range. "3" gives 3, null gives 0, and
     * "3.0" or "3000000000" throws NumberFormatException.
     */
    public int getSoldCount() {
        return !TextUtils.isEmpty(soldCount) ? Integer.parseInt(soldCount) : 0;
    }

    public String getGdType() {
        return gdType;
    }

    /**
     * Uses the same int parse rule as getSoldCount, so a missing REVIEW_CNT gives 0.
     */
    public int getReviewCount() {
        return !TextUtils.isEmpty(reviewCount) ? Integer.parseInt(reviewCount) : 0;
    }

    /**
     * Uses the same int parse rule. A missing PRE_REVIEW_CNT gives 0.
     */
    public int getPreReviewCount() {
        return !TextUtils.isEmpty(preReviewCount) ? Integer.parseInt(preReviewCount) : 0;
    }

    public String getTimeSaleEndDate() {
        return timeSaleEndDate;
    }

    /**
     * Uses the same double parse rule as the other prices. A missing time-sale price gives 0.0.
     */
    public double getTimeSaledicountPrice() {
        return !TextUtils.isEmpty(timeSaledicountPrice) ? Double.parseDouble(timeSaledicountPrice) : 0;
    }

    /**
     * Returns 0 both when the key is missing and when nothing remains. A caller that needs to tell
     * these apart must look at the raw JSON.
     */
    public int getTimeSaleLimitRemainCount() {
        return !TextUtils.isEmpty(timeSaleLimitRemainCount) ? Integer.parseInt(timeSaleLimitRemainCount) : 0;
    }

    // auto redirect.
    public String getRedirectUrl() {
        return redirectUrl;
    }

    /**
     * Putting the constant first keeps a null field from throwing. Only uppercase "Y" gives true;
     * "y", "N" and null all give false.
     */
    public boolean getPremierYn() {
        return "Y".equals(premierYn);
    }

    /**
     * A missing PRIORITY reads as 0, so in any ordering by this value those items sit together
     * with items whose priority really is 0.
     */
    public int getPriority() {
        return !TextUtils.isEmpty(priority) ? Integer.parseInt(priority) : 0;
    }

    public String getCalDealPrice() {
        return this.calDealPrice;
    }

    public String getCalSellPrice() {
        return this.calSellPrice;
    }

    public String getCalDiscountPrice() {
        return this.calDiscountPrice;
    }

    /**
     * Uses the same exact "Y" rule as getPremierYn, applied to CAL_SOLD_OUT_YN.
     */
    public boolean isSoldOut() {
        return "Y".equals(this.calSoldOutYn);
    }

    /**
     * Only an exact "Y" in ADULT_GOODS_YN gives true. Any other value, or a missing key, gives
     * false.
     */
    public boolean getAdultGoodsYN() {
        return "Y".equals(this.adultGoodsYN);
    }

    /**
     * The three group quantity getters all use the int parse rule, returning 0 when the key is
     * missing and throwing on non-integer text.
     */
    public int getGroupPriceMaxQty() {
        return !TextUtils.isEmpty(groupPriceMaxQty) ? Integer.parseInt(groupPriceMaxQty) : 0;
    }

    public int getGroupPriceNowQty() {
        return !TextUtils.isEmpty(groupPriceNowQty) ? Integer.parseInt(groupPriceNowQty) : 0;
    }

    public int getGroupPriceMinQty() {
        return !TextUtils.isEmpty(groupPriceMinQty) ? Integer.parseInt(groupPriceMinQty) : 0;
    }

    public String getShipFromNationCode() {
        return shipFromNationCode;
    }

    public String getMobileStickerImgUrl() {
        return mobileStickerImgUrl;
    }
}
