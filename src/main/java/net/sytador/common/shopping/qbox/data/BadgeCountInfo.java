/*
 * Parses a comma-separated string of badge counts into nine int fields by position: index 0 is the
 * message count, 1 shopping, 2 refund, 3 today's views, 4 to 6 the three qsquare counts, 7 auction
 * and 8 available tickets. QboxViewInfo.setItemsCount reads them through the package-private
 * getters. A missing trailing value leaves its field at 0.
 */
package net.sytador.common.shopping.qbox.data;

import android.text.TextUtils;

import net.sytador.common.utils.QMathUtils;

public class BadgeCountInfo {

    private String separator = ",";

    private int messageCount;
    private int shoppingCount;
    private int refundCount;
    private int todaysViewCount;
    private int qsquareItemsCount;
    private int qsquareSoldCount;
    private int qsquareBuyCount;
    private int auctionCount;
    private int ticketAvailableCount;

    int getMessageCount() {
        return messageCount;
    }

    int getShoppingCount() {
        return shoppingCount;
    }

    int getRefundCount() {
        return refundCount;
    }

    int getTodaysViewCount() {
        return todaysViewCount;
    }

    int getQsquareItemsCount() {
        return qsquareItemsCount;
    }

    int getQsquareSoldCount() {
        return qsquareSoldCount;
    }

    int getQsquareBuyCount() {
        return qsquareBuyCount;
    }

    int getAuctionCount() {
        return auctionCount;
    }

    int getTicketAvailableCount() {
        return ticketAvailableCount;
    }

    /**
     * Null or empty input leaves every count at 0. Example: "3,5,1" has length 3, so case 3 sets
     * refundCount=1, falls through to set shoppingCount=5, and then messageCount=3 is set after
     * the switch.
     */
    public BadgeCountInfo(String count) {
        if (TextUtils.isEmpty(count)) {
            return;
        }

        String[] counts = count.split(separator);

        if (counts == null) {
            return;
        }

        // Fields are filled from the last present value down; unexpected lengths are ignored
        switch (counts.length) {
            // A single value skips every case body, so only messageCount is set, below the switch.
            case 1:
                break;
            case 9:
                ticketAvailableCount = toInt(counts[8]);
            case 8:
                auctionCount = toInt(counts[7]);
            case 7:
                qsquareBuyCount = toInt(counts[6]);
            case 6:
                qsquareSoldCount = toInt(counts[5]);
            case 5:
                qsquareItemsCount = toInt(counts[4]);
            case 4:
                todaysViewCount = toInt(counts[3]);
            case 3:
                refundCount = toInt(counts[2]);
            case 2:
                shoppingCount = toInt(counts[1]);
                break;
            // More than nine values returns before messageCount is set, so all counts stay 0. A
            // string of only commas splits to length 0 and also ends here.
            default:
                return;
        }
        messageCount = toInt(counts[0]);
    }

    private int toInt(String t) {
        return QMathUtils.parseInt(t);
    }
}
