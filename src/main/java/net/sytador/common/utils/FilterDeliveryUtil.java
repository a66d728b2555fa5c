/*
 * Builds and parses a delivery-filter string that starts with fixed-position flag characters and
 * continues with bar-separated fields. getFilterDelivery assembles it from eight booleans and a
 * nation name, and the is* readers and getDeliveryNation read an existing string back. Each
 * getFilterDeliveryChange* method reads all eight flags and the nation, flips one flag and
 * rebuilds the string, so the builder and the readers must agree on every position and token.
 * Domestic detection and output both depend on the contents site code in
 * CommApplication.sApplicationInfo. With every flag off the result is "NNNNNANNNNA||||||".
 */
package net.sytador.common.utils;

import android.text.TextUtils;

import net.sytador.common.CommApplication;

/**
 * Layout produced by getFilterDelivery: indices 0–4 free flag, 5–6 "AN", 7 store pickup, 8–9
 * bargain, 10 express, 11 e-ticket "Y" or the first bar, then nation, quality and basis fields,
 * each followed by a bar, and two empty trailing fields.
 */
public class FilterDeliveryUtil {

    //Filter 설정시 delivery Nation만 변경
    public static String getFilterDeliveryAddNation(String deliveryName, String filterDelivery) {
        // deliveryName must be non-null; "south korea" in any case becomes "Korea" and "all"
        // clears the nation field.
        String nationName = deliveryName;

        if (deliveryName.equalsIgnoreCase("south korea")) {
            nationName = "Korea";
        } else if (deliveryName.equalsIgnoreCase("all")) {
            nationName = "";
        }

        String currentFilter = "";

        if (!TextUtils.isEmpty(filterDelivery)) {
            // Only the text between the first and second bar is replaced; for
            // "NNNNNANNNNA|Japan|quick||||" and "Malaysia" the result is
            // "NNNNNANNNNA|Malaysia|quick||||".
            int firstBarIndex = filterDelivery.indexOf("|");
            int secondBarIndex = filterDelivery.indexOf("|", firstBarIndex + 1);

            // When there is no bar, the second search also starts at 0 and returns -1, so the
            // whole string is kept and "|" plus the nation is appended.
            if (firstBarIndex >= 0) {
                currentFilter = filterDelivery.substring(0, firstBarIndex + 1) + nationName;
            } else {
                currentFilter = filterDelivery;
            }

            if (secondBarIndex >= 0) {
                currentFilter += filterDelivery.substring(secondBarIndex, filterDelivery.length());
            } else {
                currentFilter += "|" + nationName;
            }

        } else if (!TextUtils.isEmpty(nationName)) {
            // An empty filter with a non-empty nation gets the all-off prefix and six bars; if
            // both are empty the result is "".
            currentFilter = "NNNNNANNNNA|" + nationName + "|||||";
        }

        return currentFilter;
    }

    //express(Qx) click시 changer Qx
    public static String getFilterDeliveryChangeQx(String filterDelivery) {
        // Every flag is re-derived from the string, so a flag that the readers cannot detect in
        // the input is written back as off.
        boolean isFree = isFree(filterDelivery);
        boolean isStorePickUp = isStorePickUp(filterDelivery);
        // If the nation field holds the site's domestic name, isDomestic is true and the rebuild
        // writes getDomesticName() again, so the nation survives the round trip.
        boolean isDomestic = isDomestic(filterDelivery);
        boolean isQuality = isQuality(filterDelivery);
        boolean isBargain = isBargainItem(filterDelivery);
        boolean isEticket = isTicket(filterDelivery);
        boolean isExpress = isQxDelivery(filterDelivery);
        boolean isDeal = isDeal(filterDelivery);

        String deliveryNation = getDeliveryNation(filterDelivery);

        isExpress = !isExpress;

        return getFilterDelivery(isFree, isStorePickUp, isDomestic, isQuality, isBargain, isEticket, isExpress, isDeal, deliveryNation);
    }

    //Qs(speed) click시 changer Qs
    public static String getFilterDeliveryChangeQs(String filterDelivery) {
        boolean isFree = isFree(filterDelivery);
        boolean isStorePickUp = isStorePickUp(filterDelivery);
        boolean isDomestic = isDomestic(filterDelivery);
        boolean isQuality = isQuality(filterDelivery);
        boolean isBargain = isBargainItem(filterDelivery);
        boolean isEticket = isTicket(filterDelivery);
        boolean isExpress = isQxDelivery(filterDelivery);
        boolean isDeal = isDeal(filterDelivery);

        String deliveryNation = getDeliveryNation(filterDelivery);

        // Quality is detected only by the "quick" token that getQualityFilter writes into the
        // third field.
        isQuality = !isQuality;

        return getFilterDelivery(isFree, isStorePickUp, isDomestic, isQuality, isBargain, isEticket, isExpress, isDeal, deliveryNation);
    }

    //StorePickUp click시 changer Store PickUp
    public static String getFilterDeliveryChangeStorePickUp(String filterDelivery) {
        boolean isFree = isFree(filterDelivery);
        boolean isStorePickUp = isStorePickUp(filterDelivery);
        boolean isDomestic = isDomestic(filterDelivery);
        boolean isQuality = isQuality(filterDelivery);
        boolean isBargain = isBargainItem(filterDelivery);
        boolean isEticket = isTicket(filterDelivery);
        boolean isExpress = isQxDelivery(filterDelivery);
        boolean isDeal = isDeal(filterDelivery);

        String deliveryNation = getDeliveryNation(filterDelivery);

        // Store pickup is read from index 7 and written back there by getStorePickUpFilter.
        isStorePickUp = !isStorePickUp;

        return getFilterDelivery(isFree, isStorePickUp, isDomestic, isQuality, isBargain, isEticket, isExpress, isDeal, deliveryNation);
    }

    //Deal click시 changer Deal
    public static String getFilterDeliveryChangeDeal(String filterDelivery) {
        boolean isFree = isFree(filterDelivery);
        boolean isStorePickUp = isStorePickUp(filterDelivery);
        boolean isDomestic = isDomestic(filterDelivery);
        boolean isQuality = isQuality(filterDelivery);
        boolean isBargain = isBargainItem(filterDelivery);
        boolean isEticket = isTicket(filterDelivery);
        boolean isExpress = isQxDelivery(filterDelivery);
        boolean isDeal = isDeal(filterDelivery);

        String deliveryNation = getDeliveryNation(filterDelivery);

        // Deal is detected by the exact "PD GB TD" token, so a basis field holding only some of
        // these codes reads as off and is cleared on rebuild.
        isDeal = !isDeal;

        return getFilterDelivery(isFree, isStorePickUp, isDomestic, isQuality, isBargain, isEticket, isExpress, isDeal, deliveryNation);
    }

    //Free click시 changer Free
    public static String getFilterDeliveryChangeFree(String filterDelivery) {
        boolean isFree = isFree(filterDelivery);
        boolean isStorePickUp = isStorePickUp(filterDelivery);
        boolean isDomestic = isDomestic(filterDelivery);
        boolean isQuality = isQuality(filterDelivery);
        boolean isBargain = isBargainItem(filterDelivery);
        boolean isEticket = isTicket(filterDelivery);
        boolean isExpress = isQxDelivery(filterDelivery);
        boolean isDeal = isDeal(filterDelivery);

        String deliveryNation = getDeliveryNation(filterDelivery);

        // Free is detected by "YNNNN" appearing anywhere in the string, not only at the start.
        isFree = !isFree;

        return getFilterDelivery(isFree, isStorePickUp, isDomestic, isQuality, isBargain, isEticket, isExpress, isDeal, deliveryNation);
    }

    //E-Ticket click시 changer E-Ticket
    public static String getFilterDeliveryChangeEticket(String filterDelivery) {
        boolean isFree = isFree(filterDelivery);
        boolean isStorePickUp = isStorePickUp(filterDelivery);
        boolean isDomestic = isDomestic(filterDelivery);
        boolean isQuality = isQuality(filterDelivery);
        boolean isBargain = isBargainItem(filterDelivery);
        boolean isEticket = isTicket(filterDelivery);
        boolean isExpress = isQxDelivery(filterDelivery);
        boolean isDeal = isDeal(filterDelivery);

        String deliveryNation = getDeliveryNation(filterDelivery);

        // Turning the e-ticket flag on adds one character before the first bar, which shifts every
        // later field by one.
        isEticket = !isEticket;

        return getFilterDelivery(isFree, isStorePickUp, isDomestic, isQuality, isBargain, isEticket, isExpress, isDeal, deliveryNation);
    }

    /**
     * All flags off and an empty nation, giving "NNNNNANNNNA||||||".
     */
    public static String getDefaultFilterDelivery() {
        return getFilterDelivery(false, false, false, false, false, false, false, false, "");
    }

    public static String getFilterDelivery(boolean isFree, boolean isStorePickUp, boolean isDomestic, boolean isQuality, boolean isBargain, boolean isEticket, boolean isExpress, boolean isDeal, String nation) {
        StringBuilder filterBuilder = new StringBuilder();

        filterBuilder.append(getFreeFilter(isFree));
        filterBuilder.append(getShippingText());
        filterBuilder.append(getStorePickUpFilter(isStorePickUp));
        filterBuilder.append(getBargainItem(isBargain)); //Bargain Filter
        filterBuilder.append(getQxDeliveryFilter(isExpress));
        filterBuilder.append(getEticketFilter(isEticket));
        // When isDomestic is true the nation argument is ignored and the site's domestic name is
        // written instead.
        filterBuilder.append("|").append(getDomesticFilter(isDomestic, nation)).append("|");
        filterBuilder.append(getQualityFilter(isQuality)).append("|");
        // The trailing "|||" closes the basis field and leaves two empty fields, giving six bars
        // in total.
        filterBuilder.append(getBasisType(isDeal)).append("|||");

        return filterBuilder.toString();
    }

    /**
     * Returns "PD GB TD" when isDeal is true and "" otherwise; the trim only drops the separators
     * added after each code.
     */
    private static String getBasisType(boolean isDeal) {
        StringBuilder filterBuilder = new StringBuilder();

        if (isDeal) {
            filterBuilder.append("PD").append(" ");
            filterBuilder.append("GB").append(" ");
            filterBuilder.append("TD");
        }

        String deliveryFilter = filterBuilder.toString().trim();

        if (TextUtils.isEmpty(deliveryFilter)) {
            deliveryFilter = "";
        }

        return deliveryFilter;
    }

    //free shipping filter
    private static String getFreeFilter(boolean isFree) {
        // Always five characters, so the fixed positions read by the is* methods stay aligned.
        return isFree ? "YNNNN" : "NNNNN";
    }

    /**
     * nation must be non-null; "all" in any case becomes an empty field.
     */
    private static String getDomesticFilter(boolean isDomestic, String nation) {
        String nationName = nation;

        if (nation.equalsIgnoreCase("all")) {
            nationName = "";
        }

        return isDomestic ? getDomesticName() : nationName;
    }

    private static String getBargainItem(boolean isBargain) {
        // Its second character lands at index 9, which isBargainItem reads.
        return isBargain ? "NY" : "NN";
    }   // Y:bargain, N:All

    //global express filter
    private static String getQxDeliveryFilter(boolean isExpress) {
        // Written at index 10; "A" marks the flag as off.
        return isExpress ? "Y" : "A";
    }

    //E-ticket filter
    private static String getEticketFilter(boolean isEticket) {
        // Empty when off, so index 11 then holds the first bar, which isTicket does not read as
        // "Y".
        return isEticket ? "Y" : "";
    }

    //domestic filter
    public static String getDomesticName() {
        // Unlisted site codes give "", just as "us" does, and an empty name makes isDomestic
        // return false.
        String nationName = "";

        if (CommApplication.sApplicationInfo.getContentsSiteCode().equals("sg")) {
            nationName = "Singapore";
        } else if (CommApplication.sApplicationInfo.getContentsSiteCode().equals("jp")) {
            nationName = "Japan";
        } else if (CommApplication.sApplicationInfo.getContentsSiteCode().equals("my")) {
            nationName = "Malaysia";
        } else if (CommApplication.sApplicationInfo.getContentsSiteCode().equals("id")) {
            nationName = "Indonesia";
        } else if (CommApplication.sApplicationInfo.getContentsSiteCode().equals("hk")) {
            nationName = "HongKong";
        } else if (CommApplication.sApplicationInfo.getContentsSiteCode().equals("cn")) {
            nationName = "China";
        } else if (CommApplication.sApplicationInfo.getContentsSiteCode().equals("us")) {
            nationName = "";
        }

        return nationName;
    }

    //quality filter
    private static String getQualityFilter(boolean isQuality) {
        return isQuality ? "quick" : "";
    }

    //shipping filter
    private static String getShippingText() {
        // Occupies indices 5–6; getGlobalYN reads index 5, so built strings report "A".
        return "AN";
    }

    //store pick-up filter
    private static String getStorePickUpFilter(boolean isStorePick) {
        // Written at index 7, which isStorePickUp reads.
        return isStorePick ? "Y" : "N";
    }

    public static boolean isDeal(String filterDelivery) {
        String simpleSite = "PD GB TD";
        return isFilterChecked(filterDelivery, simpleSite);
    }

    private static boolean isFilterChecked(String filterDelivery, String filterText) {
        // filterText is used as a regular-expression fragment and matched case-insensitively
        // anywhere in the string; filterDelivery must be non-null, and empty filterText returns
        // false.
        return !TextUtils.isEmpty(filterText) && filterDelivery.matches("(?i).*" + filterText + ".*");
    }

    public static boolean isFree(String filterDelivery) {
        String freeShippingFilter = "YNNNN";
        return isFilterChecked(filterDelivery, freeShippingFilter);
    }

    public static boolean isDomestic(String filterDelivery) {
        String domestic = getDomesticName();
        // The emptiness check comes first, so an empty filter is never matched against the
        // domestic name.
        return !TextUtils.isEmpty(filterDelivery) && isFilterChecked(filterDelivery, domestic);
    }

    public static boolean isBargainItem(String filterDelivery) {
        if (!TextUtils.isEmpty(filterDelivery) && filterDelivery.length() >= 10) {
            // Reads the second bargain character written by getBargainItem; a string shorter than
            // 10 characters reads as false.
            String bargainFilter = filterDelivery.substring(9, 10);
            if ("Y".equalsIgnoreCase(bargainFilter)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isQuality(String filterDelivery) {
        String quality = "quick";
        return isFilterChecked(filterDelivery, quality);
    }

    public static boolean isQxDelivery(String filterDelivery) {
        if (!TextUtils.isEmpty(filterDelivery) && filterDelivery.length() >= 11) {
            // Index 10 holds the express flag, "Y" when on and "A" when off.
            String qxFilter = filterDelivery.substring(10, 11);
            if ("Y".equalsIgnoreCase(qxFilter)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isTicket(String filterDelivery) {
        if (!TextUtils.isEmpty(filterDelivery) && filterDelivery.length() >= 12) {
            // Index 11 is "Y" only when the e-ticket flag was written; otherwise it is the first
            // bar.
            String eTicketFilter = filterDelivery.substring(11, 12);
            if ("Y".equalsIgnoreCase(eTicketFilter)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the text between the first two bars; "NNNNNANNNNA|Japan|quick||||" gives "Japan",
     * and a string with no bar gives "".
     */
    public static String getDeliveryNation(String filterDelivery) {
        String deliveryNation = "";

        if (!TextUtils.isEmpty(filterDelivery)) {
            int firstBarIndex = filterDelivery.indexOf("|");
            int secondBarIndex = filterDelivery.indexOf("|", firstBarIndex + 1);

            // With no second bar the nation runs to the end of the string.
            int Nendex = (secondBarIndex >= 0) ? secondBarIndex : filterDelivery.length();

            if (firstBarIndex >= 0) {
                deliveryNation = filterDelivery.substring(firstBarIndex + 1, Nendex);
            }
        }

        return deliveryNation;
    }

    public static boolean isStorePickUp(String filterDelivery) {
        if (!TextUtils.isEmpty(filterDelivery) && filterDelivery.length() >= 8) {
            String nationSett = filterDelivery.substring(7, 8);
            if ("Y".equalsIgnoreCase(nationSett)) {
                return true;
            }
        }

        return false;
    }

    public static String getGlobalYN(String filterDelivery) {
        String globalYN = "";

        // Reads index 5 and returns it only when it is A, N or Y in either case, otherwise "";
        // filterDelivery must be non-null, and strings shorter than 8 characters give "".
        if (filterDelivery.length() >= 8) {
            String global = filterDelivery.substring(5, 6);
            if ("A".equalsIgnoreCase(global) || "N".equalsIgnoreCase(global) || "Y".equalsIgnoreCase(global)) {
                globalYN = global;
            }
        }

        return globalYN;
    }
}
