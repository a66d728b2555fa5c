/*
 * Part of the stand-in for the shop's servers: the deal screens' Open API methods (section search,
 * daily deal, time sale, group buy, today's sale) and the deal and best seller contents packs,
 * each computed from the catalogue. An item's "deal" field puts it in a deal list, a category or
 * group code ("0" or empty: all) selects, a keyword filters, a page takes its slice; the time sale
 * zones are computed from the current time.
 */
package net.sytador.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

final class DealsApi {

    /** First page of a daily deal list (the app counts on pages of this size). */
    static final int DAILY_DEAL_PAGE = 150;
    /** Page size of the time sale's ongoing list, sent to the app as "PageSize". */
    static final int TIME_SALE_PAGE = 2;
    /** Page size of the group buy lists. */
    static final int GROUP_BUY_PAGE = 2;
    /** Length of one time sale zone; zones start at midnight (server time) and every 3 hours. */
    static final long TIME_ZONE_MS = 3L * 60 * 60 * 1000;
    /** Number of zones the time sale items rotate through (the ongoing one and two upcoming). */
    static final int ZONES = 3;
    /** Time sale stock of an item per zone. */
    static final int TIME_SALE_LIMIT = 100;
    /** Group buy: the number of buyers needed. */
    static final int GROUP_MIN_QTY = 100;

    private static final List<String> ACCESS_LOG = new ArrayList<>();
    private static String sSiteUrl;

    private DealsApi() {
    }

    static void register(Map<String, ShopStubServer.Method> methods) {
        methods.put("GetSectionSearchItems", (p, c) -> d(sectionSearch(c, str(p, "keyword"), str(p, "page_type"),
                num(p, "page_no", 1), num(p, "page_size", 50))));

        methods.put("GetShoppingAppDailyDeal", (p, c) -> d(dailyDeal(c, str(p, "ctg"), str(p, "gender"))));
        methods.put("GetShoppingAppDailyDealMore", (p, c) -> d(after(dealItems(c, dailyList(c, str(p, "ctg"), str(p, "gender")), null),
                num(p, "last_priority", 0), str(p, "last_goods_nos"), DAILY_DEAL_PAGE)));

        methods.put("GetShoppingAppTimeSaleByCtg", (p, c) -> d(timeSale(c, str(p, "ctg"), str(p, "gender"), System.currentTimeMillis())));
        methods.put("GetShoppingAppTimeSaleByCtgMore", (p, c) -> {
            long now = System.currentTimeMillis();
            long zone = zoneIndex(now);
            JsonArray ongoing = dealItems(c, timeList(c, str(p, "ctg"), str(p, "gender"), zone), zone);
            return d(after(ongoing, num(p, "last_priority", 0), str(p, "last_goods_nos"), TIME_SALE_PAGE));
        });

        methods.put("GetShoppingAppGroupBuy", (p, c) -> d(groupBuy(c, str(p, "ctg"), str(p, "keyword"))));
        methods.put("GetShoppingAppGroupBuyMore", (p, c) -> {
            JsonArray all = dealItems(c, groupList(c, str(p, "ctg"), str(p, "keyword"), false), null);
            return d(slice(all, num(p, "start_index", 0), GROUP_BUY_PAGE));
        });
        methods.put("GetShoppingAppGroupBuyPlusMore", (p, c) -> {
            JsonArray plus = dealItems(c, groupList(c, str(p, "ctg"), "", true), null);
            return d(slice(plus, (num(p, "page_no", 1) - 1) * GROUP_BUY_PAGE, GROUP_BUY_PAGE));
        });

        methods.put("GetTodaysSaleItemLists", (p, c) -> d(todaysSale(c, System.currentTimeMillis())));

        methods.putIfAbsent("WriteAccessLog", (p, c) -> {
            synchronized (ACCESS_LOG) {
                ACCESS_LOG.add(str(p, "page_no") + "," + str(p, "page_value"));
                JsonObject out = new JsonObject();
                out.addProperty("ResultCode", 0);
                out.addProperty("LogCount", ACCESS_LOG.size());
                return d(out);
            }
        });

        ContentsApi.PACKS.put("ContentsDealCTG2", c -> pack("Contents.json", dealCategories(c)));
        ContentsApi.PACKS.put("ContentsBestSellerSideMenu2", c -> pack("Contents.json", bestSellerGroups(c)));
        ContentsApi.PACKS.putIfAbsent("ContentsBestSellerGoodsList", DealsApi::bestSellerGoods);
    }

    // ---- section search ----

    /** The deal list a section (page type) shows. */
    static String dealOfPageType(String pageType) {
        switch (pageType) {
            case "T":
                return "time";
            case "D":
                return "daily";
            case "G":
                return "group";
            default:
                return "";
        }
    }

    static JsonObject sectionSearch(Catalogue c, String keyword, String pageType, int pageNo, int pageSize) {
        List<JsonObject> matches = bySold(c.search(keyword));
        String deal = dealOfPageType(pageType);
        List<JsonObject> section = new ArrayList<>();
        for (JsonObject item : matches) {
            if (hasDeal(item, deal)) {
                section.add(item);
            }
        }
        JsonObject out = new JsonObject();
        out.add("section_search_result", searchItems(c, Catalogue.page(section, pageNo, pageSize)));
        out.add("total_search_result", searchItems(c, Catalogue.page(matches, 1, pageSize)));
        out.addProperty("section_total_search_count", Integer.toString(section.size()));
        out.addProperty("section_total_search_page", Integer.toString(pages(section.size(), pageSize)));
        return out;
    }

    // ---- daily deal ----

    /** The daily deal items of a category: premier first, then the gender's categories, then by sales. */
    static List<JsonObject> dailyList(Catalogue c, String ctg, String gender) {
        return dealOrder(c, inCtg(c, c.withDeal("daily"), ctg), gender);
    }

    static JsonObject dailyDeal(Catalogue c, String ctg, String gender) {
        List<JsonObject> list = dailyList(c, ctg, gender);
        JsonArray deals = dealItems(c, list, null);
        JsonObject out = new JsonObject();
        out.add("DealItemList", slice(deals, 0, DAILY_DEAL_PAGE));
        // Recommended for the gender: the two best sellers of its categories.
        List<JsonObject> fit = new ArrayList<>();
        for (JsonObject item : bySold(list)) {
            if (fit.size() < 2 && isGenderItem(c, item, gender)) {
                fit.add(item);
            }
        }
        out.add("FitItemList", dealItems(c, fit, null));
        List<JsonObject> plus = new ArrayList<>();
        for (JsonObject item : list) {
            if (isPremier(c, item)) {
                plus.add(item);
            }
        }
        out.add("DealPlus", searchItems(c, plus));
        return out;
    }

    // ---- time sale ----

    /** Index of the zone that holds the given time, counted from the epoch in server time. */
    static long zoneIndex(long timeMs) {
        long local = timeMs + TimeZone.getDefault().getOffset(timeMs);
        return Math.floorDiv(local, TIME_ZONE_MS);
    }

    /** Start time of a zone. */
    static long zoneStart(long zone) {
        long local = zone * TIME_ZONE_MS;
        return local - TimeZone.getDefault().getOffset(local);
    }

    /**
     * The time sale items of a zone: the time sale items in code order take turns, item i being on
     * sale in the zones whose index is i modulo {@link #ZONES}.
     */
    static List<JsonObject> timeList(Catalogue c, String ctg, String gender, long zone) {
        List<JsonObject> all = c.withDeal("time");
        all.sort(Comparator.comparing(o -> o.get("code").getAsString()));
        Set<String> inZone = new HashSet<>();
        for (int i = 0; i < all.size(); i++) {
            if (i % ZONES == Math.floorMod(zone, ZONES)) {
                inZone.add(all.get(i).get("code").getAsString());
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : inCtg(c, all, ctg)) {
            if (inZone.contains(item.get("code").getAsString())) {
                list.add(item);
            }
        }
        return dealOrder(c, list, gender);
    }

    static JsonObject timeSale(Catalogue c, String ctg, String gender, long now) {
        long zone = zoneIndex(now);
        JsonArray ongoing = dealItems(c, timeList(c, ctg, gender, zone), zone);
        JsonObject out = new JsonObject();
        out.add("Ongoing", slice(ongoing, 0, TIME_SALE_PAGE));
        out.addProperty("OngoingTime", hhmm(zoneStart(zone)) + " ~ " + hhmm(zoneStart(zone + 1)));
        out.add("Upcoming1", dealItems(c, timeList(c, ctg, gender, zone + 1), zone + 1));
        out.addProperty("Upcoming1Time", hhmm(zoneStart(zone + 1)));
        out.add("Upcoming2", dealItems(c, timeList(c, ctg, gender, zone + 2), zone + 2));
        out.addProperty("Upcoming2Time", hhmm(zoneStart(zone + 2)));
        out.addProperty("PageSize", Integer.toString(TIME_SALE_PAGE));
        out.addProperty("TotalPageCount", Integer.toString(pages(ongoing.size(), TIME_SALE_PAGE)));
        return out;
    }

    // ---- group buy ----

    /**
     * Group buy items of a category, best sellers first. plus: the premier ("plus") items only,
     * otherwise the others; with a keyword, every matching item (a search shows no plus part).
     */
    static List<JsonObject> groupList(Catalogue c, String ctg, String keyword, boolean plus) {
        List<JsonObject> list = new ArrayList<>();
        Set<String> matches = null;
        if (!keyword.trim().isEmpty()) {
            matches = new HashSet<>();
            for (JsonObject item : c.search(keyword)) {
                matches.add(item.get("code").getAsString());
            }
        }
        for (JsonObject item : bySold(inCtg(c, c.withDeal("group"), ctg))) {
            if (matches != null) {
                if (!plus && matches.contains(item.get("code").getAsString())) {
                    list.add(item);
                }
            } else if (isPremier(c, item) == plus) {
                list.add(item);
            }
        }
        return list;
    }

    static JsonObject groupBuy(Catalogue c, String ctg, String keyword) {
        JsonArray items = dealItems(c, groupList(c, ctg, keyword, false), null);
        JsonArray plus = dealItems(c, groupList(c, ctg, keyword, true), null);
        JsonObject out = new JsonObject();
        out.add("GroupBuyItemList", slice(items, 0, GROUP_BUY_PAGE));
        out.add("GroupBuyPlusItemList", slice(plus, 0, GROUP_BUY_PAGE));
        out.addProperty("ItemCount", items.size());
        out.addProperty("PlusItemCount", Integer.toString(plus.size()));
        return out;
    }

    // ---- today's sale ----

    static JsonObject todaysSale(Catalogue c, long now) {
        long zone = zoneIndex(now);
        JsonArray timeSale = new JsonArray();
        for (JsonObject item : timeList(c, "0", "", zone)) {
            JsonObject o = searchItem(c, item);
            addTimeSale(o, item, zone);
            timeSale.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("TimeSale", timeSale);
        out.add("DailyDeal", searchItems(c, bySold(c.withDeal("daily"))));
        out.add("GroupBuy", searchItems(c, bySold(c.withDeal("group"))));
        out.add("DealPlus", searchItems(c, bySold(c.withDeal("today"))));
        out.add("CategorySpecial", CategoryApi.dealBanners(c, c.items()));
        return out;
    }

    // ---- contents packs ----

    /** Deal category tabs: "All" (code "0") and one per category group. */
    static JsonArray dealCategories(Catalogue c) {
        JsonArray out = new JsonArray();
        out.add(category(1, "All", "0"));
        int seq = 2;
        for (JsonObject g : c.list("groups")) {
            out.add(category(seq++, g.get("name").getAsString(), g.get("code").getAsString()));
        }
        return out;
    }

    private static JsonObject category(int seq, String title, String action) {
        JsonObject o = new JsonObject();
        o.addProperty("SeqNo", seq);
        o.addProperty("Title", title);
        o.addProperty("Action", action);
        o.addProperty("Type", "");
        return o;
    }

    /** Best seller groups: "All" (group "0") and one per category group, by group number. */
    static JsonArray bestSellerGroups(Catalogue c) {
        JsonArray out = new JsonArray();
        out.add(category(1, "All", "0"));
        int seq = 2;
        for (JsonObject g : c.list("groups")) {
            out.add(category(seq++, g.get("name").getAsString(), g.get("no").getAsString()));
        }
        return out;
    }

    /**
     * Contents_&lt;group number&gt;.json for "0" (every item) and each group: the items by sales
     * with their rank. A list of 10 or more also gets its best value file
     * (Contents_&lt;number&gt;_bv.json): the 4 items after the top 10 with the largest discount
     * (the best seller screen puts them after rank 10).
     */
    static Map<String, byte[]> bestSellerGoods(Catalogue c) {
        Map<String, byte[]> files = new LinkedHashMap<>();
        Map<String, String> groups = new LinkedHashMap<>();
        groups.put("0", "0");
        for (JsonObject g : c.list("groups")) {
            groups.put(g.get("no").getAsString(), g.get("code").getAsString());
        }
        for (Map.Entry<String, String> group : groups.entrySet()) {
            List<JsonObject> ranked = bySold(inCtg(c, c.items(), group.getValue()));
            JsonArray list = new JsonArray();
            for (int i = 0; i < ranked.size(); i++) {
                JsonObject o = searchItem(c, ranked.get(i));
                o.addProperty("BEST_SELLER_NUMBER", i + 1);
                list.add(o);
            }
            files.put("Contents_" + group.getKey() + ".json", ContentsApi.json(list));
            if (ranked.size() >= 10) {
                List<JsonObject> rest = new ArrayList<>(ranked.subList(10, ranked.size()));
                rest.sort(Comparator.comparingDouble((JsonObject o) -> -discountRate(o)));
                files.put("Contents_" + group.getKey() + "_bv.json",
                        ContentsApi.json(searchItems(c, rest.subList(0, Math.min(4, rest.size())))));
            }
        }
        return files;
    }

    private static Map<String, byte[]> pack(String name, JsonElement json) {
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put(name, ContentsApi.json(json));
        return files;
    }

    // ---- items ----

    /** Fields that search results and deal items share. */
    static JsonObject searchItem(Catalogue c, JsonObject item) {
        String code = item.get("code").getAsString();
        double price = item.get("price").getAsDouble();
        double retail = item.get("retail").getAsDouble();
        int sold = item.get("sold").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("GD_NO", code);
        o.addProperty("GD_NM", item.get("name").getAsString());
        o.addProperty("CTG", item.get("category").getAsString());
        // The app takes a deal's price as the seller price less its discount (DISCOUNT_PRICE, or
        // TIME_SALE_DISCOUNT_PRICE in a time sale), the seller price being struck through.
        o.addProperty("SELL_PRICE", retail);
        o.addProperty("RETAIL_PRICE", retail);
        o.addProperty("DISCOUNT_PRICE", money(retail - price));
        o.addProperty("FINAL_PRICE", price);
        o.addProperty("CAL_DEAL_PRICE", Double.toString(retail));
        o.addProperty("CAL_SELL_PRICE", Double.toString(price));
        o.addProperty("CAL_DISCOUNT_PRICE", "0");
        o.addProperty("CAL_SOLD_OUT_YN", "N");
        o.addProperty("ADULT_GOODS_YN", "N");
        o.addProperty("SOLD_CNT", sold);
        o.addProperty("MONTH_CONTR_CNT", sold);
        // Free shipping from 20 on, otherwise a fee of a tenth of the price (at least 1).
        o.addProperty("DELIVERY_FLAG", price >= 20 ? "DF" : "DC");
        o.addProperty("DELIVERY_FEE", price >= 20 ? 0 : Math.max(1, Math.round(price) / 10));
        o.addProperty("LINK_URL", siteUrl() + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=" + code);
        return o;
    }

    static JsonArray searchItems(Catalogue c, List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject item : items) {
            a.add(searchItem(c, item));
        }
        return a;
    }

    /**
     * Deal items in the given order, with their priority (1, 2, ...); zone non-null: time sale
     * items of that zone.
     */
    static JsonArray dealItems(Catalogue c, List<JsonObject> items, Long zone) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < items.size(); i++) {
            JsonObject item = items.get(i);
            JsonObject o = searchItem(c, item);
            int sold = item.get("sold").getAsInt();
            o.addProperty("DISCOUNT_RATE", Integer.toString((int) Math.round(discountRate(item))));
            o.addProperty("CAL_DISCOUNT_RATE", Integer.toString((int) Math.round(discountRate(item))));
            o.addProperty("PREMIER_YN", isPremier(c, item) ? "Y" : "N");
            o.addProperty("PRIORITY", i + 1);
            o.addProperty("BRAND_NM", item.get("brand").getAsString());
            o.addProperty("GROUP_PRICE_NOW_QTY", sold);
            o.addProperty("GROUP_PRICE_MIN_QTY", GROUP_MIN_QTY);
            o.addProperty("GROUP_PRICE_MAX_QTY", (sold / 500 + 1) * 500);
            if (zone != null) {
                addTimeSale(o, item, zone);
            }
            a.add(o);
        }
        return a;
    }

    /** The time sale fields of an item on sale in the given zone. */
    static void addTimeSale(JsonObject o, JsonObject item, long zone) {
        long start = zoneStart(zone);
        long end = zoneStart(zone + 1);
        boolean started = zone <= zoneIndex(System.currentTimeMillis());
        int sold = item.get("sold").getAsInt();
        o.addProperty("TIME_SALE_START_DT", gmt(start));
        o.addProperty("TIME_SALE_END_DT", gmt(end));
        o.addProperty("TIME_SALE_TIME_ZONE_START_DT", hhmm(start));
        o.addProperty("TIME_SALE_TIME_ZONE_END_DT", hhmm(end));
        o.addProperty("TIME_SALE_TIME_ZONE", Long.toString(Math.floorMod(zone, 24 * 60 * 60 * 1000L / TIME_ZONE_MS)));
        o.addProperty("TIME_SALE_DISCOUNT_PRICE", Double.toString(money(item.get("retail").getAsDouble() - item.get("price").getAsDouble())));
        o.addProperty("TIME_SALE_LIMIT_CNT", Integer.toString(TIME_SALE_LIMIT));
        o.addProperty("TIME_SALE_LIMIT_REMAIN_CNT", Integer.toString(started ? TIME_SALE_LIMIT - sold % TIME_SALE_LIMIT : TIME_SALE_LIMIT));
    }

    // ---- lists ----

    static boolean hasDeal(JsonObject item, String deal) {
        for (JsonElement d : item.getAsJsonArray("deal")) {
            if (d.getAsString().equals(deal)) {
                return true;
            }
        }
        return false;
    }

    /** ctg: a category or group code; "0" or empty keeps every item. */
    static List<JsonObject> inCtg(Catalogue c, List<JsonObject> items, String ctg) {
        if (ctg.isEmpty() || "0".equals(ctg)) {
            return new ArrayList<>(items);
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject item : items) {
            String category = item.get("category").getAsString();
            JsonObject cat = c.find("categories", category);
            if (category.equals(ctg) || (cat != null && cat.get("group").getAsString().equals(ctg))) {
                out.add(item);
            }
        }
        return out;
    }

    static List<JsonObject> bySold(List<JsonObject> items) {
        List<JsonObject> out = new ArrayList<>(items);
        out.sort(Comparator.comparingInt((JsonObject o) -> -o.get("sold").getAsInt()));
        return out;
    }

    /** Premier items first, then the items of the gender's categories, each part by sales. */
    static List<JsonObject> dealOrder(Catalogue c, List<JsonObject> items, String gender) {
        List<JsonObject> out = bySold(items);
        out.sort(Comparator.comparingInt((JsonObject o) -> (isPremier(c, o) ? 0 : 2) + (isGenderItem(c, o, gender) ? 0 : 1)));
        return out;
    }

    static boolean isPremier(Catalogue c, JsonObject item) {
        return c.strings("premier").contains(item.get("code").getAsString());
    }

    /** Whether the item's category is one of the gender's (catalogue list "genderCategories"). */
    static boolean isGenderItem(Catalogue c, JsonObject item, String gender) {
        JsonObject g = gender == null || gender.isEmpty() ? null : c.find("genderCategories", gender.toUpperCase(Locale.ROOT));
        if (g == null) {
            return false;
        }
        for (JsonElement e : g.getAsJsonArray("categories")) {
            if (e.getAsString().equals(item.get("category").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** An amount rounded to cents. */
    static double money(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    static double discountRate(JsonObject item) {
        double retail = item.get("retail").getAsDouble();
        return retail <= 0 ? 0 : (retail - item.get("price").getAsDouble()) / retail * 100;
    }

    /**
     * The deal items after the last one the app shows: priority above lastPriority, none of
     * lastGoodsNos ("12,11,"), at most size.
     */
    static JsonArray after(JsonArray items, int lastPriority, String lastGoodsNos, int size) {
        Set<String> shown = new HashSet<>();
        for (String no : lastGoodsNos.split(",")) {
            if (!no.trim().isEmpty()) {
                shown.add(no.trim());
            }
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            if (out.size() < size && o.get("PRIORITY").getAsInt() > lastPriority && !shown.contains(o.get("GD_NO").getAsString())) {
                out.add(o);
            }
        }
        return out;
    }

    static JsonArray slice(JsonArray items, int from, int size) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, from); i < items.size() && out.size() < size; i++) {
            out.add(items.get(i));
        }
        return out;
    }

    static int pages(int count, int size) {
        return size <= 0 ? 0 : (count + size - 1) / size;
    }

    // ---- values ----

    /** The Open API answer envelope. */
    static JsonObject d(JsonElement value) {
        JsonObject out = new JsonObject();
        out.add("d", value);
        return out;
    }

    static String str(JsonObject params, String key) {
        JsonElement e = params.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int num(JsonObject params, String key, int def) {
        try {
            return Integer.parseInt(str(params, key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The time as the app's time sale fields carry it (GMT, 7-digit fraction). */
    static String gmt(long timeMs) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.0000000Z'", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(timeMs));
    }

    static String hhmm(long timeMs) {
        return new SimpleDateFormat("HH:mm", Locale.ROOT).format(new Date(timeMs));
    }

    /** The shop site's address, from the app's asset app_resource_info.json (siteUrl). */
    static synchronized String siteUrl() {
        if (sSiteUrl == null) {
            try {
                File asset = new File(System.getProperty("user.dir"), "src/main/assets/app_resource_info.json");
                JsonObject info = JsonParser.parseString(new String(Files.readAllBytes(asset.toPath()), StandardCharsets.UTF_8))
                        .getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
                sSiteUrl = "http://" + info.get("siteUrl").getAsString();
            } catch (Exception e) {
                sSiteUrl = "";
            }
        }
        return sSiteUrl;
    }
}
