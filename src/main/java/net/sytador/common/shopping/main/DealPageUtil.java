/*
 * Maps deal page URLs to one-letter page type codes, maps those codes to tracking codes, and maps
 * URLs to referer page numbers. getDealPageType and getRefererPageNoByUrl test the same five paths
 * in the same order, and the first path that matches decides the result. getTrackingCodeByPageType
 * takes the code that getDealPageType returns. An unmatched path or type gives an empty string.
 */
package net.sytador.common.shopping.main;

import net.sytador.qlibrary.utils.UriChecker;

public class DealPageUtil {
    public static final String TYPE_TIME_SALE = "T";
    public static final String TYPE_DAILY_DEAL = "D";
    public static final String TYPE_GROUP_BUY = "G";
    public static final String TYPE_QPRIME = "P";
    public static final String TYPE_REWARD = "R";

    /**
     * Keys for Intent extras; the sender and the reader of an Intent must use the same constant.
     */
    public static final String INTENT_PAGE_TYPE = "pageType";
    public static final String INTENT_START_PAGE = "startPage";
    public static final String INTENT_TOTAL_SEARCH = "keyword";
    public static final String INTENT_SECTION_SEARCH = "sectionKeyword";
    public static final String INTENT_SECTION_SEARCH_INFO = "sectionSearchInfo";

    /**
     * For example, a URL whose path is the DailyDeal page gives "D", and a URL matching none of
     * the five paths gives "".
     */
    public static String getDealPageType(UriChecker uriChecker) {
        return uriChecker.hasTargetPath("/gmkt.inc/Mobile/Deal/TimeSale.aspx") ? TYPE_TIME_SALE
                : uriChecker.hasTargetPath("/gmkt.inc/Mobile/Deal/DailyDeal.aspx") ? TYPE_DAILY_DEAL
                : uriChecker.hasTargetPath("/gmkt.inc/Mobile/Deal/GroupBuy.aspx") ? TYPE_GROUP_BUY
                : uriChecker.hasTargetPath("/gmkt.inc/mobile/express/prime.aspx") ? TYPE_QPRIME
                : uriChecker.hasTargetPath("/gmkt.inc/mobile/Qtalk/Rank/Reward.aspx") ? TYPE_REWARD
                : "";
    }

    public static String getTrackingCodeByPageType(String pageType) {
        String trackingCode;
        // A string switch compares with equals, so a null pageType throws NullPointerException
        // here.
        switch (pageType) {
            case TYPE_TIME_SALE:
                trackingCode = "2724";
                break;
            case TYPE_DAILY_DEAL:
                trackingCode = "2725";
                break;
            case TYPE_GROUP_BUY:
                trackingCode = "2726";
                break;
            case TYPE_QPRIME:
                trackingCode = "2727";
                break;
            case TYPE_REWARD:
                trackingCode = "2728";
                break;
            // Unknown or empty types, including the "" that getDealPageType returns, give an empty
            // tracking code.
            default:
                trackingCode = "";
        }
        return trackingCode;
    }

    /**
     * Builds its own UriChecker from the raw url, whereas getDealPageType takes one that is
     * already built.
     */
    public static String getRefererPageNoByUrl(String url) {
        UriChecker uriChecker = new UriChecker(url);
        return uriChecker.hasTargetPath("/gmkt.inc/Mobile/Deal/TimeSale.aspx") ? "486"
                : uriChecker.hasTargetPath("/gmkt.inc/Mobile/Deal/DailyDeal.aspx") ? "482"
                : uriChecker.hasTargetPath("/gmkt.inc/Mobile/Deal/GroupBuy.aspx") ? " 484"
                : uriChecker.hasTargetPath("/gmkt.inc/mobile/express/prime.aspx") ? "2697"
                : uriChecker.hasTargetPath("/gmkt.inc/mobile/Qtalk/Rank/Reward.aspx") ? "2390"
                : "";
    }

}
