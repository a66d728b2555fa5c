/*
 * Holds one search's keyword, start page and page type, and turns them into query parameters
 * appended to a given URI. Each getter maps null or empty to "", so getUri and other callers never
 * receive null.
 */
package net.sytador.common.shopping.main.section;

import android.text.TextUtils;

import net.sytador.qlibrary.utils.UriHelper;

public class SearchParams {
    private String keyword;     // 검색 키워드
    private String startPage;   // 시작 번호
    private String pageType;    // 검색 공간경로

    public SearchParams(String keyword, String startPage, String pageType) {
        this.keyword = keyword;
        this.startPage = startPage;
        this.pageType = pageType;
    }

    public String getKeyword() {
        return !TextUtils.isEmpty(keyword) ? keyword : "";
    }

    public String getStartPage() {
        return !TextUtils.isEmpty(startPage) ? startPage : "";
    }

    public String getPageType() {
        return !TextUtils.isEmpty(pageType) ? pageType : "";
    }

    /**
     * The parameters are added in the order keyword, page_type, start_page, with values from the
     * getters, so an unset field is sent as an empty value rather than skipped.
     */
    public String getUri(String param) {
        UriHelper uriHelper = new UriHelper(param);
        uriHelper.addParameter("keyword", getKeyword(), true);
        uriHelper.addParameter("page_type", getPageType(), true);
        uriHelper.addParameter("start_page", getStartPage(), true);

        return uriHelper.getUri().toString();
    }
}
