/*
 * Holds one piece of content in several languages, each as a raw JSON element, and picks which one
 * to show. getContentsElement tries the device language and then the site language. It maps each
 * lower-case code to its field through getContentsByLanguage and accepts the first element that
 * existElement finds non-empty.
 */
package net.sytador.common.jsonentity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.Map;
import java.util.Set;

public class ContentsLanguage {

    private static final String KO = "ko";
    private static final String EN = "en";
    private static final String JA = "ja";
    private static final String ZH = "zh";
    private static final String ZH_CN = "zh-cn";
    private static final String ZH_HK = "zh-hk";
    private static final String ID = "id";

    private static final String EMPTY = "";

    /**
     * Each of these fields stays null when its key is missing from the JSON; existElement treats
     * null the same as JsonNull.
     */
    @SerializedName("KO")
    JsonElement koJson;

    @SerializedName("EN")
    JsonElement enJson;

    @SerializedName("JA")
    JsonElement jaJson;

    @SerializedName("ZH_CN")
    private JsonElement cnJson;

    @SerializedName("ZH_HK")
    private JsonElement hkJson;

    @SerializedName("ID")
    private JsonElement idJson;

    private JsonElement getContentsByLanguage(String language) {

        // Codes must be lower case to match, e.g. "zh-cn" matches but "ZH-CN" falls to the
        // default. No language (none stored yet) has no content either.
        if (language == null) {
            return JsonNull.INSTANCE;
        }
        switch (language) {
            case KO:
                return koJson;
            case EN:
                return enJson;
            case JA:
                return jaJson;
            // Plain "zh" with no region is served the ZH_HK content.
            case ZH:
            case ZH_HK:
                return hkJson;
            case ZH_CN:
                return cnJson;
            case ID:
                return idJson;
            default:
                return JsonNull.INSTANCE;
        }
    }

    /**
     * Whether the element holds any content: a non-empty array, object or string.
     */
    boolean existElement(JsonElement json) {

        if (json != null && !json.isJsonNull()) {

            if (json.isJsonArray()) {
                int size = ((JsonArray) json).size();
                return size > 0;
            } else if (json.isJsonObject()) {
                Set<Map.Entry<String, JsonElement>> entrySet = ((JsonObject) json).entrySet();
                return entrySet.size() > 0;
            } else if (json.isJsonPrimitive()) {
                String value = json.getAsString();
                // Numbers and booleans count as content too, since only the empty string is
                // rejected.
                return !EMPTY.equals(value);
            }
        }

        return false;
    }

    /**
     * For device "fr" and site "ko", "fr" hits the default and gives JsonNull, then "ko" returns
     * koJson if it is non-empty. If neither language yields content, the result is JsonNull rather
     * than null.
     */
    public JsonElement getContentsElement(String deviceLanguage, String siteLanguage) {

        String[] languageArr = {deviceLanguage, siteLanguage};

        for (String language : languageArr) {
            JsonElement json = getContentsByLanguage(language);
            if (existElement(json)) return json;
        }

        return JsonNull.INSTANCE;
    }

}
