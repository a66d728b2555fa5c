/*
 * Gson fills both strings from the ImgL and ImgS keys of each image object, such as the elements
 * of DetailImageData's array; the setters overwrite them after parsing.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * One goods image: the large image and its thumbnail.
 */
public class ImageData {

    @SerializedName("ImgL")
    private String mImgL;

    @SerializedName("ImgS")
    private String mImgS;

    public String getmImgL() {
        return mImgL;
    }

    public void setmImgL(String imgL) {
        this.mImgL = imgL;
    }

    public String getmImgS() {
        return mImgS;
    }

    public void setmImgS(String imgS) {
        this.mImgS = imgS;
    }
}
