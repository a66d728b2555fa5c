/*
 * Maps the intro screen response onto one nested object read from the IntroImage1 key, exposing
 * its title and the image path taken from IconImage.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * - IntroImageContents
 * Intro 화면 이미지 정보
 */
public class IntroImageContents {

    /**
     * Null when the response lacks IntroImage1.
     */
    @SerializedName("IntroImage1")
    private IntroImage introData;

    public IntroImage getIntroData() {
        return introData;
    }

    public class IntroImage {

        @SerializedName("Title")
        private String title;
        @SerializedName("IconImage")
        private String imgPath;

        public String getTitle() {
            return title;
        }

        public String getImgPath() {
            return imgPath;
        }

    }

}
