/*
 * Reads a response whose "d" array holds search results; getGoodsList returns null when "d" is
 * absent.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlusItemDataList {

    private static final long serialVersionUID = -3443478126809519894L;

    @SerializedName("d")
    private List<SytadorSearchAPIResult> goodsList;

    public List<SytadorSearchAPIResult> getGoodsList() {
        return goodsList;
    }

}
