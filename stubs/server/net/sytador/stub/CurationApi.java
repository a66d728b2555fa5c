/*
 * Part of the stand-in for the shop's servers: the shopping talk screen's Open API methods. Its
 * themes (GetQStyleCategoryList2), posts (GetSearchShoppingTalkPostList), talk items
 * (GetShoppingTalkItemList) and post recommendations (SetShoppingBoardListRecommendCnt), answered
 * from the catalogue's themes, posts, talkCurators, affiliateItems, items and members.
 *
 * A shopping talk category is a group number of the catalogue ("1" = G1, ...); "0" or none is every
 * group. Sort codes: "P" most popular (recommendations), "R" most recent, "V" most viewed.
 */
package net.sytador.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class CurationApi {

    /** Path of the post page and of a curator's profile page on the site (the app's CommConstants). */
    private static final String POST_PAGE = "/gmkt.inc.event/ShoppingTalk/Sub/post.aspx";
    private static final String PROFILE_PAGE = "/gmkt.inc.event/ShoppingTalk/Sub/Profile.aspx";
    private static final String THEME_PAGE = "/gmkt.inc/mobile/qstyle/theme.aspx";

    private CurationApi() {
    }

    static void register(Map<String, ShopStubServer.Method> methods) {
        // {"category_cd","page_no","page_size","order_type","keyword"} -> {"d":{"BannerList",
        // "BannerTotalCount","ThemeList","ThemeTotalCount","HotTopicList","PopularCuratorList",
        // "SellerAffiliateItemList"}}: the category's themes that match the keyword, sorted and
        // paged; its banner themes, hot topics, curators and affiliate goods.
        methods.put("GetQStyleCategoryList2", (params, catalogue) -> {
            synchronized (catalogue) {
                return CategoryApi.envelope(themeList(catalogue, CategoryApi.str(params, "category_cd"),
                        CategoryApi.str(params, "keyword"), CategoryApi.str(params, "order_type"),
                        CategoryApi.intOr(CategoryApi.str(params, "page_no"), 1),
                        CategoryApi.intOr(CategoryApi.str(params, "page_size"), 30)));
            }
        });

        // {"page_no","page_size","sort_by","keyword","ctg","enc_cust_no"} -> {"d":{"POST_LIST",
        // "TOTAL_CNT"}}: the category's posts that match the keyword, pinned ("sticky") ones
        // first, sorted and paged; Recommended_yn tells whether the member of the login key
        // recommended the post.
        methods.put("GetSearchShoppingTalkPostList", (params, catalogue) -> {
            synchronized (catalogue) {
                return CategoryApi.envelope(postList(catalogue, CategoryApi.str(params, "ctg"),
                        CategoryApi.str(params, "keyword"), CategoryApi.str(params, "sort_by"),
                        CategoryApi.intOr(CategoryApi.str(params, "page_no"), 1),
                        CategoryApi.intOr(CategoryApi.str(params, "page_size"), 20),
                        member(catalogue, CategoryApi.str(params, "enc_cust_no"))));
            }
        });

        // {"ctg","keyword","sort_by","page_no","page_size"} -> {"d":{"ITEM_LIST","TOTAL_CNT"}}:
        // the goods that themes and posts of the category feature, matching the keyword, sorted
        // ("P" by how often they are featured, "R" by their latest theme or post, "V" by sales)
        // and paged; RECOMMEND_CNT is how often each is featured.
        methods.put("GetShoppingTalkItemList", (params, catalogue) -> {
            synchronized (catalogue) {
                return CategoryApi.envelope(itemList(catalogue, CategoryApi.str(params, "ctg"),
                        CategoryApi.str(params, "keyword"), CategoryApi.str(params, "sort_by"),
                        CategoryApi.intOr(CategoryApi.str(params, "page_no"), 1),
                        CategoryApi.intOr(CategoryApi.str(params, "page_size"), 20)));
            }
        });

        // {"enc_cust_no","reg_id","post_no","flag"} -> {"d":{"ResultCode","ResultMsg"}}: flag "Y"
        // recommends the post for the member of the login key, "N" takes it back; the post's
        // count changes for every later answer. ResultCode 0 done, 1 nothing to change (already
        // so), -1 no member of that key or no such post.
        methods.put("SetShoppingBoardListRecommendCnt", (params, catalogue) -> {
            synchronized (catalogue) {
                return CategoryApi.envelope(recommend(catalogue, CategoryApi.str(params, "enc_cust_no"),
                        CategoryApi.str(params, "reg_id"), CategoryApi.str(params, "post_no"),
                        "Y".equalsIgnoreCase(CategoryApi.str(params, "flag"))));
            }
        });
    }

    // ----- themes -----

    static JsonObject themeList(Catalogue catalogue, String category, String keyword, String orderType, int pageNo, int pageSize) {
        List<JsonObject> inCategory = new ArrayList<>();
        for (JsonObject theme : catalogue.list("themes")) {
            if (inGroup(theme, category)) {
                inCategory.add(theme);
            }
        }

        List<JsonObject> banners = new ArrayList<>();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject theme : inCategory) {
            if (theme.get("banner").getAsBoolean()) {
                banners.add(theme);
            }
            if (matches(themeText(catalogue, theme), keyword)) {
                found.add(theme);
            }
        }
        sortBy(banners, "P");
        sortBy(found, orderType);

        JsonArray bannerList = new JsonArray();
        for (JsonObject theme : banners) {
            bannerList.add(themeJson(catalogue, theme));
        }
        JsonArray themeList = new JsonArray();
        for (JsonObject theme : Catalogue.page(found, pageNo, pageSize)) {
            themeList.add(themeJson(catalogue, theme));
        }

        JsonObject d = new JsonObject();
        d.add("BannerList", bannerList);
        d.addProperty("BannerTotalCount", Integer.toString(banners.size()));
        d.add("ThemeList", themeList);
        d.addProperty("ThemeTotalCount", Integer.toString(found.size()));
        d.add("HotTopicList", hotTopics(catalogue, category, inCategory));
        d.add("PopularCuratorList", popularCurators(catalogue, category));
        d.add("SellerAffiliateItemList", affiliateItems(catalogue, category));
        return d;
    }

    static JsonObject themeJson(Catalogue catalogue, JsonObject theme) {
        JsonObject curator = catalogue.find("talkCurators", theme.get("curator").getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("Title", theme.get("title").getAsString());
        o.addProperty("ImageUrl", "");
        o.addProperty("ImageType", theme.get("image").getAsString());
        o.addProperty("LinkUrl", CategoryApi.webSite() + THEME_PAGE + "?theme_no=" + theme.get("no").getAsString());
        o.addProperty("CuratorName", curator.get("penName").getAsString());
        o.addProperty("CuratorImage", "");
        o.addProperty("GoodsCnt", Integer.toString(theme.getAsJsonArray("items").size()));
        o.addProperty("ViewCnt", theme.get("views").getAsString());
        o.addProperty("RecommendCnt", theme.get("recommend").getAsString());
        return o;
    }

    /**
     * The hot keywords that goods of the category carry, each with the page of the first theme
     * (most popular first) that features such goods, or no page.
     */
    static JsonArray hotTopics(Catalogue catalogue, String category, List<JsonObject> themes) {
        List<JsonObject> byPopularity = new ArrayList<>(themes);
        sortBy(byPopularity, "P");
        JsonArray out = new JsonArray();
        for (String keyword : catalogue.strings("hotKeywords")) {
            boolean inCategory = false;
            for (JsonObject item : catalogue.items()) {
                if (itemInGroup(catalogue, item, category) && CategoryApi.contains(item.getAsJsonArray("keywords"), keyword)) {
                    inCategory = true;
                }
            }
            if (!inCategory) {
                continue;
            }
            String link = "";
            for (JsonObject theme : byPopularity) {
                for (JsonElement code : theme.getAsJsonArray("items")) {
                    JsonObject item = catalogue.item(code.getAsString());
                    if (link.isEmpty() && item != null && CategoryApi.contains(item.getAsJsonArray("keywords"), keyword)) {
                        link = CategoryApi.webSite() + THEME_PAGE + "?theme_no=" + theme.get("no").getAsString();
                    }
                }
            }
            JsonObject topic = new JsonObject();
            topic.addProperty("Keyword", keyword);
            topic.addProperty("LinkUrl", link);
            out.add(topic);
        }
        return out;
    }

    /** The curators with a theme or post in the category, most followed first. */
    static JsonArray popularCurators(Catalogue catalogue, String category) {
        List<JsonObject> curators = new ArrayList<>();
        for (JsonObject curator : catalogue.list("talkCurators")) {
            String code = curator.get("code").getAsString();
            boolean active = false;
            for (String list : new String[]{"themes", "posts"}) {
                for (JsonObject o : catalogue.list(list)) {
                    if (inGroup(o, category) && o.get("curator").getAsString().equals(code)) {
                        active = true;
                    }
                }
            }
            if (active) {
                curators.add(curator);
            }
        }
        curators.sort(Comparator.comparingInt((JsonObject c) -> c.get("followers").getAsInt()).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject curator : curators) {
            JsonObject o = new JsonObject();
            o.addProperty("PenName", curator.get("penName").getAsString());
            o.addProperty("ProfileImg", "");
            o.addProperty("Grade", curator.get("grade").getAsString());
            o.addProperty("FollowerCnt", curator.get("followers").getAsString());
            o.addProperty("ProfileUrl", profileUrl(curator));
            out.add(o);
        }
        return out;
    }

    /**
     * The goods of the category that curators earn on (best selling first): "R" a share of the
     * price in percent, "A" a fixed amount.
     */
    static JsonArray affiliateItems(Catalogue catalogue, String category) {
        List<JsonObject> items = new ArrayList<>();
        Map<String, JsonObject> terms = new LinkedHashMap<>();
        for (JsonObject affiliate : catalogue.list("affiliateItems")) {
            JsonObject item = catalogue.item(affiliate.get("item").getAsString());
            if (item != null && itemInGroup(catalogue, item, category)) {
                items.add(item);
                terms.put(item.get("code").getAsString(), affiliate);
            }
        }
        items.sort(Comparator.comparingInt((JsonObject i) -> i.get("sold").getAsInt()).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject item : items) {
            JsonObject affiliate = terms.get(item.get("code").getAsString());
            double price = item.get("price").getAsDouble();
            double rate = Double.parseDouble(affiliate.get("rate").getAsString());
            String type = affiliate.get("type").getAsString();
            double earning = "R".equals(type) ? Math.round(price * rate) / 100.0 : rate;
            JsonObject o = new JsonObject();
            o.addProperty("CalDealPrice", item.get("retail").getAsString());
            o.addProperty("CalSellPrice", item.get("price").getAsString());
            o.addProperty("CalDiscountPrice", "0");
            o.addProperty("AffiliateFinalPrice", Double.toString(earning));
            o.addProperty("DiscountRate", Long.toString(Math.round(CategoryApi.discountRate(item) * 100)));
            o.addProperty("GoodsFinalPrice", item.get("price").getAsString());
            o.addProperty("GoodsImage", "");
            o.addProperty("GoodsName", item.get("name").getAsString());
            o.addProperty("ConnectURL", CategoryApi.goodsUrl(item.get("code").getAsString()));
            o.addProperty("SoldCount", item.get("sold").getAsString());
            o.addProperty("AffiliateType", type);
            o.addProperty("AffiliateRate", affiliate.get("rate").getAsString());
            out.add(o);
        }
        return out;
    }

    // ----- posts -----

    static JsonObject postList(Catalogue catalogue, String category, String keyword, String sortBy, int pageNo, int pageSize, JsonObject member) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject post : catalogue.list("posts")) {
            if (inGroup(post, category) && matches(postText(catalogue, post), keyword)) {
                found.add(post);
            }
        }
        sortBy(found, sortBy);
        // pinned posts stay on top, in the chosen order among themselves
        found.sort(Comparator.comparing((JsonObject p) -> !p.get("sticky").getAsBoolean()));

        int total = found.size();
        JsonArray list = new JsonArray();
        for (JsonObject post : Catalogue.page(found, pageNo, pageSize)) {
            list.add(postJson(catalogue, post, member, total));
        }
        JsonObject d = new JsonObject();
        d.add("POST_LIST", list);
        d.addProperty("TOTAL_CNT", Integer.toString(total));
        return d;
    }

    static JsonObject postJson(Catalogue catalogue, JsonObject post, JsonObject member, int total) {
        JsonObject curator = catalogue.find("talkCurators", post.get("curator").getAsString());
        String no = post.get("no").getAsString();
        JsonObject o = new JsonObject();
        o.addProperty("Post_no", no);
        o.addProperty("Title", post.get("title").getAsString());
        o.addProperty("Non_tag_comment", post.get("text").getAsString());
        o.addProperty("Img_url", "");
        o.addProperty("Post_image_type", "I");
        o.addProperty("Type", "P");
        o.addProperty("Reg_id", curator.get("code").getAsString());
        o.addProperty("Cust_no", curator.get("code").getAsString());
        o.addProperty("Pen_name", curator.get("penName").getAsString());
        o.addProperty("Grade", curator.get("grade").getAsString());
        o.addProperty("Profile_img", "");
        o.addProperty("Profile_url", profileUrl(curator));
        o.addProperty("Sticky_yn", post.get("sticky").getAsBoolean() ? "Y" : "N");
        o.addProperty("Recommend_cnt", post.get("recommend").getAsString());
        o.addProperty("Recommended_yn", member != null && recommended(post, member) ? "Y" : "N");
        o.addProperty("Reply_cnt", post.get("replies").getAsString());
        o.addProperty("Total_cnt", Integer.toString(total));
        o.addProperty("Blocked_yn", "N");
        o.addProperty("Adult_yn", "N");
        o.addProperty("Post_landing_url", CategoryApi.webSite() + POST_PAGE + "?post_no=" + no);
        o.addProperty("Reg_dt", post.get("date").getAsString());
        return o;
    }

    /**
     * Recommends the post for the member (or takes the recommendation back); the post's count
     * and its list of recommenders change in the catalogue held in memory.
     */
    static JsonObject recommend(Catalogue catalogue, String loginKey, String regId, String postNo, boolean recommend) {
        JsonObject member = member(catalogue, loginKey);
        JsonObject post = null;
        for (JsonObject p : catalogue.list("posts")) {
            if (p.get("no").getAsString().equals(postNo) && (regId.isEmpty() || p.get("curator").getAsString().equals(regId))) {
                post = p;
            }
        }
        JsonObject d = new JsonObject();
        if (member == null || post == null) {
            d.addProperty("ResultCode", -1);
            d.addProperty("ResultMsg", member == null ? "login required" : "no such post");
            return d;
        }
        String id = member.get("id").getAsString();
        JsonArray recommenders = post.getAsJsonArray("recommenders");
        if (recommended(post, member) == recommend) {
            d.addProperty("ResultCode", 1);
            d.addProperty("ResultMsg", recommend ? "already recommended" : "not recommended");
            return d;
        }
        if (recommend) {
            recommenders.add(id);
        } else {
            for (int i = recommenders.size() - 1; i >= 0; i--) {
                if (recommenders.get(i).getAsString().equals(id)) {
                    recommenders.remove(i);
                }
            }
        }
        post.addProperty("recommend", Math.max(0, post.get("recommend").getAsInt() + (recommend ? 1 : -1)));
        d.addProperty("ResultCode", 0);
        d.addProperty("ResultMsg", "");
        return d;
    }

    static boolean recommended(JsonObject post, JsonObject member) {
        return CategoryApi.contains(post.getAsJsonArray("recommenders"), member.get("id").getAsString());
    }

    // ----- talk items -----

    static JsonObject itemList(Catalogue catalogue, String category, String keyword, String sortBy, int pageNo, int pageSize) {
        // how often each goods is featured, and the date of its latest theme or post
        Map<String, Integer> picks = new LinkedHashMap<>();
        Map<String, String> latest = new LinkedHashMap<>();
        for (String list : new String[]{"themes", "posts"}) {
            for (JsonObject o : catalogue.list(list)) {
                for (JsonElement code : o.getAsJsonArray("items")) {
                    String c = code.getAsString();
                    picks.merge(c, 1, Integer::sum);
                    String date = o.get("date").getAsString();
                    if (!latest.containsKey(c) || latest.get(c).compareTo(date) < 0) {
                        latest.put(c, date);
                    }
                }
            }
        }

        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : catalogue.items()) {
            String code = item.get("code").getAsString();
            if (picks.containsKey(code) && itemInGroup(catalogue, item, category) && matches(CategoryApi.text(catalogue, item), keyword)) {
                found.add(item);
            }
        }
        Comparator<JsonObject> bySold = Comparator.comparingInt((JsonObject i) -> i.get("sold").getAsInt()).reversed();
        if ("R".equals(sortBy)) {
            found.sort(Comparator.comparing((JsonObject i) -> latest.get(i.get("code").getAsString())).reversed().thenComparing(bySold));
        } else if ("V".equals(sortBy)) {
            found.sort(bySold);
        } else {
            found.sort(Comparator.comparingInt((JsonObject i) -> picks.get(i.get("code").getAsString())).reversed().thenComparing(bySold));
        }

        JsonArray list = new JsonArray();
        for (JsonObject item : Catalogue.page(found, pageNo, pageSize)) {
            JsonObject goods = CategoryApi.goods(catalogue, item);
            goods.addProperty("RECOMMEND_CNT", Integer.toString(picks.get(item.get("code").getAsString())));
            list.add(goods);
        }
        JsonObject d = new JsonObject();
        d.add("ITEM_LIST", list);
        d.addProperty("TOTAL_CNT", Integer.toString(found.size()));
        return d;
    }

    // ----- helpers -----

    /** Whether a theme or post belongs to the category ("0" or none: every category). */
    static boolean inGroup(JsonObject o, String category) {
        return category.isEmpty() || "0".equals(category) || o.get("group").getAsString().equals(category);
    }

    static boolean itemInGroup(Catalogue catalogue, JsonObject item, String category) {
        if (category.isEmpty() || "0".equals(category)) {
            return true;
        }
        String group = catalogue.find("categories", item.get("category").getAsString()).get("group").getAsString();
        return group.equals(CategoryApi.groupCode(catalogue, category));
    }

    static boolean matches(String text, String keyword) {
        return keyword.isEmpty() || text.contains(keyword.toLowerCase(Locale.ROOT));
    }

    /** Title, keywords and goods (names and keywords) of a theme, in lower case. */
    static String themeText(Catalogue catalogue, JsonObject theme) {
        StringBuilder text = new StringBuilder(theme.get("title").getAsString());
        for (JsonElement w : theme.getAsJsonArray("keywords")) {
            text.append(' ').append(w.getAsString());
        }
        appendItems(catalogue, theme, text);
        return text.toString().toLowerCase(Locale.ROOT);
    }

    /** Title, text, writer and goods of a post, in lower case. */
    static String postText(Catalogue catalogue, JsonObject post) {
        StringBuilder text = new StringBuilder(post.get("title").getAsString()).append(' ')
                .append(post.get("text").getAsString()).append(' ')
                .append(catalogue.find("talkCurators", post.get("curator").getAsString()).get("penName").getAsString());
        appendItems(catalogue, post, text);
        return text.toString().toLowerCase(Locale.ROOT);
    }

    static void appendItems(Catalogue catalogue, JsonObject o, StringBuilder text) {
        for (JsonElement code : o.getAsJsonArray("items")) {
            JsonObject item = catalogue.item(code.getAsString());
            if (item != null) {
                text.append(' ').append(CategoryApi.text(catalogue, item));
            }
        }
    }

    /** Sorts themes or posts: "R" newest first, "V" most viewed first, else most recommended first. */
    static void sortBy(List<JsonObject> list, String order) {
        if ("R".equals(order)) {
            list.sort(Comparator.comparing((JsonObject o) -> o.get("date").getAsString()).reversed());
        } else if ("V".equals(order)) {
            list.sort(Comparator.comparingInt((JsonObject o) -> o.get("views").getAsInt()).reversed());
        } else {
            list.sort(Comparator.comparingInt((JsonObject o) -> o.get("recommend").getAsInt()).reversed());
        }
    }

    static String profileUrl(JsonObject curator) {
        return CategoryApi.webSite() + PROFILE_PAGE + "?curator_no=" + curator.get("code").getAsString();
    }

    /** The member holding this login key, or null. */
    static JsonObject member(Catalogue catalogue, String key) {
        if (key.isEmpty()) {
            return null;
        }
        for (JsonObject member : catalogue.list("members")) {
            if (member.get("key").getAsString().equals(key)) {
                return member;
            }
        }
        return null;
    }
}
