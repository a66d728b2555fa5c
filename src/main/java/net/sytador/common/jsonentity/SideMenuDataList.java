/*
 * Reads a side menu from a JSON array. The list itself holds the top-level entries, each top-level
 * entry holds second-level sub items, and those hold third-level items that can nest further
 * within the same type. SeqNo values are strings that QMathUtils.parseInt turns into ints, and the
 * flags are compared with fixed strings. getMultiLangSubItemList filters the second level by
 * language code and builds a new list on each call.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import net.sytador.common.utils.QMathUtils;

/**
 * Extends ArrayList so Gson can read a top-level JSON array straight into this type, with each
 * element becoming a SideMenuData.
 */
public class SideMenuDataList extends ArrayList<SideMenuDataList.SideMenuData>{
	private static final long serialVersionUID = 1L;

	public static class SideMenuData{
		@SerializedName("SeqNo")
		private String seqNo;
		@SerializedName("Title")
		private String title;
		@SerializedName("Expandable")
		private String expandable;
		@SerializedName("SubItemList")
		private ArrayList<SecondDepthData> subItemList;
		
		public String getExpandable() {
			return expandable;
		}
		
		public int getSeqNo(){
			return QMathUtils.parseInt(seqNo);
		}
		
		public String getTitle() {
			return title;
		}
		
		public ArrayList<SecondDepthData> getSubItemList() {
			return subItemList;
		}
		
		/**
		 * The sub items meant for the given language: those whose LangCd equals langCd, plus
		 * those without a LangCd, which are shown in every language. Null without sub items.
		 */
		public ArrayList<SecondDepthData> getMultiLangSubItemList(String langCd) {
			if (subItemList == null) {
				return null;
			}
			ArrayList<SecondDepthData> list = new ArrayList<SecondDepthData>();
			for (SecondDepthData item : subItemList) {
				// For example, with langCd "en", items whose LangCd is "en", empty or missing are
				// kept, while "ja" is dropped, and "EN" is dropped too because equals is
				// case-sensitive.
				if (item.langCd == null || item.langCd.length() == 0 || item.langCd.equals(langCd)) {
					list.add(item);
				}
			}
			return list;
		}
	}
	
	public class SecondDepthData {
		@SerializedName("SeqNo")
		private String seqNo;
		@SerializedName("Title")
		private String title;
		@SerializedName("Action")
		private String action;
		@SerializedName("Expandable")
		private String expandable;
		@SerializedName("isNew")
		private String isNew;
		@SerializedName("SubItemList")
		private ArrayList<ThirdDepthData> subItemList;
		@SerializedName("Text")
		private String text;
		@SerializedName("Contents")
		private String contents;
		@SerializedName("IconImage")
		private String iconImage;
		@SerializedName("Url")
		private String url;
		@SerializedName("LangCd")
		private String langCd;
		
		public String getExpandable() {
			return expandable;
		}
		
		public String getAction() {
			return action;
		}
		
		public String getText() {
			return text;
		}
		
		public String getContents() {
			return contents;
		}
		
		public String getIconImage() {
			return iconImage;
		}
		
		public String getUrl() {
			return url;
		}
		
		public int getSeqNo(){
			return QMathUtils.parseInt(seqNo);
		}
		
		public String getTitle() {
			return title;
		}
		
		/**
		 * True only for the exact text "true"; "True", "Y" or a missing key give false.
		 */
		public boolean isNew(){
			return "true".equals(isNew);
		}
		
		public ArrayList<ThirdDepthData> getSubItemList() {
			return subItemList;
		}
	}
	
	public class ThirdDepthData {
		@SerializedName("SeqNo")
		private String seqNo;
		@SerializedName("Title")
		private String title;
		@SerializedName("Action")
		private String action;
		/**
		 * Who sees the entry: "N" everyone, "S" sellers, "C" curators.
		 */
		@SerializedName("ShowCustomerType")
		private String showCustomerType;
		@SerializedName("Expandable")
		private String expandable;
		/**
		 * Holds entries of this same type, so the third level can nest as deep as the JSON goes.
		 */
		@SerializedName("SubItemList")
		private ArrayList<ThirdDepthData> subItemList;
		
		public String getAction() {
			return action;
		}
		
		public String getShowCustomerType() {
			return showCustomerType;
		}
		
		/**
		 * True only for "Y"; the upper levels instead return the raw Expandable string.
		 */
		public boolean isExpandable() {
			return "Y".equals(expandable);
		}
		
		public ArrayList<ThirdDepthData> getSubItemList() {
			return subItemList;
		}
		
		public int getSeqNo(){
			return QMathUtils.parseInt(seqNo);
		}
		
		public String getTitle() {
			return title;
		}
	}
}
