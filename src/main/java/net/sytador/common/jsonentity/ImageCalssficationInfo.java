package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * One classification image. It travels between screens as its Gson JSON, and its related keyword
 * is the choice number of the image search.
 */
public class ImageCalssficationInfo {

    @SerializedName("ImageUrl")
    private String imageUrl;

    /**
     * Held as text. Any numeric use, such as the choice number, must parse it first.
     */
    @SerializedName("RelatedKeyword")
    private String relatedKeyword;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getRelatedKeyword() {
        return relatedKeyword;
    }
}
