/*
 * Part of the stand-in for the shop's servers: what the web screens ask of it. The Open API
 * methods of sign-in by key (LoginByKeyValue), the badge counts (GetMyItemCount) and the short
 * address of a shared page (GetShareShortUrl), answered from the catalogue's members; and the data
 * of the site pages the web screens load (the goods page's options, the logout page), since the
 * site address of app_resource_info.json points here too.
 */
package net.sytador.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;

final class WebApi {

    private WebApi() {
    }

    static void register(Map<String, ShopStubServer.Method> methods) {
        // {"key_value"} -> {"d":{"SUCC_YN","KEY_VALUE"}}: Y with the key when a member holds it.
        methods.put("LoginByKeyValue", (params, catalogue) -> {
            JsonObject member = member(catalogue, string(params, "key_value"));
            JsonObject d = new JsonObject();
            d.addProperty("SUCC_YN", member != null ? "Y" : "N");
            d.addProperty("KEY_VALUE", member != null ? member.get("key").getAsString() : "");
            return envelope(d);
        });

        // {"auth_key"} -> {"d":{"CartCount","MessageCount"}} of that member, {"d":null} for others.
        methods.put("GetMyItemCount", (params, catalogue) -> {
            JsonObject member = member(catalogue, string(params, "auth_key"));
            if (member == null) {
                return envelope(JsonNull.INSTANCE);
            }
            JsonObject d = new JsonObject();
            d.addProperty("CartCount", Integer.toString(member.getAsJsonArray("cart").size()));
            d.addProperty("MessageCount", Integer.toString(member.get("messages").getAsInt()));
            return envelope(d);
        });

        // {"url","auth_key"} -> {"d":"<json>"} with short_url on the page's own host ("/s/g<code>"
        // for a goods page, "/s/<crc>" for others), and the member's curator flag and affiliate
        // code.
        methods.put("GetShareShortUrl", (params, catalogue) -> {
            String url = string(params, "url");
            if (url.isEmpty()) {
                return envelope(JsonNull.INSTANCE);
            }
            URI uri = URI.create(url.trim());
            String goodsCode = goodsCode(uri);
            String code;
            if (goodsCode != null && catalogue.item(goodsCode) != null) {
                code = "g" + goodsCode;
            } else {
                CRC32 crc = new CRC32();
                crc.update(url.getBytes(StandardCharsets.UTF_8));
                code = Long.toString(crc.getValue(), 36);
            }
            JsonObject member = member(catalogue, string(params, "auth_key"));
            JsonObject shortData = new JsonObject();
            shortData.addProperty("short_url", uri.getScheme() + "://" + uri.getRawAuthority() + "/s/" + code);
            shortData.addProperty("available_curator_register", member != null && member.get("curator").getAsBoolean() ? "true" : "false");
            shortData.addProperty("affiliate_contract_cd", member != null ? member.get("affiliate").getAsString() : "");
            JsonObject out = new JsonObject();
            out.addProperty("d", shortData.toString());
            return out;
        });

        // The goods page (/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=...): the option data its
        // script hands the app (Common.GetInitData(), OptionViewData); with inventory_depth (and
        // the chosen values) the next inventory level, as the page's getInventoryInfo call
        // carries it; with sel_no (the SelNo values the app added with AddMultiOptionFromApp,
        // joined by "$$") and qty the page's list of selected options after that addition.
        methods.put("Goods.aspx", (params, catalogue) -> {
            String goodsCode = string(params, "goodscode");
            if (goodsCode.isEmpty()) {
                goodsCode = string(params, "gd_no");
            }
            if (catalogue.item(goodsCode) == null) {
                throw new IllegalArgumentException("no goods " + goodsCode);
            }
            JsonObject options = itemOptions(catalogue, goodsCode);
            String selNo = string(params, "sel_no");
            if (!selNo.isEmpty()) {
                String qty = string(params, "qty");
                return selection(catalogue.item(goodsCode), options, selNo.split("\\$\\$"), qty.isEmpty() ? 1 : Integer.parseInt(qty));
            }
            String depth = string(params, "inventory_depth");
            if (!depth.isEmpty()) {
                return inventoryLevel(goodsCode, options, Integer.parseInt(depth), true);
            }
            return optionViewData(goodsCode, options);
        });

        // The logout page: nothing is kept per device here, so it only tells that the member is
        // logged out and whether the page would have shown its alert ("noalert=Y" hides it).
        methods.put("Logout.aspx", (params, catalogue) -> {
            JsonObject out = new JsonObject();
            out.addProperty("Logout", "Y");
            out.addProperty("Alert", "Y".equalsIgnoreCase(string(params, "noalert")) ? "N" : "Y");
            return out;
        });
    }

    private static JsonObject optionViewData(String goodsCode, JsonObject options) {
        JsonObject data = new JsonObject();

        JsonArray inventoryList = new JsonArray();
        JsonArray inventory = options != null && options.has("inventory") ? options.getAsJsonArray("inventory") : new JsonArray();
        for (int level = 0; level < inventory.size(); level++) {
            inventoryList.add(inventoryLevel(goodsCode, options, level, false));
        }
        data.add("InventoryDataList", inventoryList);

        JsonArray optionList = new JsonArray();
        JsonArray normal = options != null && options.has("options") ? options.getAsJsonArray("options") : new JsonArray();
        for (int i = 0; i < normal.size(); i++) {
            JsonObject option = normal.get(i).getAsJsonObject();
            JsonObject init = initData(i, goodsCode + "-O" + (i + 1), option.get("name").getAsString());
            JsonArray details = new JsonArray();
            JsonArray values = option.getAsJsonArray("values");
            for (int v = 0; v < values.size(); v++) {
                JsonObject value = values.get(v).getAsJsonObject();
                details.add(detail(goodsCode + "-O" + (i + 1) + "-" + (v + 1), value.get("value").getAsString(),
                        value.get("price").getAsDouble(), ""));
            }
            init.add("OptionDetailList", details);
            optionList.add(init);
        }
        data.add("OptionDataList", optionList);

        JsonArray textList = new JsonArray();
        JsonArray text = options != null && options.has("text") ? options.getAsJsonArray("text") : new JsonArray();
        for (int i = 0; i < text.size(); i++) {
            textList.add(initData(i, goodsCode + "-T" + (i + 1), text.get(i).getAsString()));
        }
        data.add("TextOptionDataList", textList);

        JsonObject multi = new JsonObject();
        multi.addProperty("SelectedOptionCnt", "0");
        multi.addProperty("SelectedOptionText", "");
        multi.add("SelectedOptionList", new JsonArray());
        data.add("MultiOptionData", multi);

        JsonObject qty = new JsonObject();
        qty.addProperty("TotalQty", "0");
        qty.addProperty("TotalPrice", String.format(Locale.ROOT, "%.2f", 0.0));
        data.add("QtyData", qty);
        return data;
    }

    /**
     * The page's selected options once the chosen values (SelNo "&lt;code&gt;-O&lt;option&gt;-&lt;value&gt;" or
     * "&lt;code&gt;-I&lt;level&gt;-&lt;value&gt;", 1-based) were added in qty pieces: one row ("Name: value, ...")
     * priced at the item's price plus the options' prices, and the totals.
     */
    private static JsonObject selection(JsonObject item, JsonObject options, String[] selNos, int qty) {
        StringBuilder text = new StringBuilder();
        double price = item.get("price").getAsDouble();
        for (String selNo : selNos) {
            String[] parts = selNo.trim().split("-");
            if (parts.length != 3 || parts[1].length() < 2) {
                throw new IllegalArgumentException("no option " + selNo);
            }
            String list = parts[1].charAt(0) == 'I' ? "inventory" : "options";
            JsonObject option = options.getAsJsonArray(list).get(Integer.parseInt(parts[1].substring(1)) - 1).getAsJsonObject();
            JsonObject value = option.getAsJsonArray("values").get(Integer.parseInt(parts[2]) - 1).getAsJsonObject();
            if (value.has("price")) {
                price += value.get("price").getAsDouble();
            }
            text.append(text.length() > 0 ? ", " : "").append(option.get("name").getAsString()).append(": ").append(value.get("value").getAsString());
        }
        String total = String.format(Locale.ROOT, "%.2f", price * qty);

        JsonObject row = new JsonObject();
        row.addProperty("Index", 0);
        row.addProperty("OptionText", text.toString());
        row.addProperty("Qty", Integer.toString(qty));
        row.addProperty("Price", total);
        JsonArray rows = new JsonArray();
        rows.add(row);

        JsonObject multi = new JsonObject();
        multi.addProperty("SelectedOptionCnt", "1");
        multi.addProperty("SelectedOptionText", text.toString());
        multi.add("SelectedOptionList", rows);
        JsonObject qtyData = new JsonObject();
        qtyData.addProperty("TotalQty", Integer.toString(qty));
        qtyData.addProperty("TotalPrice", total);
        JsonObject data = new JsonObject();
        data.add("MultiOptionData", multi);
        data.add("QtyData", qtyData);
        return data;
    }

    /**
     * Inventory level "level" (0-based). With the page only the first level carries its choices;
     * asked for as the next level (asNext) it carries them and its "Level" is one more than its
     * index, as the app expects of the page's answer.
     */
    private static JsonObject inventoryLevel(String goodsCode, JsonObject options, int level, boolean asNext) {
        JsonArray inventory = options != null && options.has("inventory") ? options.getAsJsonArray("inventory") : new JsonArray();
        if (level < 0 || level >= inventory.size()) {
            throw new IllegalArgumentException("no inventory level " + level + " for goods " + goodsCode);
        }
        JsonObject levelData = inventory.get(level).getAsJsonObject();
        String selNo = goodsCode + "-I" + (level + 1);
        JsonObject init = initData(asNext ? level + 1 : level, selNo, levelData.get("name").getAsString());
        JsonArray details = new JsonArray();
        if (asNext || level == 0) {
            JsonArray values = levelData.getAsJsonArray("values");
            for (int v = 0; v < values.size(); v++) {
                JsonObject value = values.get(v).getAsJsonObject();
                String inventoryYn = !value.has("stock") ? "" : (value.get("stock").getAsInt() > 0 ? "Y" : "N");
                details.add(detail(selNo + "-" + (v + 1), value.get("value").getAsString(), 0.0, inventoryYn));
            }
        }
        init.add("OptionDetailList", details);
        return init;
    }

    private static JsonObject initData(int level, String selNo, String name) {
        JsonObject init = new JsonObject();
        init.addProperty("Level", level);
        init.addProperty("SelNo", selNo);
        init.addProperty("SelName", name);
        init.addProperty("SelClientName", name);
        return init;
    }

    private static JsonObject detail(String selNo, String value, double price, String inventoryYn) {
        JsonObject detail = new JsonObject();
        detail.addProperty("SelNo", selNo);
        detail.addProperty("SelValue", value);
        detail.addProperty("SelText", value);
        detail.addProperty("SelPrice", price);
        detail.addProperty("SelClientValue", value);
        detail.addProperty("SelKeyword", value);
        detail.addProperty("InventoryYn", inventoryYn);
        return detail;
    }

    private static JsonObject itemOptions(Catalogue catalogue, String goodsCode) {
        for (JsonObject options : catalogue.list("itemOptions")) {
            if (options.get("item").getAsString().equals(goodsCode)) {
                return options;
            }
        }
        return null;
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

    /** The goods code a goods page address names ("goodscode" or "gd_no", or /g/&lt;code&gt;), or null. */
    private static String goodsCode(URI uri) {
        String query = uri.getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    String name = pair.substring(0, eq).toLowerCase(Locale.ROOT);
                    if (name.equals("goodscode") || name.equals("gd_no")) {
                        return pair.substring(eq + 1);
                    }
                }
            }
        }
        String path = uri.getPath() != null ? uri.getPath() : "";
        int g = path.toLowerCase(Locale.ROOT).indexOf("/g/");
        if (g >= 0) {
            String rest = path.substring(g + 3);
            int slash = rest.indexOf('/');
            return slash >= 0 ? rest.substring(0, slash) : rest;
        }
        return null;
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
