/*
 * Carries the logged-in customer's profile as Gson reads it from the login response, keyed by the
 * server's snake_case names. Several string getters turn null or empty into an empty string, so
 * screens can show the values directly. The Y/N style flags are reduced to booleans by exact
 * string comparison. Reviewer, affiliate and customer type values come back raw and may be null.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class LoginInfoData {

    @SerializedName("member_kind")
    private String memberKind;
    @SerializedName("cust_nm")
    private String userName;
    @SerializedName("email")
    private String userEmail;
    @SerializedName("gender")
    private String gender;
    /**
     * Read as a JSON boolean, unlike the Y/N string flags beside it.
     */
    @SerializedName("is_adult")
    private boolean isAdult;
    @SerializedName("prime_club_yn")
    private String isPrimeClub;
    @SerializedName("buyer_gr")
    private String grade;
    @SerializedName("cust_img_path")
    private String profileImgPath;
    @SerializedName("reviwer_grade")
    private String reviewerGrade;
    @SerializedName("reviwer_penname")
    private String reviewerPanname;
    @SerializedName("reviwer_profile_img")
    private String reviewerProfileImage;
    @SerializedName("open_affiliate_code")
    private String openAffiliateCode;
    /**
     * Customer type; "EC" and "EP" are sellers.
     */
    @SerializedName("cust_type")
    private String custType;
    /**
     * Curator type ("P", "N", "C"); callers fall back to the reviewer grade when it is empty.
     */
    @SerializedName("reviwer_type")
    private String reviewerType;
    @SerializedName("qpay_use_yn")
    private String qpayUseYn;


    public String getReviewerGrade() {
        return reviewerGrade;
    }

    public String getReviewerType() {
        return reviewerType;
    }

    public String getReviewerPanname() {
        return reviewerPanname;
    }

    public String getReviewerProfileImage() {
        return reviewerProfileImage;
    }

    public String getUserGrade() {
        return TextUtils.isEmpty(grade) ? "" : grade;
    }

    /**
     * Only the exact value "N" marks a non-member; null, empty or any other kind counts as a
     * member.
     */
    public boolean isMember() {
        return !"N".equals(memberKind);
    }

    /**
     * True only for exactly "Y"; null, "y" or "N" give false.
     */
    public boolean isPrimeClubUser() {
        return "Y".equals(isPrimeClub);
    }

    public String getIsPrimeClub() {
        return isPrimeClub;
    }

    public String getMemberKind() {
        return memberKind;
    }

    public String getProfileImgPath() {
        return TextUtils.isEmpty(profileImgPath) ? "" : profileImgPath;
    }

    public String getUserEmail() {
        return TextUtils.isEmpty(userEmail) ? "" : userEmail;
    }

    public String getUserName() {
        return TextUtils.isEmpty(userName) ? "" : userName;
    }

    public String getGender() {
        return TextUtils.isEmpty(gender) ? "" : gender;
    }

    public boolean isAdult() {
        return isAdult;
    }

    /**
     * Returned raw, so it may be null in the same cases where isAffiliateUser reports false.
     */
    public String getOpenAffiliateCode() {
        return openAffiliateCode;
    }

    public String getCustType() {
        return custType;
    }

    public boolean isQpayUseYn() {
        return "Y".equals(qpayUseYn);
    }

    /**
     * Any non-empty code, whatever its value, marks the user as an affiliate; null and "" do not.
     */
    public boolean isAffiliateUser() {
        return !TextUtils.isEmpty(openAffiliateCode);
    }

}
