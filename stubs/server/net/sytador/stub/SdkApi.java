/*
 * Part of the stand-in for the shop's servers: the app's own logs and its information check. The
 * access logs (WriteAccessLog4) and the error reports (SetAppErrorLog) are kept as the server's
 * log, in the order they came; GetShoppingAppInformation answers with the newest release of the
 * app in the catalogue ("appReleases").
 */
package net.sytador.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SdkApi {

    /** method name -> the requests it kept (query and body), oldest first */
    private static final Map<String, List<JsonObject>> LOGS = new HashMap<>();

    private SdkApi() {
    }

    /** The logs the server kept under the method (WriteAccessLog4, SetAppErrorLog), oldest first. */
    public static List<JsonObject> logs(String method) {
        synchronized (LOGS) {
            List<JsonObject> kept = LOGS.get(method);
            return kept == null ? new ArrayList<JsonObject>() : new ArrayList<>(kept);
        }
    }

    static void register(Map<String, ShopStubServer.Method> methods) {
        // {"page_no","page_value","referer_page_no","referer_page_value","add_info1".."add_info3",
        // "use_memory","page_loding_time","key_value","developer_mode","affiliate_cd"} ->
        // {"d":{"ResultCode","ResultMsg"}}: the page view is kept; ResultCode -1 (and nothing kept)
        // without a page number.
        methods.put("WriteAccessLog4", (params, catalogue) -> {
            JsonObject d = new JsonObject();
            if (string(params, "page_no").isEmpty() || "0".equals(string(params, "page_no"))) {
                d.addProperty("ResultCode", -1);
                d.addProperty("ResultMsg", "no page_no");
            } else {
                keep("WriteAccessLog4", params);
                d.addProperty("ResultCode", 0);
                d.addProperty("ResultMsg", "SUCCESS");
            }
            return envelope(d);
        });

        // {"app_no","app_version","user_info","user_agent","device","level","title","message",
        // "detail"[,"file"]} -> {"ResultCode","ResultMsg"}: the report is kept; ResultCode -1 (and
        // nothing kept) without a title.
        methods.put("SetAppErrorLog", (params, catalogue) -> {
            JsonObject out = new JsonObject();
            if (string(params, "title").isEmpty()) {
                out.addProperty("ResultCode", -1);
                out.addProperty("ResultMsg", "no title");
            } else {
                keep("SetAppErrorLog", params);
                out.addProperty("ResultCode", 0);
                out.addProperty("ResultMsg", "SUCCESS");
            }
            return out;
        });

        // {} -> {"d":{"AppVersion"}}: the version name of the release with the highest version
        // code; no notice, event or cache reset.
        methods.put("GetShoppingAppInformation", (params, catalogue) -> {
            JsonObject newest = null;
            for (JsonObject release : catalogue.list("appReleases")) {
                if (newest == null || release.get("code").getAsInt() > newest.get("code").getAsInt()) {
                    newest = release;
                }
            }
            JsonObject d = new JsonObject();
            if (newest != null) {
                d.addProperty("AppVersion", newest.get("version").getAsString());
            }
            return envelope(d);
        });
    }

    private static void keep(String method, JsonObject params) {
        synchronized (LOGS) {
            List<JsonObject> kept = LOGS.get(method);
            if (kept == null) {
                kept = new ArrayList<>();
                LOGS.put(method, kept);
            }
            kept.add(params);
        }
    }

    private static JsonObject envelope(JsonElement d) {
        JsonObject out = new JsonObject();
        out.add("d", d);
        return out;
    }

    private static String string(JsonObject params, String name) {
        JsonElement e = params.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
