package net.sytador.common.shopping.curation.data;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.utils.QMathUtils;

/**
 * Gson model for one theme of the theme tab (a banner or a list entry): a curator's collection of
 * goods with its picture, shown wide or, when its picture is portrait, tall.
 */
public class QstyleData {

    @SerializedName("Title")
    private String title;
    @SerializedName("ImageUrl")
    private String imageUrl;
    /** "P" portrait picture, "L" landscape. */
    @SerializedName("ImageType")
    private String imageType;
    @SerializedName("LinkUrl")
    private String linkUrl;
    @SerializedName("CuratorName")
    private String curatorName;
    @SerializedName("CuratorImage")
    private String curatorImage;
    /**
     * The counts arrive as strings and are parsed on every call, not stored as numbers.
     */
    @SerializedName("GoodsCnt")
    private String goodsCnt;
    @SerializedName("ViewCnt")
    private String viewCnt;
    @SerializedName("RecommendCnt")
    private String recommendCnt;

    /** The category the theme was shown under; set by the list, not sent by the server. */
    private transient String categoryIndex;

    /**
     * Case does not matter. Anything else, including a missing type, counts as landscape.
     */
    public boolean isPortrait() {
        return "P".equalsIgnoreCase(imageType);
    }

    /**
     * Gson skips transient fields, so this is null after parsing until the list sets it.
     */
    public void setCategoryIndex(String categoryIndex) {
        this.categoryIndex = categoryIndex;
    }

    public String getCategoryIndex() {
        return categoryIndex;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getCuratorName() {
        return curatorName;
    }

    public String getCuratorImage() {
        return curatorImage;
    }

    public int getGoodsCnt() {
        return QMathUtils.parseInt(goodsCnt);
    }

    public int getViewCnt() {
        return QMathUtils.parseInt(viewCnt);
    }

    public int getRecommendCnt() {
        return QMathUtils.parseInt(recommendCnt);
    }
}
