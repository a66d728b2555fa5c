/*
 * Parses an upload response of comma-separated key:value pairs into a map, e.g. "a:1,b:2" becomes
 * {a=1, b=2}.
 */
package net.sytador.qlibrary.utils;

import android.text.TextUtils;

import java.util.HashMap;

public class FileUploadResultMap extends HashMap<String, String> {

    public FileUploadResultMap(String uploadResult) {
        if (!TextUtils.isEmpty(uploadResult)) {
            String[] points = uploadResult.split(",");
            for (String string : points) {
                if (string != null) {
                    String[] pointArray = string.split(":");

                    // value itself contains ':', so split only at the first one
                    if (pointArray.length > 2) {
                        pointArray = string.replaceFirst(":", ",").split(",");
                    }

                    // Pairs with no colon, or with an empty value like "k:" (split drops the
                    // trailing empty part), are skipped.
                    if (pointArray != null && pointArray.length == 2) {
                        put(pointArray[0], pointArray[1]);
                    }
                }
            }
        }
    }

    @Override
    public String get(Object key) {
        // "vc_no" defaults to "0" when missing or empty
        if ("vc_no".equals(key) && TextUtils.isEmpty(super.get(key))) {
            return "0";
        }
        return super.get(key);
    }
}
