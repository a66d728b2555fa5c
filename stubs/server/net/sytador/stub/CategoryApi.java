/*
 * Part of the stand-in for the shop's servers: the category and group search methods
 * (SearchItems9, CategoryImageSearchAll, GetCategoryTopContents, SearchItemGroup) and the
 * category contents packs (ContentsMainCategory3/5, ContentsGroupCategory4,
 * ContentsBestSellerGoodsList), all computed from the catalogue.
 *
 * Category tree of the catalogue: a group ("groups", app number "no") holds large categories
 * ("categories", codes starting with 1), a large category holds middle ones ("middleCategories",
 * codes starting with 2, with their item codes). Goods are answered in the Open API's goods shape
 * (GD_NO, GD_NM, SELL_PRICE, ...).
 */
package net.sytador.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import javax.imageio.ImageIO;

final class CategoryApi {

    /** Deal kinds of the catalogue and the titles of their banners. */
    private static final String[][] DEALS = {
            {"daily", "Daily Deal"}, {"time", "Time Sale"}, {"group", "Group Buy"}, {"today", "Today's Sale"}};

    private CategoryApi() {
    }

    static void register(Map<String, ShopStubServer.Method> methods) {
        methods.put("SearchItems9", (params, catalogue) -> envelope(searchItems(params, catalogue)));
        methods.put("CategoryImageSearchAll", (params, catalogue) -> envelope(imageSearch(params, catalogue)));
        methods.put("GetCategoryTopContents", (params, catalogue) ->
                envelope(groupTopContents(catalogue, groupCode(catalogue, str(params, "group_code")))));
        methods.put("SearchItemGroup", (params, catalogue) ->
                envelope(goodsArray(catalogue, bySold(inGroup(catalogue, groupCode(catalogue, str(params, "group_code")))))));

        ContentsApi.PACKS.putIfAbsent("ContentsMainCategory5", CategoryApi::mainCategoryPack);
        ContentsApi.PACKS.putIfAbsent("ContentsMainCategory3", CategoryApi::mainCategoryPack);
        ContentsApi.PACKS.putIfAbsent("ContentsGroupCategory4", CategoryApi::groupIconPack);
        ContentsApi.PACKS.putIfAbsent("ContentsBestSellerGoodsList", CategoryApi::bestSellerPack);
    }

    // ----- Open API methods -----

    /**
     * SearchItems9: the goods of a category (gdlc_cd / gdmc_cd / gdsc_cd), narrowed by search_str
     * (every word must match), min_price / max_price and the deal filter of filterDelivery, sorted
     * by sort_type and cut to page page_no of page_size; with the category's top contents.
     */
    static JsonObject searchItems(JsonObject params, Catalogue catalogue) {
        String gdlc = str(params, "gdlc_cd");
        String gdmc = str(params, "gdmc_cd");
        String gdsc = str(params, "gdsc_cd");
        List<JsonObject> scope = inCategory(catalogue, gdlc, gdmc, gdsc);
        List<JsonObject> found = filter(catalogue, scope, str(params, "search_str"),
                str(params, "min_price"), str(params, "max_price"), str(params, "filterDelivery"));
        sort(found, str(params, "sort_type"));

        int size = intOr(str(params, "page_size"), 100);
        int page = intOr(str(params, "page_no"), 1);

        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("TotalSize", Integer.toString(found.size()));
        pageInfo.addProperty("PageSize", Integer.toString(size));
        pageInfo.addProperty("AllItemCount", Integer.toString(found.size()));
        pageInfo.addProperty("DomesticItemCount", Integer.toString(found.size()));
        pageInfo.addProperty("GlobalItemCount", "0");

        JsonObject expand = new JsonObject();
        expand.add("SearchBrand", brands(catalogue, scope));
        expand.add("SearchShipFromNationList", new JsonArray());
        expand.add("AvailableShippingNationList", new JsonArray());
        expand.addProperty("LastDeliveryNationCode", "");
        expand.add("SearchDetailPriceRangeList", priceRanges(scope));
        expand.add("QStorePlus", shops(catalogue, found));

        JsonObject result = new JsonObject();
        result.add("PageInfo", pageInfo);
        result.add("ResultList", goodsArray(catalogue, Catalogue.page(found, page, size)));
        result.add("DumyData", subCategories(catalogue, gdlc, gdmc, gdsc, str(params, "search_str"),
                str(params, "min_price"), str(params, "max_price"), str(params, "filterDelivery")));
        result.add("Expand", expand);
        result.addProperty("PartialMatch", "false");

        JsonObject total = new JsonObject();
        total.add("CategoryTopContents", categoryTopContents(catalogue, scope));
        total.add("CategorySearchResult", result);
        return total;
    }

    /**
     * CategoryImageSearchAll: the goods of the category whose keywords hold the chosen image's
     * keyword (choice_no), narrowed by keyword, paged by page_no / page_size.
     */
    static JsonObject imageSearch(JsonObject params, Catalogue catalogue) {
        String choice = str(params, "choice_no").toLowerCase(Locale.ROOT);
        List<JsonObject> scope = inCategory(catalogue, str(params, "gdlc_cd"), str(params, "gdmc_cd"), str(params, "gdsc_cd"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : filter(catalogue, scope, str(params, "keyword"), "", "", "")) {
            for (JsonElement k : item.getAsJsonArray("keywords")) {
                if (k.getAsString().toLowerCase(Locale.ROOT).equals(choice)) {
                    found.add(item);
                    break;
                }
            }
        }
        sort(found, "1");
        int size = intOr(str(params, "page_size"), 100);
        int page = intOr(str(params, "page_no"), 1);

        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("CurPage", page);
        pageInfo.addProperty("TotalSize", Integer.toString(found.size()));

        JsonObject result = new JsonObject();
        result.add("PageInfo", pageInfo);
        result.add("ImageResult", goodsArray(catalogue, Catalogue.page(found, page, size)));
        JsonArray dumy = new JsonArray();
        dumy.add(countsOfLarges(catalogue, found));
        result.add("DumyData", dumy);
        return result;
    }

    /**
     * Top contents of a category page: deal plus goods (daily deals), banners per deal kind
     * (CategorySpecial), brand and popular keywords, and the image classification tabs (one tab per
     * middle category, one image per goods, its first keyword being the choice).
     */
    static JsonObject categoryTopContents(Catalogue catalogue, List<JsonObject> scope) {
        JsonObject top = new JsonObject();
        top.add("DealPlus", goodsArray(catalogue, bySold(withDeal(scope, "daily"))));
        top.add("GroupBuy", goodsArray(catalogue, bySold(withDeal(scope, "group"))));
        top.add("CategorySpecial", dealBanners(catalogue, scope));
        JsonArray brandKeywords = new JsonArray();
        for (String brand : brandNames(scope)) {
            brandKeywords.add(brand);
        }
        top.add("BrandKeyword", brandKeywords);
        JsonArray popular = new JsonArray();
        for (String keyword : keywordsByCount(scope)) {
            popular.add(keyword);
        }
        top.add("PopularKeyword", popular);

        JsonArray imageClass = new JsonArray();
        for (JsonObject middle : catalogue.list("middleCategories")) {
            JsonArray images = new JsonArray();
            for (JsonObject item : scope) {
                if (contains(middle.getAsJsonArray("items"), item.get("code").getAsString())) {
                    JsonObject image = new JsonObject();
                    image.addProperty("ImageUrl", "");
                    image.addProperty("RelatedKeyword", item.getAsJsonArray("keywords").get(0).getAsString());
                    images.add(image);
                }
            }
            if (images.size() > 0) {
                JsonObject tab = new JsonObject();
                tab.add("ImageList", images);
                imageClass.add(tab);
            }
        }
        top.add("ImageClass", imageClass);
        return top;
    }

    /**
     * Top contents of a group page: banners per deal kind (GroupSpecial), deal plus and group buy
     * goods, the group's brands (BrandZone), keywords by count (GroupKeyword) and one block per
     * large category (GroupCategoryQcash: its best goods first).
     */
    static JsonObject groupTopContents(Catalogue catalogue, String groupCode) {
        List<JsonObject> items = inGroup(catalogue, groupCode);
        JsonObject top = new JsonObject();
        top.add("GroupSpecial", dealBanners(catalogue, items));
        top.add("DealPlus", goodsArray(catalogue, bySold(withDeal(items, "daily"))));
        top.add("GroupBuy", goodsArray(catalogue, bySold(withDeal(items, "group"))));

        JsonArray brandZone = new JsonArray();
        int seq = 1;
        for (String brand : brandNames(items)) {
            JsonObject entry = new JsonObject();
            entry.addProperty("SeqNo", seq++);
            entry.addProperty("Title", brand);
            entry.addProperty("Action", webSite() + "/gmkt.inc/Mobile/Search/Default.aspx?keyword=" + brand.replace(' ', '+'));
            entry.addProperty("IconImage", "");
            brandZone.add(entry);
        }
        top.add("BrandZone", brandZone);

        JsonArray keywords = new JsonArray();
        int rank = 1;
        Map<String, Integer> counts = keywordCounts(items);
        for (String keyword : keywordsByCount(items)) {
            JsonObject entry = new JsonObject();
            entry.addProperty("keyword", keyword);
            entry.addProperty("rank_day", Integer.toString(rank++));
            entry.addProperty("count_day", Integer.toString(counts.get(keyword)));
            entry.addProperty("rank_change", "0");
            entry.addProperty("count_gap", "0");
            keywords.add(entry);
        }
        top.add("GroupKeyword", keywords);

        JsonArray qcash = new JsonArray();
        for (JsonObject large : catalogue.list("categories")) {
            if (!large.get("group").getAsString().equals(groupCode)) {
                continue;
            }
            List<JsonObject> goods = bySold(inCategory(catalogue, large.get("code").getAsString(), "", ""));
            if (goods.isEmpty()) {
                continue;
            }
            JsonObject block = new JsonObject();
            block.addProperty("GDLC_Code", large.get("code").getAsString());
            block.addProperty("GDLC_Name", large.get("name").getAsString());
            block.add("FirstItem", goods(catalogue, goods.get(0)));
            block.add("CategoryItem", goodsArray(catalogue, goods.subList(1, goods.size())));
            block.add("CategorySpecial", dealBanners(catalogue, goods));
            qcash.add(block);
        }
        top.add("GroupCategoryQcash", qcash);
        return top;
    }

    // ----- contents packs -----

    /**
     * Contents.json of the category tree: one entry per group (GR_Number and GR_GDInfo = its app
     * number) with its large categories (SubCategory) and their middle ones (GDMC_Data).
     */
    static Map<String, byte[]> mainCategoryPack(Catalogue catalogue) {
        JsonArray groups = new JsonArray();
        for (JsonObject group : catalogue.list("groups")) {
            JsonObject entry = new JsonObject();
            entry.addProperty("GR_Number", group.get("no").getAsString());
            entry.addProperty("GR_Name", group.get("name").getAsString());
            entry.addProperty("GR_Image", groupIcon(group, false) + ".dat");
            entry.addProperty("GR_Image2", groupIcon(group, true) + ".dat");
            entry.addProperty("GR_Image3", "");
            entry.addProperty("GR_Image4", groupIcon(group, false) + ".dat");
            // the group page a group title opens is the one of this number
            entry.addProperty("GR_GDInfo", group.get("no").getAsString());
            JsonArray larges = new JsonArray();
            for (JsonObject large : catalogue.list("categories")) {
                if (!large.get("group").getAsString().equals(group.get("code").getAsString())) {
                    continue;
                }
                JsonObject gdlc = new JsonObject();
                gdlc.addProperty("GDLC_Code", large.get("code").getAsString());
                gdlc.addProperty("GDLC_Name", large.get("name").getAsString());
                gdlc.addProperty("GDLC_Image", "");
                gdlc.addProperty("GR_Number", group.get("no").getAsString());
                gdlc.addProperty("GR_Name", group.get("name").getAsString());
                JsonArray middles = new JsonArray();
                for (JsonObject middle : catalogue.list("middleCategories")) {
                    if (middle.get("large").getAsString().equals(large.get("code").getAsString())) {
                        JsonObject gdmc = new JsonObject();
                        gdmc.addProperty("GDMC_Code", middle.get("code").getAsString());
                        gdmc.addProperty("GDMC_Name", middle.get("name").getAsString());
                        middles.add(gdmc);
                    }
                }
                gdlc.add("GDMC_Data", middles);
                larges.add(gdlc);
            }
            entry.add("SubCategory", larges);
            entry.add("DummyCategory", new JsonArray());
            groups.add(entry);
        }
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("Contents.json", ContentsApi.json(groups));
        addGroupIcons(catalogue, files, true);
        return files;
    }

    /**
     * Contents.json of the group icon row: one entry per group, its app number as the action.
     */
    static Map<String, byte[]> groupIconPack(Catalogue catalogue) {
        JsonArray icons = new JsonArray();
        for (JsonObject group : catalogue.list("groups")) {
            JsonObject entry = new JsonObject();
            entry.addProperty("Title", group.get("name").getAsString());
            entry.addProperty("SeqNo", group.get("no").getAsString());
            entry.addProperty("Action", group.get("no").getAsString());
            entry.addProperty("IconImage", groupIcon(group, false) + ".dat");
            entry.addProperty("IconImage4", groupIcon(group, false) + ".dat");
            icons.add(entry);
        }
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("Contents.json", ContentsApi.json(icons));
        addGroupIcons(catalogue, files, false);
        return files;
    }

    /**
     * Best sellers: Contents_0.json of every goods, Contents_&lt;group no&gt;.json of each group
     * (both by sold count) and Contents_&lt;group no&gt;_bv.json, the group's best values (largest
     * discount off the retail price first).
     */
    static Map<String, byte[]> bestSellerPack(Catalogue catalogue) {
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("Contents_0.json", ContentsApi.json(goodsArray(catalogue, bySold(catalogue.items()))));
        for (JsonObject group : catalogue.list("groups")) {
            List<JsonObject> items = inGroup(catalogue, group.get("code").getAsString());
            String no = group.get("no").getAsString();
            files.put("Contents_" + no + ".json", ContentsApi.json(goodsArray(catalogue, bySold(items))));
            List<JsonObject> values = new ArrayList<>(items);
            values.sort(Comparator.comparingDouble(CategoryApi::discountRate).reversed());
            files.put("Contents_" + no + "_bv.json", ContentsApi.json(goodsArray(catalogue, values)));
        }
        return files;
    }

    /**
     * File name of a group's icon in a pack; the app stores a pack's image files under their name
     * plus ".dat", which is the name the pack's JSON gives.
     */
    static String groupIcon(JsonObject group, boolean selected) {
        return "group_" + group.get("no").getAsString() + (selected ? "_on" : "");
    }

    /**
     * Placeholder icons of the groups: one solid circle each, a distinct hue per group, the
     * selected one darker.
     */
    static void addGroupIcons(Catalogue catalogue, Map<String, byte[]> files, boolean withSelected) {
        List<JsonObject> groups = catalogue.list("groups");
        for (int i = 0; i < groups.size(); i++) {
            float hue = (float) i / groups.size();
            files.put(groupIcon(groups.get(i), false), circlePng(Color.HSBtoRGB(hue, 0.55f, 0.95f)));
            if (withSelected) {
                files.put(groupIcon(groups.get(i), true), circlePng(Color.HSBtoRGB(hue, 0.85f, 0.75f)));
            }
        }
    }

    static byte[] circlePng(int rgb) {
        try {
            BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(new Color(rgb));
            g.fillOval(2, 2, 44, 44);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ----- catalogue queries -----

    /** The group code ("G1") of an app group number ("1"), or the code itself when given one. */
    static String groupCode(Catalogue catalogue, String groupNo) {
        for (JsonObject group : catalogue.list("groups")) {
            if (group.get("no").getAsString().equals(groupNo) || group.get("code").getAsString().equals(groupNo)) {
                return group.get("code").getAsString();
            }
        }
        return "";
    }

    static List<JsonObject> inGroup(Catalogue catalogue, String groupCode) {
        List<JsonObject> out = new ArrayList<>();
        if (groupCode.isEmpty()) {
            return out;
        }
        for (JsonObject item : catalogue.items()) {
            if (catalogue.find("categories", item.get("category").getAsString()).get("group").getAsString().equals(groupCode)) {
                out.add(item);
            }
        }
        return out;
    }

    /**
     * The goods of the deepest given level: a small category (none in the catalogue), a middle
     * one, a large one, or every goods when no code is given.
     */
    static List<JsonObject> inCategory(Catalogue catalogue, String gdlc, String gdmc, String gdsc) {
        List<JsonObject> out = new ArrayList<>();
        if (!gdsc.isEmpty()) {
            return out;
        }
        JsonObject middle = gdmc.isEmpty() ? null : catalogue.find("middleCategories", gdmc);
        if (!gdmc.isEmpty() && middle == null) {
            return out;
        }
        for (JsonObject item : catalogue.items()) {
            String code = item.get("code").getAsString();
            if (middle != null) {
                if (contains(middle.getAsJsonArray("items"), code)) {
                    out.add(item);
                }
            } else if (gdlc.isEmpty() || item.get("category").getAsString().equals(gdlc)) {
                out.add(item);
            }
        }
        return out;
    }

    /**
     * Goods of the list whose text (name, brand, shop, keywords) holds every word of the keyword,
     * whose price lies in [min, max] (either may be empty) and, with the deal filter on
     * ("PD GB TD" in filterDelivery), that are on a deal.
     */
    static List<JsonObject> filter(Catalogue catalogue, List<JsonObject> items, String keyword, String min, String max,
                                   String filterDelivery) {
        String[] words = keyword.trim().toLowerCase(Locale.ROOT).split("\\s+");
        double minPrice = min.isEmpty() ? -1 : Double.parseDouble(min);
        double maxPrice = max.isEmpty() ? -1 : Double.parseDouble(max);
        boolean dealOnly = filterDelivery.toUpperCase(Locale.ROOT).contains("PD GB TD");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject item : items) {
            String text = text(catalogue, item);
            boolean match = true;
            for (String word : words) {
                if (!word.isEmpty() && !text.contains(word)) {
                    match = false;
                    break;
                }
            }
            double price = item.get("price").getAsDouble();
            if (minPrice >= 0 && price < minPrice || maxPrice >= 0 && price > maxPrice) {
                match = false;
            }
            if (dealOnly && item.getAsJsonArray("deal").size() == 0) {
                match = false;
            }
            if (match) {
                out.add(item);
            }
        }
        return out;
    }

    /**
     * Sort codes of the app's sort dialog: 1 best selling, 2 newly listed, 3 price low to high,
     * 4 price high to low; the others (accuracy, reviews, shipping, of which the catalogue has no
     * data) keep the best selling order.
     */
    static void sort(List<JsonObject> items, String sortType) {
        Comparator<JsonObject> bySold = Comparator.comparingInt((JsonObject o) -> o.get("sold").getAsInt()).reversed();
        if ("2".equals(sortType)) {
            items.sort(Comparator.comparing((JsonObject o) -> o.get("code").getAsString()).reversed());
        } else if ("3".equals(sortType)) {
            items.sort(Comparator.comparingDouble((JsonObject o) -> o.get("price").getAsDouble()));
        } else if ("4".equals(sortType)) {
            items.sort(Comparator.comparingDouble((JsonObject o) -> o.get("price").getAsDouble()).reversed());
        } else {
            items.sort(bySold);
        }
    }

    static List<JsonObject> bySold(List<JsonObject> items) {
        List<JsonObject> out = new ArrayList<>(items);
        sort(out, "1");
        return out;
    }

    static List<JsonObject> withDeal(List<JsonObject> items, String deal) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject item : items) {
            if (contains(item.getAsJsonArray("deal"), deal)) {
                out.add(item);
            }
        }
        return out;
    }

    /**
     * The sub categories of a category search with the number of goods found in each (under the
     * same keyword, price and deal filter): the large categories when no category is chosen, the
     * middle ones of a chosen large category, an empty group below a middle one (the catalogue has
     * no small categories).
     */
    static JsonArray subCategories(Catalogue catalogue, String gdlc, String gdmc, String gdsc, String keyword,
                                   String min, String max, String filterDelivery) {
        JsonArray dumy = new JsonArray();
        JsonArray subs = new JsonArray();
        if (!gdmc.isEmpty() || !gdsc.isEmpty()) {
            dumy.add(subs);
            return dumy;
        }
        if (gdlc.isEmpty()) {
            subs = countsOfLarges(catalogue, filter(catalogue, catalogue.items(), keyword, min, max, filterDelivery));
        } else {
            for (JsonObject middle : catalogue.list("middleCategories")) {
                if (!middle.get("large").getAsString().equals(gdlc)) {
                    continue;
                }
                int count = filter(catalogue, inCategory(catalogue, gdlc, middle.get("code").getAsString(), ""),
                        keyword, min, max, filterDelivery).size();
                if (count > 0) {
                    subs.add(categoryCount(middle, count));
                }
            }
        }
        dumy.add(subs);
        return dumy;
    }

    static JsonArray countsOfLarges(Catalogue catalogue, List<JsonObject> items) {
        JsonArray out = new JsonArray();
        for (JsonObject large : catalogue.list("categories")) {
            int count = 0;
            for (JsonObject item : items) {
                if (item.get("category").getAsString().equals(large.get("code").getAsString())) {
                    count++;
                }
            }
            if (count > 0) {
                out.add(categoryCount(large, count));
            }
        }
        return out;
    }

    static JsonObject categoryCount(JsonObject category, int count) {
        JsonObject entry = new JsonObject();
        entry.addProperty("CategoryCode", category.get("code").getAsString());
        entry.addProperty("CategoryName", category.get("name").getAsString());
        entry.addProperty("ResultCount", Integer.toString(count));
        return entry;
    }

    /** The brands of the goods (BRAND_NO: place of the brand among all brands of the catalogue). */
    static JsonArray brands(Catalogue catalogue, List<JsonObject> items) {
        List<String> all = brandNames(catalogue.items());
        JsonArray out = new JsonArray();
        for (String brand : brandNames(items)) {
            JsonObject entry = new JsonObject();
            entry.addProperty("BRAND_NO", Integer.toString(all.indexOf(brand) + 1));
            entry.addProperty("BRAND_NM", brand);
            entry.addProperty("FEATURED_BRAND_YN", "N");
            entry.addProperty("LOGO_IMAGE", "");
            out.add(entry);
        }
        return out;
    }

    static List<String> brandNames(List<JsonObject> items) {
        TreeSet<String> names = new TreeSet<>();
        for (JsonObject item : items) {
            names.add(item.get("brand").getAsString());
        }
        return new ArrayList<>(names);
    }

    static Map<String, Integer> keywordCounts(List<JsonObject> items) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject item : items) {
            for (JsonElement k : item.getAsJsonArray("keywords")) {
                counts.merge(k.getAsString(), 1, Integer::sum);
            }
        }
        return counts;
    }

    /** The goods' keywords, the most frequent first (ties alphabetically). */
    static List<String> keywordsByCount(List<JsonObject> items) {
        Map<String, Integer> counts = keywordCounts(items);
        List<String> keywords = new ArrayList<>(counts.keySet());
        keywords.sort(Comparator.comparingInt((String k) -> counts.get(k)).reversed().thenComparing(k -> k));
        return keywords;
    }

    /**
     * Price steps of the goods' price range bar in the app's currency: 16 even steps from 0 to the
     * highest price (rounded up).
     */
    static JsonArray priceRanges(List<JsonObject> items) {
        double max = 0;
        for (JsonObject item : items) {
            max = Math.max(max, item.get("price").getAsDouble());
        }
        int top = Math.max(15, (int) Math.ceil(max));
        JsonArray steps = new JsonArray();
        for (int i = 0; i <= 15; i++) {
            steps.add(Math.round(top * i / 15f));
        }
        JsonObject range = new JsonObject();
        range.addProperty("currency", appSetting("currencyCode"));
        range.add("price_range_list", steps);
        JsonArray out = new JsonArray();
        out.add(range);
        return out;
    }

    /** The shops of the goods, each with its mini shop page. */
    static JsonArray shops(Catalogue catalogue, List<JsonObject> items) {
        TreeSet<String> codes = new TreeSet<>();
        for (JsonObject item : items) {
            codes.add(item.get("shop").getAsString());
        }
        JsonArray out = new JsonArray();
        for (String code : codes) {
            JsonObject entry = new JsonObject();
            entry.addProperty("SELLER_SHOP_NICKNAME", catalogue.find("shops", code).get("name").getAsString());
            entry.addProperty("MINISHOP_URL", webSite() + "/shop/" + code);
            out.add(entry);
        }
        return out;
    }

    /**
     * One banner per deal kind found among the goods: the deal's title, the goods' names, and a
     * link to its best selling goods.
     */
    static JsonArray dealBanners(Catalogue catalogue, List<JsonObject> items) {
        JsonArray out = new JsonArray();
        int seq = 1;
        for (String[] deal : DEALS) {
            List<JsonObject> goods = bySold(withDeal(items, deal[0]));
            if (goods.isEmpty()) {
                continue;
            }
            StringBuilder names = new StringBuilder();
            for (JsonObject item : goods) {
                names.append(names.length() > 0 ? ", " : "").append(item.get("name").getAsString());
            }
            JsonObject banner = new JsonObject();
            banner.addProperty("SeqNo", Integer.toString(seq++));
            banner.addProperty("Title", deal[1]);
            banner.addProperty("Text", names.toString());
            banner.addProperty("IconImage", "");
            banner.addProperty("Action", goodsUrl(goods.get(0).get("code").getAsString()));
            banner.addProperty("ShoppingTalkYN", "N");
            out.add(banner);
        }
        return out;
    }

    // ----- goods shape -----

    static JsonArray goodsArray(Catalogue catalogue, List<JsonObject> items) {
        JsonArray out = new JsonArray();
        for (JsonObject item : items) {
            out.add(goods(catalogue, item));
        }
        return out;
    }

    /** A catalogue item in the Open API's goods shape; prices in the app's currency. */
    static JsonObject goods(Catalogue catalogue, JsonObject item) {
        String code = item.get("code").getAsString();
        String price = item.get("price").getAsString();
        String retail = item.get("retail").getAsString();
        JsonObject shop = catalogue.find("shops", item.get("shop").getAsString());
        JsonObject goods = new JsonObject();
        goods.addProperty("GD_NO", code);
        goods.addProperty("GD_NM", item.get("name").getAsString());
        goods.addProperty("GD_TYPE", "N");
        goods.addProperty("CTG", item.get("category").getAsString());
        goods.addProperty("SELL_PRICE", price);
        goods.addProperty("RETAIL_PRICE", retail);
        goods.addProperty("DISCOUNT_PRICE", "0");
        goods.addProperty("FINAL_PRICE", price);
        goods.addProperty("CAL_SELL_PRICE", price);
        goods.addProperty("CAL_DISCOUNT_PRICE", "0");
        goods.addProperty("CAL_DEAL_PRICE", retail);
        goods.addProperty("CAL_SOLD_OUT_YN", "N");
        goods.addProperty("SOLD_CNT", item.get("sold").getAsString());
        goods.addProperty("ADULT_GOODS_YN", "N");
        goods.addProperty("GLOBAL_YN", "N");
        goods.addProperty("SHIP_FROM_NATION_CODE", "");
        goods.addProperty("DELIVERY_FEE", "0");
        goods.addProperty("M_S_IMG_URL", "");
        goods.addProperty("M4_S_IMG_URL", "");
        goods.addProperty("S_S_IMG_URL", "");
        goods.addProperty("LINK_URL", goodsUrl(code));
        goods.addProperty("SELLER_SHOP_NICKNAME", shop.get("name").getAsString());
        goods.addProperty("MINISHOP_URL", webSite() + "/shop/" + shop.get("code").getAsString());
        return goods;
    }

    static double discountRate(JsonObject item) {
        double retail = item.get("retail").getAsDouble();
        return retail <= 0 ? 0 : (retail - item.get("price").getAsDouble()) / retail;
    }

    static String goodsUrl(String code) {
        return webSite() + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=" + code;
    }

    // ----- helpers -----

    private static JsonObject sAppSettings;

    /** A value of the app's own settings (the asset app_resource_info.json), "" when absent. */
    static synchronized String appSetting(String key) {
        if (sAppSettings == null) {
            try {
                File file = new File(System.getProperty("user.dir"), "src/main/assets/app_resource_info.json");
                sAppSettings = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                        .getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
            } catch (Exception e) {
                sAppSettings = new JsonObject();
            }
        }
        return sAppSettings.has(key) ? sAppSettings.get(key).getAsString() : "";
    }

    /** The shop's web site as the app builds it ("http://" + siteUrl). */
    static String webSite() {
        return "http://" + appSetting("siteUrl");
    }

    static String text(Catalogue catalogue, JsonObject item) {
        StringBuilder text = new StringBuilder(item.get("name").getAsString()).append(' ')
                .append(item.get("brand").getAsString()).append(' ')
                .append(catalogue.find("shops", item.get("shop").getAsString()).get("name").getAsString());
        for (JsonElement w : item.getAsJsonArray("keywords")) {
            text.append(' ').append(w.getAsString());
        }
        return text.toString().toLowerCase(Locale.ROOT);
    }

    static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    static String str(JsonObject params, String key) {
        return params.has(key) && !params.get(key).isJsonNull() ? params.get(key).getAsString().trim() : "";
    }

    static int intOr(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static JsonObject envelope(JsonElement payload) {
        JsonObject out = new JsonObject();
        out.add("d", payload);
        return out;
    }
}
