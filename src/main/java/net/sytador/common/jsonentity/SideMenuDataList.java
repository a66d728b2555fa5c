package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import net.sytador.common.utils.QMathUtils;

/**
 * The side menu JSON is a top-level array, so this class extends ArrayList for Gson to parse
 * straight into it.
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
		
		/**
		 * Conversion of the string is left to QMathUtils.parseInt. The same pattern is used at
		 * every depth.
		 */
		public int getSeqNo(){
			return QMathUtils.parseInt(seqNo);
		}
		
		public String getTitle() {
			return title;
		}
		
		public ArrayList<SecondDepthData> getSubItemList() {
			return subItemList;
		}
	}
	
	/**
	 * SecondDepthData and ThirdDepthData are non-static inner classes, unlike SideMenuData, so
	 * every instance is tied to an enclosing SideMenuDataList.
	 */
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
		
		public String getExpandable() {
			return expandable;
		}
		
		public String getAction() {
			return action;
		}
		
		public int getSeqNo(){
			return QMathUtils.parseInt(seqNo);
		}
		
		public String getTitle() {
			return title;
		}
		
		/**
		 * Only the exact lowercase string "true" returns true. "True", "Y" and null all return
		 * false.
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
		
		public String getAction() {
			return action;
		}
		
		public int getSeqNo(){
			return QMathUtils.parseInt(seqNo);
		}
		
		public String getTitle() {
			return title;
		}
	}
}
