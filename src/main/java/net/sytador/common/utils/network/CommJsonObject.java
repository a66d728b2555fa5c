package net.sytador.common.utils.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request body for the Open API calls: a JSONObject whose insert never throws, so a body can be
 * filled line by line without try blocks.
 */
public class CommJsonObject extends JSONObject {

    /**
     * Puts the value under the key. A value JSONObject refuses (such as a NaN double) is left out
     * and the error is only printed.
     */
    public void insert(String key, Object value) {
        try {
            // A null value removes the key instead of storing JSON null; a refused value leaves
            // any earlier value under the key.
            put(key, value);
        } catch (JSONException e) {
            // The caller gets no sign of the failure, so the body is sent without that field.
            e.printStackTrace();
        }
    }
}
