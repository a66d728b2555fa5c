package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * One page log entry: a screenshot of a visited screen, kept as JSON in the preferences by
 * PageLogPreference.
 */
public class PageLogData {

    /**
     * 0 until setId assigns the entry's number.
     */
    @SerializedName("id")
    private int id;

    @SerializedName("type")
    private String type;

    @SerializedName("img_path")
    private String imgPath;

    @SerializedName("title")
    private String title;

    /**
     * The type and stateJson fields have setters but no getters. Gson writes and reads the stored
     * JSON through the fields, so they still persist.
     */
    @SerializedName("state_json")
    private String stateJson;

    /**
     * Address the entry restores through PageUri.
     */
    @SerializedName("uri")
    private String uri;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The getter name differs from the field. The stored key stays img_path.
     */
    public String getImagePath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStateJson(String stateJson) {
        this.stateJson = stateJson;
    }

    public String getUri() {
        return uri;
    }
}
