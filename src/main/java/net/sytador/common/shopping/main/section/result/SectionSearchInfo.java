/*
 * Gson-mapped response of a section search. It carries the section's deals, deals from the overall
 * search, and the section total count, which arrives as a string and is converted to an int when
 * read.
 */
package net.sytador.common.shopping.main.section.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.JsonBaseObject;
import net.sytador.common.utils.QMathUtils;

class SectionSearchInfo extends JsonBaseObject {
    @SerializedName("section_search_result")
    private List<SytadorSearchAPIResult> sectionSearchResult;

    @SerializedName("total_search_result")
    private List<SytadorSearchAPIResult> totalSearchResult;

    @SerializedName("section_total_search_count")
    private String sectionTotalSearchCount;

    @SerializedName("section_total_search_page")
    private String sectionTotalSearchPage;

    public List<SytadorSearchAPIResult> getSectionSearchResult() {
        return sectionSearchResult;
    }

    /**
     * SectionResultAdapter compares this against the number of loaded deals to decide whether to
     * add a "more" row.
     */
    public int getSectionTotalSearchCount() {
        return QMathUtils.parseInt(sectionTotalSearchCount);
    }

    public List<SytadorSearchAPIResult> getTotalSearchResult() {
        return totalSearchResult;
    }
}
