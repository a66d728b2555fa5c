package net.sytador.qlibrary.contents;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Texts of the multi-language pack ("ContentsMultiLang", file "Contents.json") kept in memory.
 * The file maps a multi-language name (e.g. "CategoryMultiLang") to codes, and each code to its
 * text per language:
 * <pre>
 * {"CategoryMultiLang": {"100000001": {"en": "Women's Clothing", "ja": "..."}}}
 * </pre>
 * Languages are keyed as the app names them: "ko", "en", "ja", "zh-cn" (simplified), "zh"
 * (traditional), "id", ... The cache is filled by {@link ContentsManager#updateMultiLangWithCache()}.
 */
public enum ContentsMultiLangCacheHelper {
    INSTANCE;

    private Map<String, Map<String, Map<String, String>>> mTexts = new HashMap<>();

    synchronized void setMultiLangData(Map<String, Map<String, Map<String, String>>> texts) {
        // A null map becomes an empty one, so lookups never need to null-check mTexts.
        mTexts = texts != null ? texts : new HashMap<String, Map<String, Map<String, String>>>();
    }

    /**
     * Text of the code in the current language, or defaultText when the cache has none.
     */
    public synchronized String getMultiLangTextByCode(String multiLangName, String code, String defaultText) {
        Map<String, Map<String, String>> codes = mTexts.get(multiLangName);
        if (codes == null || code == null) {
            return defaultText;
        }

        Map<String, String> texts = codes.get(code);
        if (texts == null) {
            return defaultText;
        }

        // A missing or empty text for the language counts as no text. For example, zh_CN looks up
        // "zh-cn" and zh_TW looks up "zh".
        String text = texts.get(getLanguage());
        return TextUtils.isEmpty(text) ? defaultText : text;
    }

    private static String getLanguage() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage().toLowerCase(Locale.US);
        // Only China maps to "zh-cn". Every other Chinese locale uses the "zh" (traditional) key.
        if ("zh".equals(language) && "CN".equalsIgnoreCase(locale.getCountry())) {
            return "zh-cn";
        }
        // Java reports Indonesian with the legacy code "in", but the pack keys it as "id".
        if ("in".equals(language)) {
            return "id";
        }
        return language;
    }
}
