/*
 * Part of the stand-in for the shop's servers: the catalogue data file (stubs/catalogue.json) that
 * every answer is computed from, with the keyword filter and paging the Open API methods share.
 */
package net.sytador.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Parses the catalogue file once into a JSON object and answers every query by scanning its arrays
 * again on each call, so later edits to the file are not seen. The lists it returns are new, but
 * their elements are the catalogue's own objects, so changing one changes what later queries see.
 * The search and category queries look up each item's shop or category with find by code, so those
 * codes must exist in the catalogue. The static page and array helpers shape the query results for
 * the answers.
 */
public class Catalogue {

    private final JsonObject data;

    Catalogue(File file) throws IOException {
        // The whole file is read as UTF-8, and its top level must be a JSON object, or
        // getAsJsonObject throws.
        data = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * The named array must be present: Gson gives null for a missing member, and iterating that
     * throws.
     */
    public List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(name)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    public List<JsonObject> items() {
        return list("items");
    }

    /**
     * Linear scan that returns the first item with the code, or null when none matches.
     */
    public JsonObject item(String code) {
        for (JsonObject item : items()) {
            if (item.get("code").getAsString().equals(code)) {
                return item;
            }
        }
        return null;
    }

    public JsonObject find(String listName, String code) {
        for (JsonObject o : list(listName)) {
            if (o.get("code").getAsString().equals(code)) {
                return o;
            }
        }
        return null;
    }

    public List<String> strings(String name) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(name)) {
            out.add(e.getAsString());
        }
        return out;
    }

    /** Items whose name, brand, shop name or keywords contain the keyword (case-insensitive). */
    public List<JsonObject> search(String keyword) {
        // A null or blank keyword becomes "", and every text contains "", so the search then
        // returns every item.
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject item : items()) {
            StringBuilder text = new StringBuilder(item.get("name").getAsString()).append(' ')
                    .append(item.get("brand").getAsString()).append(' ')
                    .append(find("shops", item.get("shop").getAsString()).get("name").getAsString());
            for (JsonElement w : item.getAsJsonArray("keywords")) {
                text.append(' ').append(w.getAsString());
            }
            if (text.toString().toLowerCase(Locale.ROOT).contains(k)) {
                out.add(item);
            }
        }
        return out;
    }

    public List<JsonObject> withDeal(String deal) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject item : items()) {
            // An item that lists the same deal twice is added twice.
            for (JsonElement d : item.getAsJsonArray("deal")) {
                if (d.getAsString().equals(deal)) {
                    out.add(item);
                }
            }
        }
        return out;
    }

    public List<JsonObject> inCategory(String category) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject item : items()) {
            String c = item.get("category").getAsString();
            JsonObject cat = find("categories", c);
            // An empty or null category keeps every item; otherwise the item must match either the
            // large category code itself or that category's group code.
            if (category == null || category.isEmpty() || c.equals(category) || cat.get("group").getAsString().equals(category)) {
                out.add(item);
            }
        }
        return out;
    }

    /** The 1-based page of the given size. */
    public static <T> List<T> page(List<T> all, int page, int size) {
        // Page 2 of size 10 gives from = 10, then items 10 to 19, or fewer at the end; a page of 0
        // or less starts at 0, like page 1.
        int from = Math.max(0, (page - 1) * size);
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /**
     * The same element objects are added, so the array shares them with the list.
     */
    public static JsonArray array(List<? extends JsonElement> list) {
        JsonArray a = new JsonArray();
        for (JsonElement e : list) {
            a.add(e);
        }
        return a;
    }
}
