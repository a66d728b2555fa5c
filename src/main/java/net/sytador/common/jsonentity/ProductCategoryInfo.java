package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * Category path of the goods shown in the web page, as its script hands it over: the group code and
 * the large / medium / small category codes and names.
 */
public class ProductCategoryInfo {

    @SerializedName("group_cd")
    private String group_cd;

    @SerializedName("gdlc_cd")
    private String gdlcCd;

    @SerializedName("gdmc_cd")
    private String gdmcCd;

    @SerializedName("gdsc_cd")
    private String gdscCd;

    @SerializedName("gdlc_nm")
    private String gdlcName;

    @SerializedName("gdmc_nm")
    private String gdmcName;

    @SerializedName("gdsc_nm")
    private String gdscName;

    public String getGroup_cd() {
        return group_cd;
    }

    /**
     * The codes of the first depth levels, large first; e.g. depth 2 gives {large, medium}. Levels
     * past the third are null.
     */
    public String[] getCategoryCodes(int depth) {
        // A depth above 3 pads with null, depth 0 gives an empty array, and a negative depth
        // throws NegativeArraySizeException.
        return Arrays.copyOf(new String[]{gdlcCd, gdmcCd, gdscCd}, depth);
    }

    /**
     * The names of the first depth levels, in the same order as getCategoryCodes.
     */
    public String[] getCategoryNames(int depth) {
        // Same padding and exceptions as getCategoryCodes, so both arrays have the same length for
        // one depth.
        return Arrays.copyOf(new String[]{gdlcName, gdmcName, gdscName}, depth);
    }
}
