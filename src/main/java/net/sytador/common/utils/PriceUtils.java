/*
 * Converts raw item prices into amounts and display strings in the app's chosen currency. The
 * currency code, label and label position are kept in the shared application info, and two
 * exchange rates are kept in preferences. changeCurrencyInfo writes both, and the calculators read
 * them back on every call. The sell and retail calculators take their fields from a search result
 * or a deal item. They choose a source field by goods type and auction state, multiply it by the
 * rate and round it per currency with priceCuttingCurrency. getCurrencyPrice then formats the
 * resulting number for display.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.MobileAppDealItem;
import net.sytador.common.utils.managers.PreferenceManager;

public class PriceUtils {

    /**
     * Chooses which old price fields the sell and retail calculators read when no precomputed
     * price string is given.
     */
    public enum GoodsType {
        timesale,
        dailydeal,
        normal,
    }

    /**
     * 할인하기 전 가격 0일 경우 할인가격만큼.. 변환
     *
     * @param retailPrice  할인가격 미사용시 사용하던 가격
     * @param sellPrice    할인가격 미사용시 사용하던 가격
     * @param discountRate 할인가격용
     * @param compareType  0이면 원가, 그 외에는 판매가 반환
     */
    public static double getDisplayPrice(double retailPrice, double sellPrice, double discountRate, int compareType) {
        // The third argument is used as an amount that is subtracted, not as a percentage. With a
        // discount, the pre-discount figure is the retail price, or the sell price when retail is
        // 0, and the discounted figure is sell minus discount. For example, retail 0, sell 100 and
        // discount 20 give 100 and 80. Without a discount, a retail figure is kept only when it is
        // above the sell price; otherwise it becomes 0.
        double compareValue = 0;
        double sell = retailPrice;
        double discountPrice = sellPrice;

        if (discountRate > 0) {//할인가격만 있을경우..
            compareValue = sellPrice;
            if (retailPrice != 0) {
                sell = retailPrice;
            } else {
                sell = compareValue;
            }
            if (sellPrice != 0) discountPrice = sellPrice - discountRate;
        } else { // 할인정보 없을 경우
            if (retailPrice > 0 && retailPrice > sellPrice) {
                sell = retailPrice;
                discountPrice = sellPrice;
            } else {
                sell = 0;
                discountPrice = sellPrice;
            }
        }

        // This overrides both branches above whenever the discount uses up the whole sell price,
        // or the sell price is 0 with no discount. For example, sell 50 and discount 50 return 0
        // for either compareType.
        if ((sellPrice - discountRate) <= 0) {
            sell = 0;
            discountPrice = 0;
        }

        if (compareType == 0) {//기존과 유사한 비교 int값 정보 할인가격이 없을때는 기존 가격을 사용한다.
            return sell;
        } else {
            return discountPrice;
        }
    }

    /**
     * A null or empty string is returned unchanged instead of parsed, and a non-numeric string
     * throws NumberFormatException to the caller. After formatting, only a trailing ".00" is
     * removed, so "1500" gives "1,500" plus the label, with no decimals.
     */
    public static String getCurrencyPrice(Context con, String price) {
        String result = "";
        if (!TextUtils.isEmpty(price)) {
            result = getCurrencyPrice(con, Double.parseDouble(price)).replaceAll("\\.00$", "");
        } else {
            result = price;
        }
        return result;
    }

    /**
     * The stored currency code chooses a locale, and that locale supplies only the pattern, the
     * grouping size and the fraction digits. The shared symbols then blank out the currency sign
     * and force ',' for grouping and '.' for decimals. The stored label is then put before or
     * after the number. A code that none of the cases list leaves the result as an empty string.
     */
    public static String getCurrencyPrice(Context con, double price) {
        String result = "";
        DecimalFormat dc = null;
        Locale gbLocale = null;
        // These symbols must be applied after getCurrencyInstance in each case, because setting
        // them replaces the locale's own sign and separators.
        DecimalFormatSymbols decimalSym = new DecimalFormatSymbols();
        decimalSym.setCurrencySymbol("");
        decimalSym.setGroupingSeparator(',');
        decimalSym.setDecimalSeparator('.');

        String nationCode = CommApplication.sApplicationInfo.getCurrencyCode();
        String currency = CommApplication.sApplicationInfo.getCurrency();
        switch (nationCode) {
            case "SGD": //SGD
                gbLocale = new Locale("en", "SG");
                dc = (DecimalFormat) DecimalFormat.getCurrencyInstance(gbLocale);
                dc.setDecimalFormatSymbols(decimalSym);
                result = dc.format(price);
                result = currency + result;
                break;
            case "JPY": //JPY
                gbLocale = new Locale("ja", "JP");
                dc = (DecimalFormat) DecimalFormat.getCurrencyInstance(gbLocale);
                // With zero fraction digits the amount rounds to whole units, so 1234.6 formats as
                // "1,235" before the label is appended.
                dc.setMaximumFractionDigits(0);
                dc.setDecimalFormatSymbols(decimalSym);
                result = dc.format(price);
                result = result + currency;
                break;
            case "CNY": //CNY
                gbLocale = new Locale("zh", "CN");
                dc = (DecimalFormat) DecimalFormat.getCurrencyInstance(gbLocale);
                dc.setDecimalFormatSymbols(decimalSym);
                // replace removes every literal ".00" substring, not only one at the end, so 12.00
                // becomes "12".
                result = dc.format(price).replace(".00", "");
                result = result + currency;
                break;
            case "TWD": //TWD
                gbLocale = new Locale("zh", "TW");
                dc = (DecimalFormat) DecimalFormat.getCurrencyInstance(gbLocale);
                dc.setDecimalFormatSymbols(decimalSym);
                result = dc.format(price).replace(".00", "");
                // Only for this one package name does the stored position decide placement. "A",
                // in any case, appends the label and any other value prefixes it. All other
                // packages append the label.
                if (con.getPackageName().equals("net.sytador.shopping.hub")) {
                    if ("A".equals(CommApplication.sApplicationInfo.getCurrencyPosition().toUpperCase())) {
                        result = result + currency;
                    } else {
                        result = currency + result;
                    }
                } else {
                    result = result + currency;
                }
                break;
            case "HKD": //HKD
                gbLocale = new Locale("zh", "HK");
                dc = (DecimalFormat) DecimalFormat.getCurrencyInstance(gbLocale);
                dc.setDecimalFormatSymbols(decimalSym);
                result = dc.format(price);
                result = currency + result;
                break;
            case "USD": //USD
                gbLocale = new Locale("en", "US");
                dc = (DecimalFormat) DecimalFormat.getCurrencyInstance(gbLocale);
                dc.setDecimalFormatSymbols(decimalSym);
                result = dc.format(price);
                result = currency + result;
                break;
            case "IDR"://IDR
                gbLocale = new Locale("in", "ID");
                dc = (DecimalFormat) DecimalFormat.getCurrencyInstance(gbLocale);
                dc.setMaximumFractionDigits(0);
                // Grouping changes to '.' while the decimal separator is also '.'. This is safe
                // only because zero fraction digits print no decimal point, so 1234567 formats as
                // "1.234.567".
                decimalSym.setGroupingSeparator('.');
                dc.setDecimalFormatSymbols(decimalSym);
                result = dc.format(price);
                result = currency + result;
                break;
            case "MYR"://MYR
                gbLocale = new Locale("ms", "MY");
                dc = (DecimalFormat) DecimalFormat.getCurrencyInstance(gbLocale);
                dc.setDecimalFormatSymbols(decimalSym);
                result = dc.format(price);
                // This is the only case that puts a space between the label and the number.
                result = currency + " " + result;
                break;
            case "PHP"://PHP
                gbLocale = new Locale("en", "PH");
                dc = (DecimalFormat) DecimalFormat.getCurrencyInstance(gbLocale);
                dc.setDecimalFormatSymbols(decimalSym);
                result = dc.format(price);
                result = currency + result;
                break;
            case "KRW"://KRW
                gbLocale = new Locale("ko", "KR");
                dc = (DecimalFormat) DecimalFormat.getCurrencyInstance(gbLocale);
                dc.setMaximumFractionDigits(0);
                dc.setDecimalFormatSymbols(decimalSym);
                // As with JPY, the fraction digits are set to 0 before the symbols are applied, so
                // KRW amounts always print as whole units followed by the label.
                result = dc.format(price);
                result = result + currency;
                break;
        }

        return result;
    }

    /**
     * 사용환율이 적용된 금액의 현지통화의 절삭처리
     * 인니, 한국의 경우 100단위 절삭(1900 -> 2000으로 처리)
     *
     * @param inputValue  입력값
     * @param nationCode  국가코드
     * @param cuttingType 1번 내림, 1번이 아닌 경우는 올림 적용(주의) | //1009 -> 1000
     */
    public static double priceCuttingCurrency(double inputValue, String nationCode, int cuttingType) {
        // Rounds a converted amount to the step each currency is shown in. cuttingType 1 rounds
        // down and any other value rounds up. For example, KRW 1901 with type 2 gives
        // ceil(19.01)*100 = 2000, and SGD 12.34 with type 1 gives floor(123.4)/10 = 12.3.
        double returnValue = 0;
        if (nationCode.equals("IDR") || nationCode.equals("KRW")) {
            if (cuttingType == 1) {
                returnValue = Math.floor(inputValue / 100) * 100;
            } else {
                returnValue = Math.ceil(inputValue / 100) * 100;
            }
        } else if (nationCode.equals("SGD") || nationCode.equals("MYR") || nationCode.equals("USD") || nationCode.equals("CNY")
                || nationCode.equals("HKD")) {
            if (cuttingType == 1) {
                returnValue = Math.floor(inputValue * 10) / 10.0;
            } else {
                returnValue = Math.ceil(inputValue * 10) / 10.0;
            }
        } else {
            if (cuttingType == 1) {
                returnValue = Math.floor(inputValue);
            } else {
                returnValue = Math.ceil(inputValue);
            }
        }
        return returnValue;
    }

    /**
     * 국가별 할인률 계산
     *
     * @param retailPrice 원가
     * @param sellPrice   판매가
     * @return 할인률
     */
    public static int discountRateByNation(double retailPrice, double sellPrice) {
        // Returns the percentage off retail, rounded to the nearest integer, or 0 when retail is
        // not positive. Any percentage below 10, including a negative one when sell is above
        // retail, is reported as 0. For example, retail 200 and sell 150 give 25, while retail 100
        // and sell 95 give 5, which becomes 0.
        int discountRate = 0;
        try {
            if (retailPrice > 0) {
                discountRate = (int) Math.round((retailPrice - sellPrice) / retailPrice * 100);
            } else {
                return discountRate;
            }
            float value = discountRate;
            if (value < 10) value = 0;
            discountRate = (int) value;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return discountRate;
    }

    public static double calculateSellPrice(Context con, SytadorSearchAPIResult recommendItem, GoodsType goodsType) {
        // The auction flag comes from isAuction, so a search result with a negative blind time
        // takes the auction branch and yields -1.
        return PriceUtils.calculateSellPrice(con, goodsType, recommendItem.getCalSellPrice(), recommendItem.getCalDiscountPrice(), recommendItem.getFinalPrice(),
                recommendItem.getRetailPrice(), recommendItem.getSellPrice(), recommendItem.getDiscountPrice(), recommendItem.getTimeSaleDiscountPrice(), recommendItem.getBlindTime(), recommendItem.getSuccBidPossPrice(), PriceUtils.isAuction(recommendItem));
    }

    public static double calculateSellPrice(Context con, MobileAppDealItem dealItem, GoodsType goodsType) {
        // Deal items never take the auction branch, because blind time and auction price are
        // passed as 0 and the flag as false.
        return PriceUtils.calculateSellPrice(con, goodsType, dealItem.getCalSellPrice(), dealItem.getCalDiscountPrice(), dealItem.getFinalPrice(),
                dealItem.getRetailPrice(), dealItem.getSellPrice(), dealItem.getDiscountPrice(), dealItem.getTimeSaledicountPrice(), 0, 0.0, false);
    }

    /**
     * 현지통화 판매가 계산
     *
     * @param finalPrice       보조판매용 가격
     * @param oldRetailPrice   할인가격 미사용시 사용하던 기존 원가
     * @param oldSellPrice     할인가격 미사용시 사용하던 기존 판매가격
     * @param oldDiscountPrice 할인가격 미사용시 사용하던 기존 할인가격
     * @param blindTime        경매남은시간
     * @param succPicPosPrice  경매 가격
     */
    private static double calculateSellPrice(Context con, GoodsType goodsType, String calSellPrice, String calDiscountPrice, double finalPrice, double oldRetailPrice,
                                             double oldSellPrice, double oldDiscountPrice, double timeSaleDiscountPrice, int blindTime, double succPicPosPrice, boolean isAuction) {
        // A precomputed sell string takes priority. It is parsed, converted, and reduced by the
        // sum of the converted discounts. Otherwise the source is, in this order: the auction
        // price, a positive finalPrice, then the fields for the goods type. Sell-side amounts
        // always round up (type 2) and discounts always round down (type 1). A rate of 0 or 1
        // passes every amount through unconverted.
        double sellPrice = 0;
        String nationCode = CommApplication.sApplicationInfo.getCurrencyCode();
        float exchangeRate = PreferenceManager.getInstance(con).getFloat("currencyExchangeRate");
        // finalPrice is converted first because it is also the fallback when the sell string fails
        // to parse.
        if (exchangeRate != 1 && exchangeRate != 0 && isAuction == false) {
            finalPrice = priceCuttingCurrency(finalPrice * exchangeRate, nationCode, 2);
        }
        if (!TextUtils.isEmpty(calSellPrice)) {
            try {
                double currencySellPrice = Double.parseDouble(calSellPrice);

                // 현지통화 할인금액 계산
                double currencyDiscountPrice = getTotalDiscountPrice(calDiscountPrice, exchangeRate, nationCode);
                // Auction items skip conversion of the parsed sell price on this path.
                if (exchangeRate != 1 && exchangeRate != 0 && isAuction == false) {
                    currencySellPrice = priceCuttingCurrency(currencySellPrice * exchangeRate, nationCode, 2);
                }
                // For example, at rate 2 under KRW, sell "1050" and discounts "120,30" give
                // ceil(21.0)*100 = 2100 minus (floor(2.4)*100 + floor(0.6)*100) = 200, which is
                // 1900.
                sellPrice = currencySellPrice - currencyDiscountPrice;
            } catch (Exception e) {
                e.printStackTrace();
                // A malformed sell string falls back to finalPrice, which has already been
                // converted.
                sellPrice = finalPrice;
            }
        } else {
            // 경매의 경우 경매 가격에 환율적용
            if (isAuction) {
                // A non-negative blind time yields the converted auction price. A negative one
                // yields -1 instead of a price.
                if (blindTime >= 0) {
                    sellPrice = succPicPosPrice;
                    if (exchangeRate != 1 && exchangeRate != 0) {
                        sellPrice = priceCuttingCurrency(sellPrice * exchangeRate, nationCode, 2);
                    }
                } else {
                    sellPrice = -1;
                }
            } else if (finalPrice > 0) {
                sellPrice = finalPrice;
            } else if (goodsType == GoodsType.timesale) {
                // For time sales, the old sell price is the base and the time-sale discount
                // replaces the old one. For example, sell 5000 and discount 500 at a unit rate
                // give 4500.
                oldDiscountPrice = timeSaleDiscountPrice;
                oldRetailPrice = oldSellPrice;
                if (exchangeRate != 1 && exchangeRate != 0) {
                    oldRetailPrice = priceCuttingCurrency(oldRetailPrice * exchangeRate, nationCode, 2);
                    oldDiscountPrice = priceCuttingCurrency(oldDiscountPrice * exchangeRate, nationCode, 1);
                }
                sellPrice = oldRetailPrice - oldDiscountPrice;
            } else if (goodsType == GoodsType.dailydeal) {
                // Without a positive discount, the retail base is zeroed, so a daily deal with a 0
                // discount prices at 0.
                if (oldDiscountPrice <= 0) oldRetailPrice = 0;
                if (exchangeRate != 1 && exchangeRate != 0) {
                    oldRetailPrice = priceCuttingCurrency(oldRetailPrice * exchangeRate, nationCode, 2);
                    oldDiscountPrice = priceCuttingCurrency(oldDiscountPrice * exchangeRate, nationCode, 1);
                }
                sellPrice = oldRetailPrice - oldDiscountPrice;
            } else {
                // Normal goods convert all three figures first. getDisplayPrice then picks the
                // discounted figure, so its zero and no-discount rules apply to the converted
                // values.
                if (exchangeRate != 1 && exchangeRate != 0) {
                    oldRetailPrice = priceCuttingCurrency(oldRetailPrice * exchangeRate, nationCode, 2);
                    oldSellPrice = priceCuttingCurrency(oldSellPrice * exchangeRate, nationCode, 2);
                    oldDiscountPrice = priceCuttingCurrency(oldDiscountPrice * exchangeRate, nationCode, 1);
                }
                sellPrice = getDisplayPrice(oldRetailPrice, oldSellPrice, oldDiscountPrice, 1);
            }
        }
        return sellPrice;
    }

    /**
     * Each comma-separated discount is converted and rounded down on its own before adding, so
     * rounding is per entry and not on the total. A null string or any unparsable entry, including
     * an empty one, makes the whole sum 0 rather than a partial sum.
     */
    private static double getTotalDiscountPrice(String calDiscountPrice, float exchangeRate, String nationCode) {
        double totalDiscount = 0;
        try {
            String[] discountPriceArray = calDiscountPrice.split(",");
            for (String discount : discountPriceArray) {
                double discountPrice = Double.parseDouble(discount);
                if (exchangeRate != 1 && exchangeRate != 0) {
                    discountPrice = priceCuttingCurrency(discountPrice * exchangeRate, nationCode, 1);
                }
                totalDiscount += discountPrice;
            }
        } catch (Exception e) {
            e.printStackTrace();
            totalDiscount = 0;
        }
        return totalDiscount;
    }

    public static double calculateMainSellPrice(Context con, double finalPrice, String calSellPrice, String calDiscountPrice) {
        // Applies the same precedence as the string branch of calculateSellPrice, but with no
        // auction handling. On a parse failure, the finalPrice that was already converted is
        // returned.
        String nationCode = CommApplication.sApplicationInfo.getCurrencyCode();
        float exchangeRate = PreferenceManager.getInstance(con).getFloat("currencyExchangeRate");
        if (exchangeRate != 1 && exchangeRate != 0) {
            finalPrice = priceCuttingCurrency(finalPrice * exchangeRate, nationCode, 2);
        }
        try {
            if (!TextUtils.isEmpty(calSellPrice)) {
                double currencySellPrice = Double.parseDouble(calSellPrice);

                // 현지통화 할인금액 계산
                double currencyDiscountPrice = getTotalDiscountPrice(calDiscountPrice, exchangeRate, nationCode);
                if (exchangeRate != 1 && exchangeRate != 0) {
                    currencySellPrice = priceCuttingCurrency(currencySellPrice * exchangeRate, nationCode, 2);
                }
                finalPrice = currencySellPrice - currencyDiscountPrice;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalPrice;
    }

    /**
     * 현지통화 원가 계산
     */
    public static double calculateRetailPrice(Context con, SytadorSearchAPIResult item, GoodsType goodsType) {
        // A non-blank auction kind makes the shared calculator return 0.
        return PriceUtils.calculateRetailPrice(con, goodsType, item.getCalDealPrice(), item.getRetailPrice(), item.getSellPrice(), item.getDiscountPrice(), item.getAuctionKind());
    }

    public static double calculateRetailPrice(Context con, MobileAppDealItem item, GoodsType goodsType) {
        // Deal items pass an empty auction kind, so their retail price is always computed.
        return PriceUtils.calculateRetailPrice(con, goodsType, item.getCalDealPrice(), item.getRetailPrice(), item.getSellPrice(), item.getDiscountPrice(), "");
    }

    // 경매 상품은 원가 0
    private static double calculateRetailPrice(Context con, GoodsType goodsType, String calDealPrice, double oldRetailPrice, double oldSellPrice, double oldDiscountPrice, String auctionKind) {
        // With a blank or null auction kind, the base is the parsed deal-price string when one is
        // present, or 0 if that string fails to parse. Otherwise, timesale uses the sell price,
        // dailydeal uses the retail price only when the discount is positive, and normal goods use
        // getDisplayPrice's pre-discount figure. Unlike the sell side, the fields are chosen
        // before conversion, and the base is then rounded up.
        double retailPrice = 0;

        if (TextUtils.isEmpty(auctionKind) || TextUtils.isEmpty(auctionKind.trim())) {
            String nationCode = CommApplication.sApplicationInfo.getCurrencyCode();
            float exchangeRate = PreferenceManager.getInstance(con).getFloat("currencyExchangeRate");
            if (!TextUtils.isEmpty(calDealPrice)) {
                try {
                    retailPrice = Double.parseDouble(calDealPrice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (goodsType == GoodsType.timesale) {
                    retailPrice = oldSellPrice;
                } else if (goodsType == GoodsType.dailydeal) {
                    retailPrice = oldRetailPrice;
                    if (oldDiscountPrice <= 0) retailPrice = 0;
                } else {
                    retailPrice = getDisplayPrice(oldRetailPrice, oldSellPrice, oldDiscountPrice, 0);
                }
            }

            if (exchangeRate != 1 && exchangeRate != 0) {
                retailPrice = priceCuttingCurrency(retailPrice * exchangeRate, nationCode, 2);
            }
        }
        return retailPrice;
    }

    /**
     * An item with a non-blank auction kind counts as an auction when its blind time is negative,
     * or when its benefit string has three or more characters and the third is not "N". For
     * example, "YYN" alone gives false and "YYY" gives true.
     */
    public static boolean isAuction(SytadorSearchAPIResult mItemObj) {
        if (!TextUtils.isEmpty(mItemObj.getAuctionKind()) && !TextUtils.isEmpty(mItemObj.getAuctionKind().trim())) {
            if (mItemObj.getBlindTime() < 0) {
                return true;
            }
            int length = mItemObj.getAuctionBenefit().length();
            if (length >= 3 && !mItemObj.getAuctionBenefit().substring(2, 3).equals("N")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Multiplies by the USD rate in float precision and prints two decimals using the default
     * locale's format. An empty, unparsable or near-zero result gives "". For example, "1000" at
     * rate 0.00075 gives "0.75".
     */
    public static String getExchangePriceToUSD(Context con, String price) {
        String result;

        if (TextUtils.isEmpty(price)) {
            return "";
        }

        try {
            float sellP = Float.parseFloat(price);
            float exchangeRate = PreferenceManager.getInstance(con).getFloat("currencyExchangeRateToUSD");
            sellP = sellP * exchangeRate;

            // gapZero only checks whether the amount is still above 0 after rounding to cents; the
            // output is formatted from sellP itself.
            float gapZero = Math.round(sellP * 100) / 100.0f;

            if (gapZero > 0)
                result = String.format("%.2f", sellP);
            else
                result = "";
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }

        return result;
    }

    /**
     * Parses in float precision, converts with the main rate and rounds up per currency, returning
     * Double.toString text such as "2000.0". This applies the rate even when it is 0 or 1, unlike
     * the sell calculators.
     */
    public static String getExchangePrice(Context con, String price) {
        String result;

        if (TextUtils.isEmpty(price)) {
            return "";
        }

        try {
            String nationCode = CommApplication.sApplicationInfo.getCurrencyCode();
            double sellP = Float.parseFloat(price);
            float exchangeRate = PreferenceManager.getInstance(con).getFloat("currencyExchangeRate");
            sellP = priceCuttingCurrency(sellP * exchangeRate, nationCode, 2);
            result = Double.toString(sellP);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            result = "";
        }

        return result;
    }

    /**
     * Stores the rate pair for the chosen code under the two preference keys: first is the main
     * rate and second is the USD rate. Both fall back to 1 when the code is not in the map. It
     * then records the code, the label and the position in the shared application info. If either
     * map is null, nothing is written.
     */
    public static void changeCurrencyInfo(Context con, CurrencyDataHelper currencyDataHelper, String currencyCode, String currency) {
        HashMap<String, String> codeMap = currencyDataHelper.getCurrencyCodeMap();
        HashMap<String, Pair<Float, Float>> exchangeMap = currencyDataHelper.getCurrencyMap();

        if (codeMap != null && exchangeMap != null) {
            float exchangeRate = 1f;
            float exchangeRateToUsd = 1f;
            if (exchangeMap.get(currencyCode) != null) {
                exchangeRate = exchangeMap.get(currencyCode).first;
                exchangeRateToUsd = exchangeMap.get(currencyCode).second;
            }

            PreferenceManager.getInstance(con).putFloat("currencyExchangeRate", exchangeRate);
            PreferenceManager.getInstance(con).putFloat("currencyExchangeRateToUSD", exchangeRateToUsd);

        } else {
            return;
        }

        CommApplication.sApplicationInfo.setCurrencyCode(currencyCode);
        // An empty or null label is replaced by the label that the code map holds for this code.
        currency = TextUtils.isEmpty(currency) ? codeMap.get(currencyCode) : currency;
        CommApplication.sApplicationInfo.setCurrency(currency);
        CommApplication.sApplicationInfo.setCurrencyPosition(currencyDataHelper.getCurrencyPositionMap().get(currencyCode));
    }
}
