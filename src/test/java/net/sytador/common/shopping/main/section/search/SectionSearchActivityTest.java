/*
 * Robolectric tests of the section search reached from the daily deal screen's header search
 * button. They cover the typed keyword's suggestions and the result screen's section and
 * whole-shop lists. They also cover the no-result row and the keyword history, a "More" page past
 * the first 50 section matches, and a history entry holding a dollar sign. Each expected name or
 * count is derived from the stub server's catalogue. openSectionSearch holds the shared path to
 * the search screen.
 */
package net.sytador.common.shopping.main.section.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonObject;

import net.sytador.common.AppDriver;
import net.sytador.common.R;
import net.sytador.common.shopping.main.activities.DailyDealActivity;
import net.sytador.common.shopping.main.activities.DealsStart;
import net.sytador.common.shopping.main.section.result.SectionResultActivity;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.stub.Catalogue;
import net.sytador.stub.ShopStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The section search of the deal screens (their header's search button) and its results. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class SectionSearchActivityTest {

    @Test
    public void keywordSuggestsItemsThenShowsTheSectionsMatchesBeforeTheWholeShops() throws Exception {
        Catalogue c = ShopStubServer.start().getCatalogue();
        AppDriver driver = openSectionSearch();

        ((EditText) driver.top().findViewById(R.id.search_input_edit)).setText("shirt");
        List<String> named = new ArrayList<>();
        for (JsonObject item : c.items()) {
            // A case-insensitive substring match on the item name, the rule the suggestion list is
            // expected to follow.
            if (item.get("name").getAsString().toLowerCase().contains("shirt")) {
                named.add(item.get("name").getAsString());
            }
        }
        // Every matching name must show among the suggestions, not just some of them.
        driver.await(() -> driver.visibleTexts().containsAll(named), 20000);

        driver.click("search_button");
        assertTrue(driver.runUntil(() -> driver.top() instanceof SectionResultActivity, 2000));
        // The result title is formatted from the keyword and the section name.
        String title = driver.top().getString(R.string.result_title, "shirt", "Daily Deal");
        driver.await(() -> driver.visibleTexts().contains(title), 20000);
        // a daily deal match shows in the section and again in the whole shop's results
        List<JsonObject> daily = c.withDeal("daily");
        for (JsonObject item : c.search("shirt")) {
            String name = item.get("name").getAsString();
            // A daily-deal match shows in the section list and again in the whole shop's list, so
            // its name appears twice; any other match appears once. The check needs the visible
            // texts to keep duplicates.
            assertEquals(daily.contains(item) ? 2 : 1, Collections.frequency(driver.visibleTexts(), name));
        }
    }

    @Test
    public void keywordWithoutMatchShowsTheNoResultRowAndIsKeptInTheHistory() throws Exception {
        AppDriver driver = openSectionSearch();
        EditText input = driver.top().findViewById(R.id.search_input_edit);
        // A keyword chosen so that nothing in the catalogue matches it.
        input.setText("zzqq");
        driver.click("search_button");
        assertTrue(driver.runUntil(() -> driver.top() instanceof SectionResultActivity, 2000));
        String noResult = driver.top().getString(R.string.section_no_result, "Daily Deal");
        driver.await(() -> driver.visibleTexts().contains(noResult), 20000);

        // the result's search box opens the section search again, listing the keyword as recent
        driver.touch("search_input_edit");
        assertTrue(driver.runUntil(() -> driver.top() instanceof SectionSearchActivity, 2000));
        // Gives the reopened search screen time to render its recent keywords.
        driver.run(300);
        assertTrue(driver.visibleTexts().contains("zzqq"));
    }

    @Test
    public void moreLoadsTheNextPageOfTheSectionsMatches() throws Exception {
        Catalogue c = ShopStubServer.start().getCatalogue();
        List<JsonObject> daily = c.withDeal("daily");
        // Only daily deals that also match "kitchen" are section matches.
        daily.retainAll(c.search("kitchen"));
        // more matches than the app's page of 50; the least sold comes last
        assertTrue(daily.size() > 50);
        // The least sold match is expected last, so it must be absent until the next page loads.
        String last = Collections.min(daily, Comparator.comparingInt(o -> o.get("sold").getAsInt())).get("name").getAsString();
        AppDriver driver = openSectionSearch();
        ((EditText) driver.top().findViewById(R.id.search_input_edit)).setText("kitchen");
        driver.click("search_button");
        assertTrue(driver.runUntil(() -> driver.top() instanceof SectionResultActivity, 2000));
        RecyclerView list = driver.top().findViewById(R.id.recyclerView);
        String more = driver.top().getString(R.string.section_result_more);
        // A count above 50 means the first page of 50 deals and its extra rows are bound.
        driver.await(() -> list.getAdapter().getItemCount() > 50, 20000);

        // The last adapter position holds the "more" row.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        driver.await(() -> driver.visibleTexts().contains(more), 5000);
        assertFalse(driver.visibleTexts().contains(last));
        driver.click(more);
        // Once every match is loaded, the count is one title row plus the deals, with no "more"
        // row; 62 matches give 63.
        driver.await(() -> list.getAdapter().getItemCount() == 1 + daily.size(), 20000);
        // Position 0 is the title, so the last deal sits at the matches' count.
        list.scrollToPosition(daily.size());
        driver.await(() -> driver.visibleTexts().contains(last), 5000);
        assertFalse(driver.visibleTexts().contains(more));
    }

    @Test
    public void typedDollarSignSuggestsItsHistoryEntry() throws Exception {
        // The history is stored comma-separated, so this gives two recent keywords.
        PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setSearchKeyword("linen,$5 gift card");
        AppDriver driver = openSectionSearch();

        ((EditText) driver.top().findViewById(R.id.search_input_edit)).setText("$5");
        // the typed text's matches replace the recent searches
        driver.await(() -> driver.visibleTexts().contains("$5 gift card") && !driver.visibleTexts().contains("linen"), 20000);
        // Typing alone must not leave the search screen.
        assertTrue(driver.top() instanceof SectionSearchActivity);
    }

    /** The deal screen's header search button, as on the daily deal screen. */
    private static AppDriver openSectionSearch() throws Exception {
        AppDriver driver = DealsStart.fromSideMenu("Daily Deal", DailyDealActivity.class);
        // The deal screen's header search button opens the section search.
        driver.click("right_search_button");
        assertTrue(driver.runUntil(() -> driver.top() instanceof SectionSearchActivity, 2000));
        return driver;
    }
}
