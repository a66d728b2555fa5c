/*
 * Part of the stand-in for the shop's servers: the Open API methods and contents packs of the home
 * contents on the main screen, each computed from the catalogue. The time sale is the ongoing
 * zone of the deal screens' time sale; an item's "deal" field puts it in the daily deal, group
 * buy, auction and Q-chance lists; best sellers are the items by sales; the groups, brands and
 * shops give the group buttons, brand zone, banners, lucky price, loyalty and Q-special entries;
 * the events give the floating events.
 */
package net.sytador.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class HomeApi {

    /** Best sellers shown on the home: whole pages of three, at most three pages. */
    static final int BEST_SELLER_MAX = 9;

    private HomeApi() {
    }

    static void register(Map<String, ShopStubServer.Method> methods) {
        methods.put("GetTimeSaleListMainPage", (p, c) -> DealsApi.d(timeSaleNow(c, System.currentTimeMillis())));
        methods.put("GetShoppingAppMainItem", (p, c) -> DealsApi.d(mainItem(c, System.currentTimeMillis())));

        ContentsApi.PACKS.put("MainIntegrationContents2", c -> pack("Contents.json", mainContents(c, System.currentTimeMillis())));
        ContentsApi.PACKS.put("ContentsBanner", HomeApi::bannerPack);
        ContentsApi.PACKS.put("ContentsTodaysSaleMainGoodsList", HomeApi::todaysSalePack);
        ContentsApi.PACKS.put("ContentsBrandZoneInfo", HomeApi::brandZonePack);
        ContentsApi.PACKS.put("ContentsQSpecialBanner2", c -> pack("Contents.json", qSpecialBanners(c)));
        ContentsApi.PACKS.put("ContentsEventInfo3", c -> pack("Contents.json", eventInfo(c, System.currentTimeMillis())));
    }

    // ----- Open API methods -----

    /**
     * GetTimeSaleListMainPage: the time sale goods of the ongoing zone, with their time sale
     * fields (start, end, discount, stock).
     */
    static JsonArray timeSaleNow(Catalogue c, long now) {
        long zone = DealsApi.zoneIndex(now);
        return DealsApi.dealItems(c, DealsApi.timeList(c, "", "", zone), zone);
    }

    /**
     * GetShoppingAppMainItem: the ongoing time sale with the time it ends, and the Q-special
     * entries (one per group).
     */
    static JsonObject mainItem(Catalogue c, long now) {
        long zone = DealsApi.zoneIndex(now);
        JsonArray timeSale = timeSaleNow(c, now);
        JsonObject out = new JsonObject();
        out.addProperty("OnTimeSaleYN", timeSale.size() > 0 ? "Y" : "N");
        out.add("TimeSale", timeSale);
        out.addProperty("TimeSaleFinishTime", DealsApi.gmt(DealsApi.zoneStart(zone + 1)));
        JsonArray qSpecial = new JsonArray();
        for (JsonElement banner : qSpecialBanners(c)) {
            JsonObject o = banner.getAsJsonObject();
            JsonObject theme = new JsonObject();
            theme.add("Title", o.get("Title"));
            theme.add("Action", o.get("Action"));
            theme.addProperty("IconImage", "");
            theme.add("ETC2", o.get("ETC2"));
            qSpecial.add(theme);
        }
        out.add("QSpecialPlus", qSpecial);
        return out;
    }

    // ----- contents packs -----

    /**
     * MainIntegrationContents2 (Contents.json): best sellers, Q-chance, lucky price, loyalty, mobile
     * events and the group strip of the home.
     */
    static JsonObject mainContents(Catalogue c, long now) {
        JsonObject out = new JsonObject();

        List<JsonObject> best = DealsApi.bySold(c.items());
        best = best.subList(0, Math.min(BEST_SELLER_MAX, best.size() / 3 * 3));
        JsonArray bestList = new JsonArray();
        for (int i = 0; i < best.size(); i++) {
            JsonObject o = DealsApi.searchItem(c, best.get(i));
            o.addProperty("BEST_SELLER_NUMBER", Integer.toString(i + 1));
            bestList.add(o);
        }
        JsonObject bestSeller = new JsonObject();
        bestSeller.add("U", bestList);
        out.add("BestSeller", bestSeller);

        JsonArray qChance = new JsonArray();
        for (JsonObject item : byCode(c.withDeal("qchance"))) {
            JsonObject o = DealsApi.searchItem(c, item);
            o.addProperty("QSTAMP", Long.toString(qStamps(item)));
            qChance.add(o);
        }
        out.add("QChanceInfo", qChance);

        out.add("LuckyPriceInfo", luckyPrices(c, now));

        JsonObject loyalty = new JsonObject();
        JsonArray stampList = new JsonArray();
        for (String code : c.strings("premier")) {
            stampList.add(loyaltyItem(c.item(code), true));
        }
        JsonArray pointList = new JsonArray();
        for (JsonObject item : byCode(c.withDeal("daily"))) {
            pointList.add(loyaltyItem(item, false));
        }
        loyalty.add("QSTAMP_GD_LIST", stampList);
        loyalty.add("QPOINT_GD_LIST", pointList);
        loyalty.add("DONATION_GD_LIST", new JsonArray());
        out.add("LoyaltyInfo", loyalty);

        JsonArray events = new JsonArray();
        for (JsonObject brand : c.list("brands")) {
            if (brand.get("featured").getAsBoolean()) {
                JsonObject event = new JsonObject();
                event.addProperty("title", brand.get("name").getAsString() + " brand week");
                event.addProperty("connect_url", "/gmkt.inc/Mobile/Event/BrandWeek.aspx?brand_no=" + brand.get("code").getAsString());
                event.addProperty("image_banner_1", "");
                events.add(event);
            }
        }
        out.add("MobileQEvents", events);

        JsonArray groups = new JsonArray();
        for (JsonObject group : c.list("groups")) {
            JsonObject o = new JsonObject();
            o.addProperty("GroupCode", group.get("no").getAsString());
            o.addProperty("Name", group.get("name").getAsString());
            o.addProperty("Type", "G");
            o.addProperty("CustomUrl", "");
            o.addProperty("Priority", group.get("no").getAsString());
            groups.add(o);
        }
        out.add("DummyCategory", groups);
        return out;
    }

    /**
     * ContentsBanner: ContentsMainBanner.json, one banner per deal list that has goods (daily
     * deal, time sale, group buy), each with its picture (a plain coloured image).
     */
    static Map<String, byte[]> bannerPack(Catalogue c) {
        String[][] deals = {
                {"daily", "Daily Deal", "/gmkt.inc/Mobile/Deal/DailyDeal.aspx", "ff8a3d"},
                {"time", "Time Sale", "/gmkt.inc/Mobile/Deal/TimeSale.aspx", "ff565d"},
                {"group", "Group Buy", "/gmkt.inc/Mobile/Deal/GroupBuy.aspx", "3d9bff"}};
        JsonArray banners = new JsonArray();
        Map<String, byte[]> images = new LinkedHashMap<>();
        int seq = 1;
        for (String[] deal : deals) {
            List<JsonObject> items = c.withDeal(deal[0]);
            if (items.isEmpty()) {
                continue;
            }
            String image = "main_banner_" + seq + ".png";
            JsonObject banner = new JsonObject();
            banner.addProperty("SeqNo", Integer.toString(seq));
            banner.addProperty("Title", deal[1]);
            banner.addProperty("Text", items.size() + " goods up to " + maxDiscount(items) + "% off");
            banner.addProperty("Action", deal[2]);
            // the app keeps a pack's pictures as "<name>.dat"
            banner.addProperty("IconImage", image + ".dat");
            banners.add(banner);
            images.put(image, png(Integer.parseInt(deal[3], 16), 64, 24));
            seq++;
        }
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("ContentsMainBanner.json", ContentsApi.json(banners));
        files.putAll(images);
        return files;
    }

    /**
     * ContentsTodaysSaleMainGoodsList: the goods of the home deal sections, Contents_DailyDeal.json,
     * Contents_GroupBuy.json and Contents_Auction.json.
     */
    static Map<String, byte[]> todaysSalePack(Catalogue c) {
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("Contents_DailyDeal.json", ContentsApi.json(DealsApi.dealItems(c, DealsApi.dailyList(c, "", ""), null)));
        files.put("Contents_GroupBuy.json", ContentsApi.json(DealsApi.dealItems(c, DealsApi.bySold(c.withDeal("group")), null)));
        JsonArray auctions = new JsonArray();
        for (JsonObject item : byCode(c.withDeal("auction"))) {
            JsonObject o = DealsApi.searchItem(c, item);
            // bids start at 80% of the price
            o.addProperty("SUCC_BID_POSS_PRICE", Math.round(item.get("price").getAsDouble() * 80) / 100.0);
            o.addProperty("BLIND_TIME", 0);
            o.addProperty("AUCTION_KIND", "A01");
            o.addProperty("AUCTION_BENEFIT", "NNN");
            auctions.add(o);
        }
        files.put("Contents_Auction.json", ContentsApi.json(auctions));
        return files;
    }

    /**
     * ContentsBrandZoneInfo (Contents.json): one entry per brand with its icon (a plain coloured
     * image); a tap opens the brand's goods.
     */
    static Map<String, byte[]> brandZonePack(Catalogue c) {
        int[] colours = {0x6fa8dc, 0xf6b26b, 0x93c47d, 0x8e7cc3, 0xe06666, 0x76a5af};
        JsonArray brands = new JsonArray();
        Map<String, byte[]> images = new LinkedHashMap<>();
        int seq = 1;
        for (JsonObject brand : c.list("brands")) {
            String code = brand.get("code").getAsString();
            String image = "brand_" + code + ".png";
            JsonObject o = new JsonObject();
            o.addProperty("SeqNo", seq);
            o.addProperty("Title", brand.get("name").getAsString());
            o.addProperty("Action", "/gmkt.inc/Mobile/Search/Brand.aspx?brand_no=" + code);
            o.addProperty("IconImage", image + ".dat");
            brands.add(o);
            images.put(image, png(colours[(seq - 1) % colours.length], 32, 16));
            seq++;
        }
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("Contents.json", ContentsApi.json(brands));
        files.putAll(images);
        return files;
    }

    /**
     * The Q-special entries: one per group that has goods, with the number of goods and the lowest
     * price.
     */
    static JsonArray qSpecialBanners(Catalogue c) {
        JsonArray banners = new JsonArray();
        int seq = 1;
        for (JsonObject group : c.list("groups")) {
            List<JsonObject> items = c.inCategory(group.get("code").getAsString());
            if (items.isEmpty()) {
                continue;
            }
            double min = Double.MAX_VALUE;
            for (JsonObject item : items) {
                min = Math.min(min, item.get("price").getAsDouble());
            }
            JsonObject o = new JsonObject();
            o.addProperty("SeqNo", Integer.toString(seq++));
            o.addProperty("Title", group.get("name").getAsString() + " special");
            o.addProperty("Text", String.format(Locale.ROOT, "%d goods from %.2f", items.size(), min));
            o.addProperty("Action", "/gmkt.inc/Mobile/Special/Showroom.aspx?group_no=" + group.get("no").getAsString());
            o.addProperty("ShoppingTalkYN", "N");
            o.addProperty("ETC2", Integer.toString(items.size()));
            banners.add(o);
        }
        return banners;
    }

    /**
     * ContentsEventInfo3 (Contents.json): the floating events of the main screen, the same list
     * for each language. An event of the catalogue runs from the start of the day "startsInDays"
     * from today to the end of the day "endsInDays" from today (written as GMT); its banner is the main
     * image of its goods, and a tap opens its event page.
     */
    static JsonObject eventInfo(Catalogue c, long now) {
        String imageVersion = ContentsApi.version(ImageApi.imagePack(c));
        JsonArray events = new JsonArray();
        for (JsonObject event : c.list("events")) {
            Calendar day = startOfDay(now);
            day.add(Calendar.DAY_OF_MONTH, event.get("startsInDays").getAsInt());
            long start = day.getTimeInMillis();
            day.add(Calendar.DAY_OF_MONTH, event.get("endsInDays").getAsInt() - event.get("startsInDays").getAsInt() + 1);
            long end = day.getTimeInMillis() - 1000;
            JsonObject o = new JsonObject();
            o.addProperty("event_type", event.get("type").getAsString());
            o.addProperty("event_url", CategoryApi.webSite() + "/gmkt.inc/Mobile/Event/Event.aspx?event_no=" + event.get("no").getAsString());
            o.addProperty("event_banner_image_url", ImageApi.imageUrl(imageVersion, c.item(event.get("item").getAsString()), 0, false));
            o.addProperty("event_close_hide_hour", event.get("hideHours").getAsString());
            o.addProperty("event_start_date", DealsApi.gmt(start));
            o.addProperty("event_end_date", DealsApi.gmt(end));
            events.add(o);
        }
        JsonObject byLanguage = new JsonObject();
        for (String language : new String[]{"EN", "ZH_CN", "ZH_HK", "KO", "JA", "ID"}) {
            byLanguage.add(language, events);
        }
        return byLanguage;
    }

    // ----- parts -----

    /** Midnight of the day of now. */
    static Calendar startOfDay(long now) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(now);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    /**
     * One lucky price deal per group: its goods' price range, ending at the end of the day.
     */
    static JsonArray luckyPrices(Catalogue c, long now) {
        Calendar end = startOfDay(now);
        end.add(Calendar.DAY_OF_MONTH, 1);
        JsonArray out = new JsonArray();
        for (JsonObject group : c.list("groups")) {
            List<JsonObject> items = c.inCategory(group.get("code").getAsString());
            if (items.isEmpty()) {
                continue;
            }
            double min = Double.MAX_VALUE;
            double max = 0;
            for (JsonObject item : items) {
                min = Math.min(min, item.get("price").getAsDouble());
                max = Math.max(max, item.get("price").getAsDouble());
            }
            JsonObject o = new JsonObject();
            o.addProperty("TITLE", group.get("name").getAsString() + " lucky box");
            o.addProperty("PRICE_ZONE", String.format(Locale.ROOT, "%.2f ~ %.2f", min, max));
            o.addProperty("END_TIME", DealsApi.gmt(end.getTimeInMillis()));
            o.addProperty("END_TIME2", DealsApi.gmt(end.getTimeInMillis()));
            o.addProperty("GD_IMG_URL", "");
            o.addProperty("STATUS", "LIVE");
            out.add(o);
        }
        return out;
    }

    /** A loyalty shop good: Q-stamps (stamp list) or Q-points (point list) given with it. */
    static JsonObject loyaltyItem(JsonObject item, boolean stamp) {
        JsonObject o = new JsonObject();
        o.addProperty("GD_NO", item.get("code").getAsString());
        o.addProperty("GD_NM", item.get("name").getAsString());
        o.addProperty("GD_IMG_URL", "");
        o.addProperty("RETAIL_PRICE", Double.toString(item.get("retail").getAsDouble()));
        o.addProperty("SELL_PRICE", Double.toString(item.get("price").getAsDouble()));
        o.addProperty("DISCOUNT_PRICE", "0");
        o.addProperty("DELIVERY_FEE", "0");
        o.addProperty("QSTAMP", stamp ? Long.toString(qStamps(item)) : "0");
        o.addProperty("MILEAGE", stamp ? "0" : Long.toString(Math.round(item.get("price").getAsDouble())));
        o.addProperty("DONATION", "0");
        return o;
    }

    /** Q-stamps given with a good: one per whole unit saved on the retail price. */
    static long qStamps(JsonObject item) {
        return Math.max(1, Math.round(item.get("retail").getAsDouble() - item.get("price").getAsDouble()));
    }

    static int maxDiscount(List<JsonObject> items) {
        double max = 0;
        for (JsonObject item : items) {
            max = Math.max(max, DealsApi.discountRate(item));
        }
        return (int) Math.round(max);
    }

    static List<JsonObject> byCode(List<JsonObject> items) {
        List<JsonObject> out = new ArrayList<>(items);
        out.sort(Comparator.comparing(o -> o.get("code").getAsString()));
        return out;
    }

    /** A plain picture of one colour (RGB), as PNG bytes. */
    static byte[] png(int rgb, int width, int height) {
        byte[] raw = new byte[height * (1 + width * 3)];
        for (int y = 0; y < height; y++) {
            int row = y * (1 + width * 3);
            for (int x = 0; x < width; x++) {
                raw[row + 1 + x * 3] = (byte) (rgb >> 16);
                raw[row + 2 + x * 3] = (byte) (rgb >> 8);
                raw[row + 3 + x * 3] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] header = {0, 0, 0, 0, 0, 0, 0, 0, 8, 2, 0, 0, 0};
        putInt(header, 0, width);
        putInt(header, 4, height);
        chunk(out, "IHDR", header);
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] length = new byte[4];
        putInt(length, 0, data.length);
        out.write(length, 0, 4);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        out.write(name, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        byte[] sum = new byte[4];
        putInt(sum, 0, (int) crc.getValue());
        out.write(sum, 0, 4);
    }

    private static void putInt(byte[] b, int at, int value) {
        b[at] = (byte) (value >>> 24);
        b[at + 1] = (byte) (value >>> 16);
        b[at + 2] = (byte) (value >>> 8);
        b[at + 3] = (byte) value;
    }

    /** A pack of one JSON file. */
    private static Map<String, byte[]> pack(String name, JsonElement json) {
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put(name, ContentsApi.json(json));
        return files;
    }
}
