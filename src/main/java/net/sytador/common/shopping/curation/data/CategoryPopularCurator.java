package net.sytador.common.shopping.curation.data;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.utils.QMathUtils;

/**
 * Gson model for one popular curator of a theme category, with the page of the curator's profile.
 */
public class CategoryPopularCurator {

    @SerializedName("PenName")
    private String penName;
    @SerializedName("ProfileImg")
    private String profileImg;
    /** "P" power curator, "N" curator. */
    @SerializedName("Grade")
    private String grade;
    @SerializedName("FollowerCnt")
    private String followerCnt;
    @SerializedName("ProfileUrl")
    private String profileUrl;

    public String getPenName() {
        return penName;
    }

    public String getProfileImg() {
        return profileImg;
    }

    public String getGrade() {
        return grade;
    }

    /**
     * The server sends the count as a string, and it is parsed again on each call.
     */
    public int getFollowerCnt() {
        return QMathUtils.parseInt(followerCnt);
    }

    public String getProfileUrl() {
        return profileUrl;
    }
}
