/*
 * Keeps an ordered map of the filter tags for a search and rebuilds it from a SearchInfo each time
 * changeTag runs. changeTag sends category, brand, keywords, price, coupon, delivery flags and
 * ship-to to put helpers. Most of these go through putCurrentType, which adds, replaces or drops
 * one fixed HistoryTagType slot. Keywords work differently: each gets its own key above KEYWORD,
 * and putKeyword compares the new list with beforeKeywords, saved from an earlier call, to decide
 * which keyword tags to drop and whether to add one. Callers read the live map through
 * getCurrentTagMap.
 */
package net.sytador.common.shopping.search;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sytador.common.utils.FilterDeliveryUtil;
import net.sytador.common.utils.PriceUtils;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class HistoryTag {
    /**
     * Insertion order is the order tags appear in. A plain put on an existing key keeps its old
     * position, so putCurrentType removes a changed value before putting it again, which moves it
     * to the end.
     */
    private LinkedHashMap<Integer, String> currentTagMap = new LinkedHashMap<>();

    /**
     * Used two ways: 0 skips the category tag, and putKeyword only adds a keyword tag when the
     * list holds more than filterType keywords, so with 1 a single keyword gets no tag.
     */
    private int filterType;
    /**
     * Copy of the keyword list from the last call that changed it; null until then.
     */
    private List<String> beforeKeywords;

    public HistoryTag(int filterType) {
        this.filterType = filterType;
    }

    /**
     * Only the tags are cleared; beforeKeywords stays, so if the next changeTag brings the same
     * keyword list, putKeyword skips it and no keyword tags are rebuilt.
     */
    public void clearMap() {
        currentTagMap.clear();
    }

    /**
     * The order of the put calls sets the order in which new tags enter the map; a single-slot tag
     * already present keeps its place unless its value changed.
     */
    public void changeTag(Context context, SearchInfo currentSearchInfo) {
        // filter type 0 shows no category tag
        if (filterType != 0) {
            putCategory(currentSearchInfo.getCategoryName());
        }
        putBrand(currentSearchInfo.getBrandName());
        putKeyword(currentSearchInfo.getKeywords());
        putPrice(context, currentSearchInfo.getMinPrice(), currentSearchInfo.getMaxPrice());
        putCoupon(currentSearchInfo.getCouponNo());
        putFilterDelivery(currentSearchInfo.getFilterDelivery());
        putShipTo(currentSearchInfo.getShipTo(), currentSearchInfo.getShipToDefault());
    }

    /**
     * Reads only indexes 1 to 3, so a non-null array needs at least four entries; a null array
     * leaves any existing category tag in place. Example: {x, "Men", "Shoes", ""} gives "Men >
     * Shoes"; three empty names give "", which putCurrentType treats as removal.
     */
    private void putCategory(String[] categoryNameArray) {
        if (categoryNameArray != null) {
            String gdlcName = categoryNameArray[1];
            String gdmcName = categoryNameArray[2];
            String gdscName = categoryNameArray[3];
            String categoryNames = "";
            if (!TextUtils.isEmpty(gdlcName)) {
                categoryNames = gdlcName;
            }
            if (!TextUtils.isEmpty(gdmcName)) {
                categoryNames += " > " + gdmcName;
            }
            if (!TextUtils.isEmpty(gdscName)) {
                categoryNames += " > " + gdscName;
            }
            putCurrentType(HistoryTagType.CATEGORY, categoryNames);
        }
    }

    private void putKeyword(List<String> newKeywordList) {
        // Returns early when the list equals the previous one, so repeating the same search leaves
        // keyword tags untouched.
        if (newKeywordList != null && !newKeywordList.equals(beforeKeywords)) {
            final int newKeywordsSize = newKeywordList.size();
            final String newLastestKeyword = newKeywordsSize > 0 ? newKeywordList.get(newKeywordsSize - 1) : "";

            int beforeKeywordSize = 0;
            if (beforeKeywords != null) {
                beforeKeywordSize = beforeKeywords.size();
            }
            String beforeLastestKeyword = beforeKeywordSize > 0 ? beforeKeywords.get(beforeKeywordSize - 1) : "";

            // When the last keyword is unchanged, the list changed elsewhere; this flag makes the
            // latest keyword's own tag get removed below and re-added under a key for the new
            // size.
            boolean isSameLatestKeyword = newLastestKeyword.equals(beforeLastestKeyword);
            Observable<List<Map.Entry<Integer, String>>> obs = getRemoveKeywordTags(isSameLatestKeyword, newKeywordList, currentTagMap);
            // Observable.from over a collection, followed by toList, runs synchronously on
            // subscribe and hands over the list only after the map has been walked, so removing
            // entries inside call does not disturb that iteration.
            obs.subscribe(new Action1<List<Map.Entry<Integer, String>>>() {
                @Override
                public void call(List<Map.Entry<Integer, String>> entryList) {
                    for (Map.Entry<Integer, String> entry : entryList) {
                        currentTagMap.remove(entry.getKey());
                    }
                }
            });

            // Example with filterType 0: before [a, b] stored as 101:a, 102:b, new list [b]. The
            // latest keyword is the same, so both tags were removed above; size 1 > 0 and b is no
            // longer a value, so 101:b is put. Going from [a] to [a, b] instead removes nothing
            // and adds 102:b because the list grew.
            if (newKeywordsSize > filterType && (beforeKeywordSize < newKeywordsSize || !currentTagMap.containsValue(newLastestKeyword))) {
                int keywordKey = HistoryTagType.KEYWORD + newKeywordsSize;
                // On a key clash, for example 102 already holding another keyword, the key shifts
                // by the keyword length plus one, so "shoes" goes to 108. Only one shift is tried.
                if (currentTagMap.containsKey(keywordKey)) {
                    keywordKey = keywordKey + newLastestKeyword.length() + 1;
                }
                currentTagMap.put(keywordKey, newLastestKeyword);
            }
            // Copied so that later changes to the caller's list do not alter what the next call
            // compares against.
            beforeKeywords = new ArrayList<>(newKeywordList);
        }
    }

    /**
     * Picks keyword entries (keys above KEYWORD; every single-slot type is below it) whose value
     * is not in the new list. When isSameLatestKeyword is true, the last keyword is first taken
     * out of that list, so its tag is picked too. The map is only read here; putKeyword does the
     * removal.
     */
    private Observable<List<Map.Entry<Integer, String>>> getRemoveKeywordTags(boolean isSameLatestKeyword, List<String> newKeywordList, LinkedHashMap<Integer, String> tagMap) {
        final ArrayList<String> exceptLatestKeywordList = new ArrayList<>(newKeywordList);
        if (isSameLatestKeyword && exceptLatestKeywordList.size() > 0) {
            exceptLatestKeywordList.remove(exceptLatestKeywordList.size() - 1);
        }

        return Observable.from(tagMap.entrySet())
                .filter(new Func1<Map.Entry<Integer, String>, Boolean>() {
                    @Override
                    public Boolean call(Map.Entry<Integer, String> integerStringEntry) {
                        return integerStringEntry.getKey() > HistoryTagType.KEYWORD;
                    }
                })
                .filter(new Func1<Map.Entry<Integer, String>, Boolean>() {
                    @Override
                    public Boolean call(Map.Entry<Integer, String> integerStringEntry) {
                        return !exceptLatestKeywordList.contains(integerStringEntry.getValue());
                    }
                })
                .toList();
    }

    private void putBrand(String brandName) {
        putCurrentType(HistoryTagType.BRAND, brandName);
    }

    private void putPrice(Context context, String minPrice, String maxPrice) {
        boolean isMinPriceExist = true;
        // An empty string and "0" both count as no bound; the tag is dropped only when both bounds
        // are missing.
        if (TextUtils.isEmpty(minPrice) || minPrice.equals("0")) {
            isMinPriceExist = false;
        }

        boolean isMaxPriceExist = true;
        if (TextUtils.isEmpty(maxPrice) || maxPrice.equals("0")) {
            isMaxPriceExist = false;
        }

        if (!isMinPriceExist && !isMaxPriceExist) {
            currentTagMap.remove(HistoryTagType.PRICE);
        } else {
            minPrice = PriceUtils.getCurrencyPrice(context, minPrice);
            maxPrice = PriceUtils.getCurrencyPrice(context, maxPrice);

            // Both sides are formatted through PriceUtils even when only one bound is set.
            String priceTagStr = minPrice + " ~ " + maxPrice;
            putCurrentType(HistoryTagType.PRICE, priceTagStr);
        }
    }

    private void putCoupon(String couponNo) {
        putCurrentType(HistoryTagType.COUPON, couponNo);
    }

    /**
     * One filterDelivery string drives seven tags. Each flag that is not met yields null, which
     * makes putCurrentType remove that tag, so turning a flag off clears its tag.
     */
    private void putFilterDelivery(String filterDelivery) {
        String deliveryNation = FilterDeliveryUtil.getDeliveryNation(filterDelivery);
        putCurrentType(HistoryTagType.SHIPPING_FROM, deliveryNation);

        String qxName = FilterDeliveryUtil.isQxDelivery(filterDelivery) ? "qx" : null;
        putCurrentType(HistoryTagType.QX, qxName);

        String ticketName = FilterDeliveryUtil.isTicket(filterDelivery) ? "ticket" : null;
        putCurrentType(HistoryTagType.E_TICKET, ticketName);

        String oosName = FilterDeliveryUtil.isStorePickUp(filterDelivery) ? "store" : null;
        putCurrentType(HistoryTagType.STORE_PICKUP, oosName);

        String freeName = FilterDeliveryUtil.isFree(filterDelivery) ? "free" : null;
        putCurrentType(HistoryTagType.DELEVERY_FREE, freeName);

        String qsName = FilterDeliveryUtil.isQuality(filterDelivery) ? "qs" : null;
        putCurrentType(HistoryTagType.QS, qsName);

        String dealName = FilterDeliveryUtil.isDeal(filterDelivery) ? "deal" : null;
        putCurrentType(HistoryTagType.DEAL, dealName);
    }

    private void putShipTo(String shipTo, String shipToDefault) {
        // A ship-to equal to the default counts as no filter and removes the tag.
        if (TextUtils.isEmpty(shipTo) || shipTo.equals(shipToDefault)) {
            currentTagMap.remove(HistoryTagType.SHIP_TO);
        } else {
            putCurrentType(HistoryTagType.SHIP_TO, shipTo);
        }
    }

    /**
     * A null or empty value removes the slot. An equal value leaves it where it is. A different
     * value is removed and put again, so it moves to the end of the order.
     */
    private void putCurrentType(int type, String value) {
        if (!TextUtils.isEmpty(value)) {
            if (currentTagMap.containsKey(type)) {
                if (!currentTagMap.get(type).equals(value)) {
                    currentTagMap.remove(type);
                    currentTagMap.put(type, value);
                }
            } else {
                currentTagMap.put(type, value);
            }
        } else if (currentTagMap.containsKey(type)) {
            currentTagMap.remove(type);
        }
    }

    /**
     * Returns the live map, not a copy, so changes made by the caller alter this tag state.
     */
    public LinkedHashMap<Integer, String> getCurrentTagMap() {
        return currentTagMap;
    }
}
