package net.sytador.common.shopping.curation.data;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one hot topic of a theme category: a keyword people look for, with the page of
 * the theme it leads to (empty: the topic opens a keyword search).
 */
public class HotTopics {

    @SerializedName("Keyword")
    private String keyword;
    /**
     * When this is empty or missing, HotTopicsHolder opens a keyword search instead.
     */
    @SerializedName("LinkUrl")
    private String linkUrl;

    public String getKeyword() {
        return keyword;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
