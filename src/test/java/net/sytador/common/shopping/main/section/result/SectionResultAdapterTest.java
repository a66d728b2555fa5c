package net.sytador.common.shopping.main.section.result;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The paging rule of the section results: the "more" row stays while fewer deals are loaded than
 * the section holds, and a later page is appended.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SectionResultAdapterTest {

    @Test
    public void moreRowStaysUntilEveryDealOfTheSectionIsLoaded() {
        SectionResultAdapter adapter = new SectionResultAdapter(RuntimeEnvironment.getApplication(), v -> { });

        adapter.setResultData(true, page("\"1\",\"2\"", 3), "mug", "Daily Deal");
        // title, two deals, more
        assertEquals(4, adapter.getItemCount());
        assertEquals(ViewType.SECTION_SEARCH_MORE, adapter.getItemViewType(3));

        // A false first flag appends this page. With 3 of 3 deals loaded, the more row gives way
        // to the third deal, so the count stays 4.
        adapter.setResultData(false, page("\"3\"", 3), "mug", "Daily Deal");
        assertEquals(4, adapter.getItemCount());
        assertEquals(ViewType.SECTION_SEARCH_RESULT, adapter.getItemViewType(3));
    }

    /** A page of the answer of GetSectionSearchItems with these goods numbers. */
    private static SectionSearchInfo page(String goodsNos, int sectionCount) {
        // For example, "1","2" becomes [{"GD_NO":"1"},{"GD_NO":"2"}]. The section count is sent as
        // a string.
        String deals = "[" + goodsNos.replaceAll("(\"\\d+\")", "{\"GD_NO\":$1}") + "]";
        return new Gson().fromJson("{\"section_search_result\":" + deals + ",\"total_search_result\":[],"
                + "\"section_total_search_count\":\"" + sectionCount + "\"}", SectionSearchInfo.class);
    }
}
