/*
 * Binds a JSON object's "data" array to a list of AppResourceInfoData entries, returned as parsed
 * by getData.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 *
 * Android App Resource (.json)
 */

public class AppResourceInfoListData {
    @SerializedName(value = "data")
    private List<AppResourceInfoData> data;

    public List<AppResourceInfoData> getData() {
        return data;
    }

}
