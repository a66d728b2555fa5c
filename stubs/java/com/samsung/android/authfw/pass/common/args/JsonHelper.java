/*
 * Stand-in for the Samsung Pass SDK's JSON helper of the argument classes
 * (com.samsung.android.authfw.pass.common.args.JsonHelper), which no registry serves; written from
 * its callers, on the served Gson.
 */
package com.samsung.android.authfw.pass.common.args;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * One shared Gson for the argument classes. Fields are written and read by their Java names, and
 * absent keys leave fields null (or 0 for primitives), which validate() then rejects.
 */
public final class JsonHelper {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private JsonHelper() {
    }

    public static Gson getGson() {
        return GSON;
    }

    /**
     * Parses json into an object of the given class. Malformed input throws JsonSyntaxException;
     * a null or empty string gives null.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        return GSON.fromJson(json, classOfT);
    }
}
