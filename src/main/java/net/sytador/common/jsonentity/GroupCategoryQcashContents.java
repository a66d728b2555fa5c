package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One large category block of a group page: its code and name, a leading item, more category
 * items and the category's special banners.
 */
public class GroupCategoryQcashContents {

    @SerializedName("GDLC_Code")
    private String gdlcCode;

    @SerializedName("GDLC_Name")
    private String gdlcName;

    /**
     * A separate key from CategoryItem. Null when the block has no leading item.
     */
    @SerializedName("FirstItem")
    private SytadorSearchAPIResult firstItem;

    @SerializedName("CategoryItem")
    private List<SytadorSearchAPIResult> categoryItem;

    /**
     * Banners rather than goods, so the element type differs from the item list.
     */
    @SerializedName("CategorySpecial")
    private List<MobileAppContents> categorySpecial;

    public String getGdlcCode() {
        return gdlcCode;
    }

    public String getGdlcName() {
        return gdlcName;
    }

    public SytadorSearchAPIResult getFirstItem() {
        return firstItem;
    }

    public List<SytadorSearchAPIResult> getCategoryItem() {
        return categoryItem;
    }

    public List<MobileAppContents> getCategorySpecial() {
        return categorySpecial;
    }
}
