/*
 * Stand-in for the Samsung Pass SDK's JSON helper of the message classes
 * (com.samsung.android.authfw.pass.common.utils.JsonHelper), which no registry serves; written
 * from its callers, on the served Gson.
 */
package com.samsung.android.authfw.pass.common.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * JSON conversion for the message classes (Version, Operation, FidoToken). It is configured like
 * the argument classes' helper, so JSON written by one can be read by the other.
 */
public final class JsonHelper {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private JsonHelper() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Parses json into an object of the given type (a Class is a Type too). Malformed input throws
     * JsonSyntaxException; a null or empty string gives null.
     */
    public static <T> T fromJson(String json, Type typeOfT) {
        return GSON.fromJson(json, typeOfT);
    }
}
