/*
 * Gathers the lists of a theme screen response deserialized by Gson, along with banner and theme
 * totals sent as text. The size getters and getExtraDataSectionSize treat a missing list as empty.
 * The banner and theme getters replace a null list with a new empty one, and the two total getters
 * fall back to 0 when the text is not an integer.
 */
package net.sytador.common.shopping.curation.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import net.sytador.common.jsonentity.JsonBaseObject;

public class QstyleThemeListData extends JsonBaseObject {

	@SerializedName("BannerList")
	private ArrayList<QstyleData> bannerList;
	@SerializedName("HotTopicList")
	private ArrayList<HotTopics> hotTopicsList;
	@SerializedName("PopularCuratorList")
	private ArrayList<CategoryPopularCurator> popularCuratorList;
	@SerializedName("ThemeList")
	private ArrayList<QstyleData> themeList;
	@SerializedName("BannerTotalCount")
	private String bannerTotalCount; // total banner count
	@SerializedName("ThemeTotalCount")
	private String themeTotalCount; // total theme count

	@SerializedName("SellerAffiliateItemList")
	private ArrayList<CuratorLounge> sellerAffiliateItemList;

    public ArrayList<HotTopics> getHotTopicsList(){
        return hotTopicsList;
    }

	public int getHotTopicsSize() {
		return hotTopicsList == null ? 0 : hotTopicsList.size();
	}

	public int getSellerItemSize() {
		return sellerAffiliateItemList == null ? 0 : sellerAffiliateItemList.size();
	}

	public int getgCuratorSize() {
		return popularCuratorList == null ? 0 : popularCuratorList.size();
	}

	public ArrayList<CuratorLounge> getSellerAffiliateItemList() {
		return sellerAffiliateItemList;
	}

	public ArrayList<CategoryPopularCurator> getPopularCuratorList() {
		return popularCuratorList;
	}

	/**
	 * Counts how many of the hot-topic, seller-item and popular-curator lists have entries, giving
	 * a value from 0 to 3. For example, two hot topics, an empty seller list and a null curator
	 * list give 1.
	 */
	public int getExtraDataSectionSize() {
		int size = 0;
		if (hotTopicsList != null && hotTopicsList.size() > 0)
			size++;
		if (sellerAffiliateItemList != null && sellerAffiliateItemList.size() > 0)
			size++;
		if (popularCuratorList != null && popularCuratorList.size() > 0)
			size++;
		return size;
	}

	/**
	 * Any parse failure, including null text, is caught and its stack trace printed, leaving 0.
	 */
	public int getBannerTotalCount() {
		int couunt = 0;
		try {
			couunt = Integer.parseInt(bannerTotalCount);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return couunt;
	}

	public int getThemeTotalCount() {
		int couunt = 0;
		try {
			couunt = Integer.parseInt(themeTotalCount);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return couunt;
	}

	/**
	 * A null list yields a new ArrayList on each call that is not stored, so adding to it does not
	 * change this object.
	 */
	public ArrayList<QstyleData> getBannerList() {
		return bannerList == null ? new ArrayList<QstyleData>() : bannerList;
	}

	public ArrayList<QstyleData> getThemeList() {
		return themeList == null ? new ArrayList<QstyleData>() : themeList;
	}
}
