/*
 * Models a post search response that Gson fills from JSON, with a list of posts under POST_LIST
 * and a total count kept as text under TOTAL_CNT. Counts stored as strings are turned into ints
 * through QMathUtils.parseInt each time they are read. Each QstyleSearchPost carries one post's
 * fields, and setRecommCnt is its only mutator, rewriting the recommendation count and flag in the
 * same string form that the getters read.
 */
package net.sytador.common.shopping.curation.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import net.sytador.common.jsonentity.JsonBaseObject;
import net.sytador.common.utils.QMathUtils;

public class QstyleSearchPostInfo extends JsonBaseObject {
	
	@SerializedName("POST_LIST")
	private ArrayList<QstyleSearchPost> dataList;
	@SerializedName("TOTAL_CNT")
	private String totalCnt;
	
	public int getTotalCnt(){
		return QMathUtils.parseInt(totalCnt);
	}
	
	public ArrayList<QstyleSearchPost> getDataList() {
		return dataList;
	}

	/**
	 * getTotalCount and getDatas only delegate to getTotalCnt and getDataList, giving two names
	 * for the same values.
	 */
	public int getTotalCount() {
		return getTotalCnt();
	}

	public ArrayList<QstyleSearchPost> getDatas() {
		return getDataList();
	}

	/**
	 * Declared as a non-static inner class, so every instance belongs to an enclosing
	 * QstyleSearchPostInfo.
	 */
	public class QstyleSearchPost {
		
		@SerializedName("Img_url")
		private String imgUrl;
		
		@SerializedName("Title")
		private String title;
		
		@SerializedName("Non_tag_comment")
		private String nonTagComment;
		
		@SerializedName("Reg_id")
		private String regId;
		
		@SerializedName("Grade")
		private String grade;
		
		@SerializedName("Profile_url")
		private String profileUrl;
		
		@SerializedName("Pen_name")
		private String penName;
		
		@SerializedName("Sticky_yn")
		private String stickyYn;

		@SerializedName("Recommend_cnt")
		private String recommandCnt;

		@SerializedName("Recommended_yn")
		private String recommendedYn;

		@SerializedName("Reply_cnt")
		private String replyCnt;

		@SerializedName("Type")
		private String type;
		
		/**
		 * This per-post count is read by the inner getTotalCnt and is separate from the outer
		 * TOTAL_CNT.
		 */
		@SerializedName("Total_cnt")//api 자체 total수
		private String totalCnt;
		
		@SerializedName("Post_no")
		private String postNo;
		
		@SerializedName("Blocked_yn")
		private String blockedYn;

		@SerializedName("Adult_yn")
		private String adaultYn;
		
		@SerializedName("Affiliate_contract_cd")
		private String affiliateContractCd;		
		
		@SerializedName("Post_landing_url")
		private String postUrl;
		
		@SerializedName("Post_image_type")
		private String postImageType;
	
		@SerializedName("Login_id")
		private String loginId;
		
		@SerializedName("Encrypt_reg_cust_no")
		private String regCustNo;
		
		@SerializedName("Admin_control_type")
		private String adminControlType;
		
		@SerializedName("Album_down_load_cnt")
		private String albumDownCnt;

		@SerializedName("Profile_img")
		private String profileImg;
		
		@SerializedName("Cust_no")
		private String custNo;
		
		@SerializedName("Reg_dt")
		private String regDt;
		
		@SerializedName("Rep_album_id")
		private String repAlbumId;
		
public String getPostUrl() {
	return postUrl;
}

public String getTitle() {
	return title;
}

public String getNonTagComment() {
	return nonTagComment;
}
	
		public int getRecommentCnt(){
			return QMathUtils.parseInt(recommandCnt);
		}

		/**
		 * The comparison is case-insensitive, so "y" also counts as recommended, and any other
		 * value, including null, gives false.
		 */
		public boolean isRecomm() {
			return "Y".equalsIgnoreCase(recommendedYn);
		}

		/**
		 * Stores the new count and the Y/N flag back as strings, so later calls to getRecommentCnt
		 * and isRecomm read the updated values.
		 */
		public void setRecommCnt(int recommCnt, boolean isSuccess) {
			recommandCnt = String.valueOf(recommCnt);
			recommendedYn = isSuccess ? "Y" : "N";
		}

		public int getReplyCnt(){
			return QMathUtils.parseInt(replyCnt);
		}
	
		public String getPenName(){
			return penName;
		}
	
		public String getProfileImg(){
		return profileImg;
	}
public String getGrade() {
	return grade;
}

public String getImgUrl() {
	return imgUrl;
}

public String getRegId() {
	return regId;
}

	public String getPostNo() {
	return postNo;
}
	public String getStickyYn() {
	return stickyYn;
}

	
	public int getTotalCnt() {
		return QMathUtils.parseInt(totalCnt);
	}
	public String getProfileUrl() {
		return profileUrl;
	}

	/**
	 * Unlike isRecomm, this comparison is case-sensitive, so only an exact "Y" marks adult
	 * content.
	 */
	public boolean isAdultContents() {
		return "Y".equals(adaultYn);
	}
}
}
