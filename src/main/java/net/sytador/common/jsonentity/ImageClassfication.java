package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One tab of the image classification strip with its images.
 */
public class ImageClassfication {

    /**
     * Null when the tab arrives without an ImageList key.
     */
    @SerializedName("ImageList")
    private List<ImageCalssficationInfo> imageList;

    public List<ImageCalssficationInfo> getImageList() {
        return imageList;
    }
}
