/*
 * Part of the stand-in for the shop's servers: the keyword search methods (auto-complete, total
 * search, the search's category levels, the customer's coupons) and the search screen's keyword
 * contents pack, all computed from the catalogue.
 */
package net.sytador.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class SearchApi {

    /** Auto-complete answers at most this many keywords. */
    static final int MAX_SUGGESTIONS = 10;

    /** Goods on the first page of a total search, the number the app asks for first. */
    static final int FIRST_PAGE_SIZE = 50;

    private SearchApi() {
    }

    static void register(Map<String, ShopStubServer.Method> methods) {
        methods.put("ACKeywordSearch", (params, catalogue) -> envelope(suggest(catalogue, text(params, "keyword"))));
        methods.put("GetTotalSearchItems", (params, catalogue) -> envelope(totalSearch(catalogue, params)));
        methods.put("GetSearchCategoryInfo", (params, catalogue) -> envelope(categoryInfo(catalogue, params)));
        methods.put("GetMyCouponList", (params, catalogue) -> envelope(coupons(catalogue, text(params, "cust_no"))));
        methods.put("GetFlierSearchItems", (params, catalogue) -> envelope(flierSearch(catalogue, params)));

        ContentsApi.PACKS.put("ContentsRecommandSearchKeywordInfo", catalogue -> {
            Map<String, byte[]> files = new LinkedHashMap<>();
            JsonArray hot = new JsonArray();
            JsonArray box = new JsonArray();
            for (String keyword : catalogue.strings("hotKeywords")) {
                hot.add(keyword);
                JsonObject entry = new JsonObject();
                entry.addProperty("Type", "KW");
                entry.addProperty("Title", keyword);
                entry.addProperty("Link", "");
                box.add(entry);
            }
            files.put("Contents.json", ContentsApi.json(hot));
            files.put("Contents_SearchBoxAD.json", ContentsApi.json(box));
            return files;
        });
    }

    /** {"d": answer}, the envelope the app's requests read. */
    static JsonObject envelope(JsonElement answer) {
        JsonObject out = new JsonObject();
        out.add("d", answer);
        return out;
    }

    static String text(JsonObject params, String name) {
        JsonElement e = params.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    // ----- ACKeywordSearch -----

    /**
     * The catalogue's keywords, brand and goods names that contain the typed text, those starting
     * with it first.
     */
    static JsonObject suggest(Catalogue catalogue, String typed) {
        String t = typed.toLowerCase(Locale.ROOT);
        Set<String> words = new LinkedHashSet<>(catalogue.strings("hotKeywords"));
        for (JsonObject item : catalogue.items()) {
            for (JsonElement w : item.getAsJsonArray("keywords")) {
                words.add(w.getAsString());
            }
            words.add(item.get("brand").getAsString());
            words.add(item.get("name").getAsString());
        }

        List<String> starting = new ArrayList<>();
        List<String> containing = new ArrayList<>();
        if (!t.isEmpty()) {
            for (String w : words) {
                String lw = w.toLowerCase(Locale.ROOT);
                if (lw.startsWith(t)) {
                    starting.add(w);
                } else if (lw.contains(t)) {
                    containing.add(w);
                }
            }
        }
        starting.addAll(containing);

        JsonArray list = new JsonArray();
        for (String w : starting.subList(0, Math.min(MAX_SUGGESTIONS, starting.size()))) {
            list.add(w);
        }
        JsonObject out = new JsonObject();
        out.add("KeywordList", list);
        return out;
    }

    // ----- GetTotalSearchItems -----

    /**
     * Items matching every word of search_str, narrowed by category, brand, price and coupon,
     * ordered by sort_type and cut to page page_no of page_size. The brands, categories, shops,
     * Q-special entries, related keywords and price steps are those of the keyword's matches, so
     * the filters offer what the keyword found.
     */
    static JsonObject totalSearch(Catalogue catalogue, JsonObject params) {
        List<JsonObject> matches = keywordMatches(catalogue, text(params, "search_str"));
        List<JsonObject> found = filter(catalogue, matches, params);
        sort(found, text(params, "sort_type"), words(text(params, "search_str")));

        int pageNo = number(text(params, "page_no"), 1);
        int pageSize = number(text(params, "page_size"), FIRST_PAGE_SIZE);
        // The app's first page (search_location SEARCH) holds FIRST_PAGE_SIZE goods; its later
        // pages (SEARCH_DETAIL, larger) go on after it.
        int from = pageNo <= 1 ? 0 : FIRST_PAGE_SIZE + (pageNo - 2) * pageSize;
        List<JsonObject> page = new ArrayList<>(found.subList(Math.min(from, found.size()), Math.min(from + pageSize, found.size())));

        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("TotalSize", String.valueOf(found.size()));
        pageInfo.addProperty("PageSize", String.valueOf(pageSize));
        pageInfo.addProperty("AllItemCount", String.valueOf(found.size()));
        pageInfo.addProperty("DomesticItemCount", String.valueOf(found.size()));
        pageInfo.addProperty("GlobalItemCount", "0");

        JsonArray goods = new JsonArray();
        for (JsonObject item : page) {
            goods.add(goods(catalogue, item));
        }

        JsonObject out = new JsonObject();
        out.add("PageInfo", pageInfo);
        out.add("ResultList", goods);
        out.addProperty("CurrentPageNo", pageNo);
        out.addProperty("PartialMatch", "false");

        JsonArray categories = categoryCounts(catalogue, matches);
        if (categories.size() > 0) {
            JsonArray levels = new JsonArray();
            levels.add(categories);
            levels.add(middleCategoryCounts(catalogue, matches));
            out.add("DumyData", levels);
        }
        out.add("Expand", expand(catalogue, matches, words(text(params, "search_str"))));
        return out;
    }

    /** Lower-case words of a search text. */
    static List<String> words(String text) {
        List<String> out = new ArrayList<>();
        for (String w : text.toLowerCase(Locale.ROOT).split("\\s+")) {
            if (!w.isEmpty()) {
                out.add(w);
            }
        }
        return out;
    }

    /** Items matching every word (an empty text matches nothing). */
    static List<JsonObject> keywordMatches(Catalogue catalogue, String keyword) {
        List<String> words = words(keyword);
        List<JsonObject> out = new ArrayList<>();
        if (words.isEmpty()) {
            return out;
        }
        for (JsonObject item : catalogue.items()) {
            boolean all = true;
            for (String w : words) {
                if (!contains(catalogue.search(w), item)) {
                    all = false;
                    break;
                }
            }
            if (all) {
                out.add(item);
            }
        }
        return out;
    }

    static boolean contains(List<JsonObject> list, JsonObject item) {
        String code = item.get("code").getAsString();
        for (JsonObject o : list) {
            if (o.get("code").getAsString().equals(code)) {
                return true;
            }
        }
        return false;
    }

    /** The filters of a search request: category codes, brand_no, min/max price, coupon (etc_info5). */
    static List<JsonObject> filter(Catalogue catalogue, List<JsonObject> items, JsonObject params) {
        String gdlc = text(params, "gdlc_cd");
        String gdmc = text(params, "gdmc_cd");
        String gdsc = text(params, "gdsc_cd");
        String brand = brandName(catalogue, text(params, "brand_no"));
        double min = price(text(params, "min_price"), -1);
        double max = price(text(params, "max_price"), -1);
        String couponShop = couponShop(catalogue, text(params, "etc_info5"));

        List<JsonObject> out = new ArrayList<>();
        for (JsonObject item : items) {
            double p = item.get("price").getAsDouble();
            if (!gdlc.isEmpty() && !gdlc.equals(item.get("category").getAsString())) {
                continue;
            }
            if (!gdmc.isEmpty() && !middleCategoryHas(catalogue, gdmc, item)) {
                continue;
            }
            // The catalogue has no small categories, so a small category code matches nothing.
            if (!gdsc.isEmpty()) {
                continue;
            }
            if (brand != null && !brand.equals(item.get("brand").getAsString())) {
                continue;
            }
            if ((min >= 0 && p < min) || (max > 0 && p > max)) {
                continue;
            }
            if (couponShop != null && !couponShop.equals(item.get("shop").getAsString())) {
                continue;
            }
            out.add(item);
        }
        return out;
    }

    /**
     * The app's sort codes: 1 best selling, 2 newly listed (highest goods code first), 3 lowest
     * price, 4 highest price, 5 accuracy (most keyword words in the goods name first, then best
     * selling). The catalogue holds no review counts or shipping times, so 6 (most reviewed) and
     * 7 (fastest shipping) keep the best selling order.
     */
    static void sort(List<JsonObject> items, String sortType, List<String> words) {
        Comparator<JsonObject> bestSelling = Comparator.comparingInt((JsonObject o) -> o.get("sold").getAsInt()).reversed();
        Comparator<JsonObject> order;
        switch (sortType) {
            case "2":
                order = Comparator.comparing((JsonObject o) -> o.get("code").getAsString()).reversed();
                break;
            case "3":
                order = Comparator.comparingDouble((JsonObject o) -> o.get("price").getAsDouble());
                break;
            case "4":
                order = Comparator.comparingDouble((JsonObject o) -> o.get("price").getAsDouble()).reversed();
                break;
            case "5":
                order = Comparator.comparingInt((JsonObject o) -> -nameHits(o, words)).thenComparing(bestSelling);
                break;
            default:
                order = bestSelling;
                break;
        }
        items.sort(order);
    }

    static int nameHits(JsonObject item, List<String> words) {
        String name = item.get("name").getAsString().toLowerCase(Locale.ROOT);
        int hits = 0;
        for (String w : words) {
            if (name.contains(w)) {
                hits++;
            }
        }
        return hits;
    }

    /** One goods row as the app's SytadorSearchAPIResult reads it. */
    static JsonObject goods(Catalogue catalogue, JsonObject item) {
        double price = item.get("price").getAsDouble();
        double retail = item.get("retail").getAsDouble();
        JsonObject g = new JsonObject();
        g.addProperty("GD_NO", item.get("code").getAsString());
        g.addProperty("GD_NM", item.get("name").getAsString());
        g.addProperty("SELL_PRICE", String.valueOf(price));
        g.addProperty("FINAL_PRICE", String.valueOf(price));
        g.addProperty("RETAIL_PRICE", String.valueOf(retail));
        g.addProperty("DISCOUNT_PRICE", "0");
        g.addProperty("SOLD_CNT", item.get("sold").getAsString());
        g.addProperty("MONTH_CONTR_CNT", item.get("sold").getAsString());
        g.addProperty("GLOBAL_YN", "N");
        g.addProperty("CTG", item.get("category").getAsString());
        g.addProperty("SELLER_SHOP_NICKNAME", catalogue.find("shops", item.get("shop").getAsString()).get("name").getAsString());
        g.addProperty("SELLER_COUPON_YN", couponOf(catalogue, item.get("shop").getAsString()) != null ? "Y" : "N");
        // Fixed-price goods: no auction kind (the rows show the name after the kind's tags).
        g.addProperty("AUCTION_KIND", "");
        g.addProperty("LINK_URL", DealsApi.siteUrl() + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=" + item.get("code").getAsString());
        return g;
    }

    /** Large categories of the items with their result counts, in catalogue order. */
    static JsonArray categoryCounts(Catalogue catalogue, List<JsonObject> items) {
        JsonArray out = new JsonArray();
        for (JsonObject category : catalogue.list("categories")) {
            String code = category.get("code").getAsString();
            int count = 0;
            for (JsonObject item : items) {
                if (code.equals(item.get("category").getAsString())) {
                    count++;
                }
            }
            if (count > 0) {
                out.add(category(code, category.get("name").getAsString(), count));
            }
        }
        return out;
    }

    /** Middle categories of the items with their counts, each coded "large,middle". */
    static JsonArray middleCategoryCounts(Catalogue catalogue, List<JsonObject> items) {
        JsonArray out = new JsonArray();
        for (JsonObject middle : catalogue.list("middleCategories")) {
            String code = middle.get("code").getAsString();
            int count = 0;
            for (JsonObject item : items) {
                if (middleCategoryHas(catalogue, code, item)) {
                    count++;
                }
            }
            if (count > 0) {
                out.add(category(middle.get("large").getAsString() + "," + code, middle.get("name").getAsString(), count));
            }
        }
        return out;
    }

    static JsonObject category(String code, String name, int count) {
        JsonObject c = new JsonObject();
        c.addProperty("CategoryCode", code);
        c.addProperty("CategoryName", name);
        c.addProperty("ResultCount", String.valueOf(count));
        c.addProperty("ConnectUrl", "");
        return c;
    }

    static boolean middleCategoryHas(Catalogue catalogue, String middleCode, JsonObject item) {
        JsonObject middle = catalogue.find("middleCategories", middleCode);
        if (middle == null) {
            return false;
        }
        for (JsonElement e : middle.getAsJsonArray("items")) {
            if (e.getAsString().equals(item.get("code").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The blocks beside the goods: brands, plus items, Q-special entries, seller shops, related
     * keywords, price steps.
     */
    static JsonObject expand(Catalogue catalogue, List<JsonObject> matches, List<String> words) {
        JsonObject e = new JsonObject();

        JsonArray brands = new JsonArray();
        for (JsonObject brand : catalogue.list("brands")) {
            for (JsonObject item : matches) {
                if (brand.get("name").getAsString().equals(item.get("brand").getAsString())) {
                    JsonObject b = new JsonObject();
                    b.addProperty("BRAND_NO", brand.get("code").getAsString());
                    b.addProperty("BRAND_NM", brand.get("name").getAsString());
                    b.addProperty("FEATURED_BRAND_YN", brand.get("featured").getAsBoolean() ? "Y" : "N");
                    b.addProperty("LOGO_IMAGE", "");
                    brands.add(b);
                    break;
                }
            }
        }
        e.add("SearchBrand", brands);

        // Plus items: the two best selling matches, when the keyword found more than two goods.
        List<JsonObject> bySold = new ArrayList<>(matches);
        sort(bySold, "1", words);
        JsonArray plus = new JsonArray();
        if (bySold.size() > 2) {
            for (JsonObject item : bySold.subList(0, 2)) {
                plus.add(goods(catalogue, item));
            }
        }
        e.add("SearchPlusItems", plus);

        // Q-special plus: the Q-special entries of the groups that hold a match.
        JsonArray qSpecial = new JsonArray();
        JsonArray banners = HomeApi.qSpecialBanners(catalogue);
        for (JsonObject group : catalogue.list("groups")) {
            boolean found = false;
            for (JsonObject item : matches) {
                found |= group.get("code").getAsString().equals(catalogue.find("categories", item.get("category").getAsString()).get("group").getAsString());
            }
            for (JsonElement banner : banners) {
                if (found && banner.getAsJsonObject().get("Action").getAsString().endsWith("group_no=" + group.get("no").getAsString())) {
                    JsonObject b = banner.getAsJsonObject().deepCopy();
                    b.addProperty("IconImage", "");
                    qSpecial.add(b);
                }
            }
        }
        e.add("QSpecialKeywordPlus", qSpecial);

        JsonArray shops = new JsonArray();
        for (JsonObject shop : catalogue.list("shops")) {
            String code = shop.get("code").getAsString();
            int found = 0;
            for (JsonObject item : matches) {
                if (code.equals(item.get("shop").getAsString())) {
                    found++;
                }
            }
            if (found > 0) {
                int selling = 0;
                for (JsonObject item : catalogue.items()) {
                    if (code.equals(item.get("shop").getAsString())) {
                        selling++;
                    }
                }
                JsonObject s = new JsonObject();
                s.addProperty("NICK_NAME", shop.get("name").getAsString());
                s.addProperty("SELLING_ITEM_COUNT", String.valueOf(selling));
                s.addProperty("COUPON_YN", couponOf(catalogue, code) != null ? "Y" : "N");
                s.addProperty("FOLLOWER_CNT", "0");
                s.addProperty("GD_IMG_SRC", "");
                s.addProperty("CONNECT_URL", "");
                shops.add(s);
            }
        }
        e.add("KeywordSearchSellerShop", shops);
        e.addProperty("KeywordSearchSellerShopCount", String.valueOf(shops.size()));

        Set<String> related = new LinkedHashSet<>();
        for (JsonObject item : matches) {
            for (JsonElement w : item.getAsJsonArray("keywords")) {
                if (!words.contains(w.getAsString().toLowerCase(Locale.ROOT))) {
                    related.add(w.getAsString());
                }
            }
        }
        JsonArray relatedList = new JsonArray();
        for (String w : related) {
            if (relatedList.size() < 8) {
                relatedList.add(w);
            }
        }
        e.add("RelatedKeyword", relatedList);

        if (!matches.isEmpty()) {
            e.add("SearchDetailPriceRangeList", priceRanges(catalogue, matches));
        }

        JsonObject option = new JsonObject();
        option.addProperty("SEARCH_BANNER_IMG", "");
        option.addProperty("SEARCH_BANNER_CONNECT_URL", "");
        e.add("SearchMobileExtendOption", option);
        e.addProperty("LastDeliveryNationCode", "");
        return e;
    }

    /**
     * Sixteen whole-number price steps from the cheapest to the dearest match, for each currency
     * the catalogue prices apply to.
     */
    static JsonArray priceRanges(Catalogue catalogue, List<JsonObject> matches) {
        double low = Double.MAX_VALUE;
        double high = 0;
        for (JsonObject item : matches) {
            low = Math.min(low, item.get("price").getAsDouble());
            high = Math.max(high, item.get("price").getAsDouble());
        }
        int from = (int) Math.floor(low);
        int to = Math.max(from + 15, (int) Math.ceil(high));
        JsonArray steps = new JsonArray();
        for (int i = 0; i < 16; i++) {
            steps.add(new JsonPrimitive(from + (int) Math.round((to - from) * i / 15.0)));
        }
        JsonArray out = new JsonArray();
        for (String currency : catalogue.strings("currencies")) {
            JsonObject range = new JsonObject();
            range.addProperty("currency", currency);
            range.add("price_range_list", steps);
            out.add(range);
        }
        return out;
    }

    // ----- GetSearchCategoryInfo -----

    /**
     * The categories one level below the codes sent, counted over the keyword's matches narrowed
     * by the price, brand and coupon filters: large categories when no code is sent, the middle
     * categories of gdlc_cd, and none below a middle category (the catalogue has no small ones).
     */
    static JsonObject categoryInfo(Catalogue catalogue, JsonObject params) {
        JsonObject narrowed = params.deepCopy();
        narrowed.addProperty("gdlc_cd", "");
        narrowed.addProperty("gdmc_cd", "");
        narrowed.addProperty("gdsc_cd", "");
        List<JsonObject> items = filter(catalogue, keywordMatches(catalogue, text(params, "search_str")), narrowed);

        String gdlc = text(params, "gdlc_cd");
        String gdmc = text(params, "gdmc_cd");
        JsonArray list = new JsonArray();
        if (gdlc.isEmpty() && gdmc.isEmpty()) {
            list = categoryCounts(catalogue, items);
        } else if (gdmc.isEmpty()) {
            for (JsonObject middle : catalogue.list("middleCategories")) {
                if (!gdlc.equals(middle.get("large").getAsString())) {
                    continue;
                }
                int count = 0;
                for (JsonObject item : items) {
                    if (middleCategoryHas(catalogue, middle.get("code").getAsString(), item)) {
                        count++;
                    }
                }
                if (count > 0) {
                    list.add(category(middle.get("code").getAsString(), middle.get("name").getAsString(), count));
                }
            }
        }
        JsonObject out = new JsonObject();
        out.add("ResultList", list);
        return out;
    }

    // ----- GetMyCouponList -----

    /** Every coupon of the catalogue for a known customer key, none for anyone else. */
    static JsonArray coupons(Catalogue catalogue, String custNo) {
        JsonArray out = new JsonArray();
        if (!isMemberKey(catalogue, custNo)) {
            return out;
        }
        for (JsonObject coupon : catalogue.list("coupons")) {
            JsonObject c = new JsonObject();
            c.addProperty("coupon_no", coupon.get("no").getAsString());
            c.addProperty("coupon_nm", coupon.get("name").getAsString());
            c.addProperty("cost_result", coupon.get("cost").getAsString());
            c.addProperty("cost_unit", coupon.get("unit").getAsString());
            c.addProperty("seller_coupon_yn", "Y");
            c.addProperty("shop_title", catalogue.find("shops", coupon.get("shop").getAsString()).get("name").getAsString());
            out.add(c);
        }
        return out;
    }

    static boolean isMemberKey(Catalogue catalogue, String key) {
        if (key.isEmpty()) {
            return false;
        }
        for (JsonObject member : catalogue.list("members")) {
            if (member.has("key") && key.equals(member.get("key").getAsString())) {
                return true;
            }
        }
        return false;
    }

    // ----- GetFlierSearchItems (flier API) -----

    /**
     * The fliers whose goods match every word of search_str, nearest first: the goods of pages 1
     * to page_no together, with page_no as the count of pages loaded.
     */
    static JsonObject flierSearch(Catalogue catalogue, JsonObject params) {
        List<JsonObject> matches = keywordMatches(catalogue, text(params, "search_str"));
        List<JsonObject> fliers = new ArrayList<>();
        for (JsonObject flier : catalogue.list("fliers")) {
            if (contains(matches, catalogue.item(flier.get("item").getAsString()))) {
                fliers.add(flier);
            }
        }
        fliers.sort(Comparator.comparingDouble((JsonObject f) -> f.get("distance").getAsDouble()));

        int pageNo = Math.max(1, number(text(params, "page_no"), 1));
        int pageSize = number(text(params, "page_size"), 50);
        JsonArray goods = new JsonArray();
        for (JsonObject flier : fliers.subList(0, Math.min(fliers.size(), pageNo * pageSize))) {
            JsonObject g = goods(catalogue, catalogue.item(flier.get("item").getAsString()));
            g.addProperty("GD_TYPE", "FI");
            g.addProperty("FLIER_TYPE", flier.get("type").getAsString());
            g.addProperty("OP_TIME", flier.get("open").getAsString());
            g.addProperty("DISTANCE_QUBE", flier.get("distance").getAsString());
            goods.add(g);
        }

        JsonObject out = new JsonObject();
        out.add("ResultList", goods);
        out.addProperty("CurrentPageNo", pageNo);
        return out;
    }

    // ----- shared -----

    static String brandName(Catalogue catalogue, String brandNo) {
        if (brandNo.isEmpty()) {
            return null;
        }
        JsonObject brand = catalogue.find("brands", brandNo);
        // An unknown brand number matches no goods.
        return brand == null ? "" : brand.get("name").getAsString();
    }

    static String couponShop(Catalogue catalogue, String couponNo) {
        if (couponNo.isEmpty()) {
            return null;
        }
        for (JsonObject coupon : catalogue.list("coupons")) {
            if (couponNo.equals(coupon.get("no").getAsString())) {
                return coupon.get("shop").getAsString();
            }
        }
        return "";
    }

    static JsonObject couponOf(Catalogue catalogue, String shop) {
        for (JsonObject coupon : catalogue.list("coupons")) {
            if (shop.equals(coupon.get("shop").getAsString())) {
                return coupon;
            }
        }
        return null;
    }

    static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static double price(String text, double fallback) {
        try {
            return text.isEmpty() ? fallback : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
