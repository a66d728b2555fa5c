/*
 * Holds one category's search hit count together with its code, name and link, plus a selection
 * state that callers set. Instances order by hit count from highest to lowest.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 카테고리 검색 결과 데이터 엔터티 클래스
 */
public class CategorySearchResult implements Comparable<CategorySearchResult> {

    @SerializedName("CategoryCode")
    private String categoryCode;

    @SerializedName("CategoryName")
    private String categoryName;

    @SerializedName("ResultCount")
    private String resultCount;

    /**
     * Not annotated with a JSON key; it stays 0 unless setSelectedState is called.
     */
    private int selectedState;

    @SerializedName("ConnectUrl")
    private String connectUrl;

    public CategorySearchResult() {}

    /**
     * Takes the name first and the code second, the reverse of the field order.
     */
    public CategorySearchResult(String categoryName,String categoryCode) {
        this.categoryCode = categoryCode;
        this.categoryName = categoryName;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getResultCount() {
        return !TextUtils.isEmpty(resultCount) ? Integer.parseInt(resultCount) : 0;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * Stored back as decimal text so that getResultCount reads it with the same parse; 42 becomes
     * "42".
     */
    public void setResultCount(int resultCount) {
        this.resultCount = Integer.toString(resultCount);
    }

    public int getSelectedState() {
        return selectedState;
    }

    public void setSelectedState(int selectedState) {
        this.selectedState = selectedState;
    }

    public String getConnectUrl() {
        return connectUrl;
    }

    public void setConnectUrl(String connectUrl) {
        this.connectUrl = connectUrl;
    }

    @Override
    public int compareTo(CategorySearchResult another) {

        // Descending order: a count of 10 against 3 returns -1, so the 10 sorts first. Equal
        // counts return 0, and a missing count counts as 0.
        return getResultCount() > another.getResultCount() ? -1
                : getResultCount() < another.getResultCount() ? 1 : 0;
    }
}
