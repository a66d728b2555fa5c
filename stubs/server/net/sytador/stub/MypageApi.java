/*
 * Part of the stand-in for the shop's servers: what the my page (Qbox), its vouchers, the settings
 * and the recently viewed items ask of it, answered from the catalogue's members (the member is
 * the one whose "key" the request's auth key names): the badge and delivery counts
 * (GetMyItemCount3), the vouchers (GetMyETicketList), the recently viewed goods (GetViewedToday2),
 * the push reception flags (GetPushRecvFlag, SetPushRecvFlag) and the Qbox banner pack
 * (ContentsBanner3).
 */
package net.sytador.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

final class MypageApi {

    /** Push reception flags as last set, per member key (the catalogue's "push" until then). */
    private static final Map<String, String> PUSH_FLAGS = new ConcurrentHashMap<>();

    /** Goods a member's app reported as viewed (GetViewedToday2's gd_no_list), latest first. */
    private static final Map<String, List<String>> VIEWED = new ConcurrentHashMap<>();

    /** How many best sellers the Qbox banner pack shows. */
    private static final int BANNER_COUNT = 3;

    private MypageApi() {
    }

    static void register(Map<String, ShopStubServer.Method> methods) {
        // {"auth_key","call_from","last_read_date"} -> {"d":{counts as strings}} of the member:
        // messages, orders (ShoppingCount), cart, claims (RefundCount), recently viewed, coupons,
        // available vouchers, Q-stamps, Q-points, Q-money and the orders per delivery state;
        // {"d":{}} (all counts 0) for a key no member holds.
        methods.put("GetMyItemCount3", (params, catalogue) -> envelope(itemCounts(catalogue, string(params, "auth_key"))));

        // {"auth_key"[,"contr_no"]} -> {"d":[vouchers]}: the member's vouchers, latest issued
        // first, or only the one with that contract number; [] for a key no member holds.
        methods.put("GetMyETicketList", (params, catalogue) -> {
            JsonObject member = member(catalogue, string(params, "auth_key"));
            String contrNo = string(params, "contr_no");
            JsonArray list = new JsonArray();
            if (member != null) {
                List<JsonObject> vouchers = objects(member.getAsJsonArray("vouchers"));
                vouchers.sort(Comparator.comparing((JsonObject v) -> v.get("issue").getAsString()).reversed());
                for (JsonObject voucher : vouchers) {
                    if (contrNo.isEmpty() || contrNo.equals(voucher.get("contr_no").getAsString())) {
                        list.add(voucher(catalogue, voucher));
                    }
                }
            }
            return envelope(list);
        });

        // {"auth_key","gd_no_list","page_no","page_size","adult_yn"} -> {"d":{"PageInfo":
        // {"TotalSize"},"ResultList":[goods]}}: a guest's goods are those of gd_no_list ("A,B,");
        // a member's are the goods the app reported and the member's history, latest first.
        methods.put("GetViewedToday2", (params, catalogue) -> {
            List<String> codes = viewedCodes(catalogue, string(params, "auth_key"), codes(string(params, "gd_no_list")));
            List<JsonObject> items = new ArrayList<>();
            for (String code : codes) {
                JsonObject item = catalogue.item(code);
                if (item != null) {
                    items.add(item);
                }
            }
            int page = SearchApi.number(string(params, "page_no"), 1);
            int size = SearchApi.number(string(params, "page_size"), items.size());
            JsonArray rows = new JsonArray();
            for (JsonObject item : Catalogue.page(items, page, size)) {
                rows.add(viewedGoods(catalogue, item));
            }
            JsonObject pageInfo = new JsonObject();
            pageInfo.addProperty("TotalSize", items.size());
            JsonObject d = new JsonObject();
            d.add("PageInfo", pageInfo);
            d.add("ResultList", rows);
            return envelope(d);
        });

        // {"auth_key"} -> {"d":"YN"}: promotion and notice push flags of the member; "" (no
        // setting) for a key no member holds.
        methods.put("GetPushRecvFlag", (params, catalogue) -> {
            JsonObject member = member(catalogue, string(params, "auth_key"));
            JsonObject out = new JsonObject();
            out.addProperty("d", member == null ? "" : pushFlag(member));
            return out;
        });

        // {"auth_key","recv_flag"} -> {"d":{"ResultCode","ResultMsg"}}: 0 when the member's flags
        // are now recv_flag (two of Y/N), -1 for an unknown key or a malformed flag.
        methods.put("SetPushRecvFlag", (params, catalogue) -> {
            JsonObject member = member(catalogue, string(params, "auth_key"));
            String flag = string(params, "recv_flag");
            JsonObject d = new JsonObject();
            if (member == null) {
                d.addProperty("ResultCode", -1);
                d.addProperty("ResultMsg", "unknown member");
            } else if (!flag.matches("[YN]{2}")) {
                d.addProperty("ResultCode", -1);
                d.addProperty("ResultMsg", "bad recv_flag " + flag);
            } else {
                PUSH_FLAGS.put(member.get("key").getAsString(), flag);
                d.addProperty("ResultCode", 0);
                d.addProperty("ResultMsg", "");
            }
            return envelope(d);
        });

        ContentsApi.PACKS.put("ContentsBanner3", MypageApi::qboxBannerPack);
    }

    /** The counts of GetMyItemCount3 (the member's, or none). */
    static JsonObject itemCounts(Catalogue catalogue, String key) {
        JsonObject member = member(catalogue, key);
        JsonObject d = new JsonObject();
        if (member == null) {
            return d;
        }
        int orders = 0;
        for (JsonElement code : member.getAsJsonArray("orders")) {
            if (catalogue.item(code.getAsString()) != null) {
                orders++;
            }
        }
        // Orders per delivery state, as the my page's delivery row filters them (trans_stat).
        Map<String, Integer> states = new LinkedHashMap<>();
        for (String state : new String[]{"P1", "P3", "D3", "CD"}) {
            states.put(state, 0);
        }
        for (Map.Entry<String, JsonElement> e : member.getAsJsonObject("orderStates").entrySet()) {
            states.computeIfPresent(e.getValue().getAsString(), (s, n) -> n + 1);
        }
        int availableVouchers = 0;
        for (JsonObject voucher : objects(member.getAsJsonArray("vouchers"))) {
            if ("A".equals(voucherStatus(voucher))) {
                availableVouchers++;
            }
        }
        String qmoney = member.get("qmoney").getAsString();

        d.addProperty("MessageCount", Integer.toString(member.get("messages").getAsInt()));
        d.addProperty("ShoppingCount", Integer.toString(orders));
        d.addProperty("CartCount", Integer.toString(member.getAsJsonArray("cart").size()));
        d.addProperty("RefundCount", Integer.toString(member.getAsJsonArray("claims").size()));
        d.addProperty("TodaysViewCount", Integer.toString(viewedCodes(catalogue, key, new ArrayList<>()).size()));
        d.addProperty("CouponCount", Integer.toString(SearchApi.coupons(catalogue, key).size()));
        d.addProperty("TicketAvailableCnt", Integer.toString(availableVouchers));
        d.addProperty("QStampCount", Integer.toString(member.get("qstamp").getAsInt()));
        d.addProperty("QPointCount", Integer.toString(member.get("qpoint").getAsInt()));
        d.addProperty("QMoneyAmount", qmoney);
        d.addProperty("ExistBalance", Double.parseDouble(qmoney) > 0 ? "Y" : "N");
        d.addProperty("WaitingForCount", Integer.toString(states.get("P1")));
        d.addProperty("DeliveryRequestCount", Integer.toString(states.get("P3")));
        d.addProperty("OnDeliveryCount", Integer.toString(states.get("D3")));
        d.addProperty("UnConfirmedCount", Integer.toString(states.get("CD")));
        return d;
    }

    /** One voucher as the app's ETicketSimpleInfo reads it. */
    private static JsonObject voucher(Catalogue catalogue, JsonObject voucher) {
        JsonObject item = catalogue.item(voucher.get("item").getAsString());
        int qty = voucher.get("qty").getAsInt();
        JsonObject v = new JsonObject();
        v.addProperty("gd_no", item.get("code").getAsString());
        v.addProperty("gd_nm", item.get("name").getAsString());
        v.addProperty("price", String.format(Locale.ROOT, "%.2f", item.get("price").getAsDouble() * qty));
        v.addProperty("qty", Integer.toString(qty));
        v.addProperty("usable_qty", Integer.toString(qty - voucher.get("used").getAsInt()));
        v.addProperty("pack_no", voucher.get("pack_no").getAsString());
        v.addProperty("contr_no", voucher.get("contr_no").getAsString());
        v.addProperty("issue_dt", voucher.get("issue").getAsString());
        v.addProperty("start_dt", voucher.get("start").getAsString());
        v.addProperty("expire_dt", voucher.get("expire").getAsString());
        v.addProperty("status", voucherStatus(voucher));
        v.addProperty("option_info", voucher.get("option").getAsString());
        v.addProperty("ticket_type", voucher.get("type").getAsString());
        if (voucher.has("rsv_time")) {
            v.addProperty("rsv_time", voucher.get("rsv_time").getAsString());
        }
        return v;
    }

    /** "U" when every ticket is used, "E" when expired, "A" (available) otherwise. */
    private static String voucherStatus(JsonObject voucher) {
        if (voucher.get("used").getAsInt() >= voucher.get("qty").getAsInt()) {
            return "U";
        }
        try {
            long expire = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(voucher.get("expire").getAsString()).getTime();
            return expire < System.currentTimeMillis() ? "E" : "A";
        } catch (ParseException e) {
            throw new IllegalArgumentException("bad expire date of voucher " + voucher.get("contr_no"), e);
        }
    }

    /**
     * The recently viewed goods codes: a guest's are the reported ones; a member's reported ones
     * are kept and put before the member's history. Latest first, without repeats.
     */
    private static List<String> viewedCodes(Catalogue catalogue, String key, List<String> reported) {
        JsonObject member = member(catalogue, key);
        if (member == null) {
            return distinct(reported);
        }
        List<String> kept = VIEWED.computeIfAbsent(member.get("key").getAsString(), k -> new ArrayList<>());
        synchronized (kept) {
            List<String> merged = new ArrayList<>(reported);
            merged.addAll(kept);
            kept.clear();
            kept.addAll(distinct(merged));

            List<String> all = new ArrayList<>(kept);
            for (JsonElement code : member.getAsJsonArray("viewed")) {
                all.add(code.getAsString());
            }
            return distinct(all);
        }
    }

    /** A viewed goods row: the search result row with the fields the today's-view list reads. */
    private static JsonObject viewedGoods(Catalogue catalogue, JsonObject item) {
        JsonObject g = SearchApi.goods(catalogue, item);
        g.addProperty("AUCTION_KIND", "");
        g.addProperty("AUCTION_BENEFIT", "");
        g.addProperty("GROUP_PRICE", "0");
        g.addProperty("ADULT_GOODS_YN", "N");
        return g;
    }

    /**
     * ContentsBanner3: ContentsQboxBanner.json, the catalogue's best sellers as Qbox banners (the
     * same list for every language), with one solid placeholder image per banner.
     */
    private static Map<String, byte[]> qboxBannerPack(Catalogue catalogue) {
        List<JsonObject> items = catalogue.items();
        items.sort(Comparator.comparingInt((JsonObject i) -> i.get("sold").getAsInt()).reversed());
        Color[] colors = {new Color(0xE5, 0x39, 0x35), new Color(0x1E, 0x88, 0xE5), new Color(0x43, 0xA0, 0x47)};

        Map<String, byte[]> files = new LinkedHashMap<>();
        JsonArray banners = new JsonArray();
        List<String> images = new ArrayList<>();
        for (int i = 0; i < Math.min(BANNER_COUNT, items.size()); i++) {
            JsonObject item = items.get(i);
            String image = "qbox_banner_" + item.get("code").getAsString() + ".png";
            JsonObject banner = new JsonObject();
            banner.addProperty("SeqNo", Integer.toString(i + 1));
            banner.addProperty("Priority", Integer.toString(i + 1));
            banner.addProperty("Title", item.get("name").getAsString());
            banner.addProperty("Text", "Best seller");
            banner.addProperty("IconImage", image + ".dat");
            banner.addProperty("Action", "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=" + item.get("code").getAsString());
            banners.add(banner);
            images.add(image);
        }
        JsonObject byLanguage = new JsonObject();
        for (String language : new String[]{"EN", "ZH_CN", "ZH_HK", "KO", "JA", "ID"}) {
            byLanguage.add(language, banners);
        }
        files.put("ContentsQboxBanner.json", ContentsApi.json(byLanguage));
        for (int i = 0; i < images.size(); i++) {
            files.put(images.get(i), solidPng(640, 200, colors[i % colors.length]));
        }
        return files;
    }

    private static byte[] solidPng(int width, int height, Color color) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static String pushFlag(JsonObject member) {
        return PUSH_FLAGS.computeIfAbsent(member.get("key").getAsString(), k -> member.get("push").getAsString());
    }

    /** The member holding this login key, or null. */
    private static JsonObject member(Catalogue catalogue, String key) {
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

    /** The goods codes of a "A,B," list. */
    private static List<String> codes(String list) {
        List<String> out = new ArrayList<>();
        for (String code : list.split(",")) {
            if (!code.trim().isEmpty()) {
                out.add(code.trim());
            }
        }
        return out;
    }

    private static List<String> distinct(List<String> codes) {
        List<String> out = new ArrayList<>();
        for (String code : codes) {
            if (!out.contains(code)) {
                out.add(code);
            }
        }
        return out;
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static String string(JsonObject params, String name) {
        JsonElement e = params.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject envelope(JsonElement d) {
        JsonObject out = new JsonObject();
        out.add("d", d);
        return out;
    }
}
