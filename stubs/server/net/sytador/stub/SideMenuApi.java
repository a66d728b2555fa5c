/*
 * Part of the stand-in for the shop's servers: what the side menus ask of it. The member's other
 * sites (GetCustomJoinedNationLIst), answered from the catalogue's members (the profile row's
 * badge counts, GetMyItemCount3, are answered by MypageApi).
 */
package net.sytador.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class SideMenuApi {

    /** Site code of this app (contentsSiteCode of app_resource_info.json), the members' home site. */
    private static final String HOME_NATION = "cn";

    private SideMenuApi() {
    }

    static void register(Map<String, ShopStubServer.Method> methods) {
        // {"key_value"} -> {"d":{"data":[{"master_nation_cd","svc_nation_cd"}],"result_cd",
        // "result_msg","succ_yn"}}: the other sites the member has joined; "N" with no list for a
        // key no member holds.
        methods.put("GetCustomJoinedNationLIst", (params, catalogue) -> {
            JsonObject member = member(catalogue, string(params, "key_value"));
            JsonArray list = new JsonArray();
            if (member != null) {
                for (JsonElement nation : member.getAsJsonArray("nations")) {
                    JsonObject data = new JsonObject();
                    data.addProperty("master_nation_cd", HOME_NATION);
                    data.addProperty("svc_nation_cd", nation.getAsString());
                    list.add(data);
                }
            }
            JsonObject d = new JsonObject();
            d.add("data", list);
            d.addProperty("result_cd", member != null ? "0" : "-1");
            d.addProperty("result_msg", member != null ? "" : "unknown member");
            d.addProperty("succ_yn", member != null ? "Y" : "N");
            return envelope(d);
        });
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
