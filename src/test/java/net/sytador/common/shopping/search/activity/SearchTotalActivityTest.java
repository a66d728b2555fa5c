/*
 * Tests the total search results screen against the stub shop server. Results are opened from the
 * main screen's search field or directly with a "keyword" extra, and the tests cover sorting, the
 * brand filter, a refine keyword, paging and an empty result. Expected goods come from the
 * server's catalogue searched with the same keyword. Each new search is detected by counting the
 * server's GetTotalSearchItems requests before the action, then waiting in searched until that
 * count grows and the list is filled. scrollThrough gathers texts over the whole list so goods
 * below the screen are checked too, and shownGoods picks the goods names out of them.
 */
package net.sytador.common.shopping.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.sytador.common.AppDriver;
import net.sytador.common.R;
import net.sytador.common.activitys.CommIntroActivity;
import net.sytador.common.shopping.activities.SearchActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.search.adapter.SearchKeywordAdapter;
import net.sytador.common.views.CommLoadingDialog;
import net.sytador.stub.Catalogue;
import net.sytador.stub.ShopStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SearchTotalActivityTest {

    private static ShopStubServer server() {
        // ShopStubServer.start declares IOException. Rethrowing it unchecked lets lambdas and
        // helpers call server() without throws clauses.
        try {
            return ShopStubServer.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Catalogue catalogue() {
        return server().getCatalogue();
    }

    /** How many requests of the Open API method the server got so far. */
    private static int asked(String method) {
        int n = 0;
        // Only exact matches count. For example, a log of GetTotalSearchItems, another method,
        // GetTotalSearchItems gives 2 for GetTotalSearchItems.
        for (String s : server().getRequests()) {
            if (s.equals(method)) {
                n++;
            }
        }
        return n;
    }

    /** Names of the catalogue goods whose texts hold the keyword, in the given order. */
    private static List<String> goodsNames(String keyword, Comparator<JsonObject> order) {
        List<JsonObject> found = catalogue().search(keyword);
        // The list from the catalogue search is sorted in place, and the comparator sets the
        // expected order, such as by code or by sold descending.
        found.sort(order);
        List<String> names = new ArrayList<>();
        for (JsonObject item : found) {
            names.add(item.get("name").getAsString());
        }
        return names;
    }

    /** The results screen as the program opens it: the search screen's keyword, from the main screen. */
    private static AppDriver searchFromMainScreen(String keyword) throws Exception {
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(CommIntroActivity.class));
        assertTrue(driver.runUntil(() -> driver.top() instanceof ShoppingMainActivity, 30000));
        // the home is looked at for a while (its launch count goes back after 5 s)
        driver.run(5000);
        driver.touch("search_input_edit");
        // the search screen sets its field up once it has faded in (the field then has focus)
        assertTrue(driver.runUntil(() -> driver.top() instanceof SearchActivity && driver.find("search_input_edit").isFocused(), 2000));
        ((EditText) driver.find("search_input_edit")).setText(keyword);
        // The count is taken right before the click, so only the search this click starts can
        // satisfy searched.
        int before = asked("GetTotalSearchItems");
        driver.click("search_button");
        assertTrue(searched(driver, before));
        return driver;
    }

    /** The results screen as the starters open it, with the "keyword" extra. */
    private static AppDriver open(String keyword) throws Exception {
        // The count is read before the launch because the screen starts its own search on opening.
        int before = asked("GetTotalSearchItems");
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(SearchTotalActivity.class).putExtra("keyword", keyword));
        assertTrue(searched(driver, before));
        return driver;
    }

    /**
     * Scrolls the results from top to bottom, gathering the texts shown on the way (each once, in
     * order), then back to the top.
     */
    private static List<String> scrollThrough(AppDriver driver) {
        RecyclerView list = (RecyclerView) driver.top().findViewById(R.id.recyclerView);
        list.scrollToPosition(0);
        driver.run(200);
        Set<String> texts = new LinkedHashSet<>(driver.visibleTexts());
        // Each step scrolls half the list's height, so consecutive views overlap and no row is
        // skipped. The LinkedHashSet keeps first-seen order and drops repeats. The loop stops when
        // the list cannot scroll further down, or after 200 steps.
        for (int i = 0; i < 200 && list.canScrollVertically(1); i++) {
            list.scrollBy(0, list.getHeight() / 2);
            driver.run(300);
            texts.addAll(driver.visibleTexts());
        }
        // The list is left at its top so the next action starts from the same place.
        list.scrollToPosition(0);
        driver.run(200);
        return new ArrayList<>(texts);
    }

    /** The goods names among the texts, in their order on the screen. */
    private static List<String> shownGoods(List<String> texts) {
        List<String> out = new ArrayList<>();
        for (String text : texts) {
            // The outer loop runs over the texts, so the result keeps screen order and a name is
            // added once. Texts that match no catalogue name, such as counts and headings, are
            // dropped.
            for (JsonObject item : catalogue().items()) {
                if (text.equals(item.get("name").getAsString()) && !out.contains(text)) {
                    out.add(text);
                }
            }
        }
        return out;
    }

    /**
     * Runs until the search asked after the given count of GetTotalSearchItems requests has been
     * answered and shown (the loading dialog is gone).
     */
    private static boolean searched(AppDriver driver, int before) {
        // All four must hold together: a request newer than before, the results screen on top, no
        // loading dialog showing, and an adapter with more than two items. If they do not all hold
        // within 10000, the result is false.
        return driver.runUntil(() -> asked("GetTotalSearchItems") > before && driver.top() instanceof SearchTotalActivity
                && !(ShadowDialog.getLatestDialog() instanceof CommLoadingDialog && ShadowDialog.getLatestDialog().isShowing())
                && ((RecyclerView) driver.top().findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 2, 10000);
    }

    @Test
    public void keywordFromTheSearchScreenShowsItsGoodsShopsPlusItemsAndQspecial() throws Exception {
        AppDriver driver = searchFromMainScreen("cotton");

        List<String> texts = scrollThrough(driver);
        // containsAll ignores order, so the code order only fixes how the expected list is built.
        assertTrue(texts.containsAll(goodsNames("cotton", Comparator.comparing((JsonObject o) -> o.get("code").getAsString()))));
        // The count in parentheses must equal the number of catalogue goods matching the keyword.
        assertTrue(texts.contains("(" + catalogue().search("cotton").size() + ")"));
        assertTrue(texts.contains("Plus items"));
        assertTrue(texts.contains("Today's Special"));
        assertTrue(texts.contains("Seller shops (2)"));
        // collapsed, the shops row shows the first shop
        assertTrue(texts.contains("Blue Cotton Shop"));
    }

    @Test
    public void lowestPriceSortShowsTheGoodsCheapestFirst() throws Exception {
        AppDriver driver = open("shirt");
        // The first page is expected in sold order, highest first. Negating sold sorts it
        // descending, for example 30, 20, 10.
        assertEquals(goodsNames("shirt", Comparator.comparingInt((JsonObject o) -> -o.get("sold").getAsInt())),
                shownGoods(scrollThrough(driver)));

        int before = asked("GetTotalSearchItems");
        driver.click("Sort");
        driver.click("Lowest price");
        assertTrue(searched(driver, before));
        // After Lowest price, the expected order is price ascending.
        assertEquals(goodsNames("shirt", Comparator.comparingDouble((JsonObject o) -> o.get("price").getAsDouble())),
                shownGoods(scrollThrough(driver)));
    }

    @Test
    public void brandChosenInTheFilterNarrowsTheGoodsToIt() throws Exception {
        AppDriver driver = open("cotton");
        driver.click("Filter");
        driver.click("All brands");
        // the filter offers the brands of the keyword's goods
        assertTrue(driver.visibleTexts().containsAll(Arrays.asList("Blue Cotton", "Daily")));
        driver.click("Daily");
        int before = asked("GetTotalSearchItems");
        driver.click("Search");
        assertTrue(searched(driver, before));

        List<String> daily = new ArrayList<>();
        for (JsonObject item : catalogue().search("cotton")) {
            if ("Daily".equals(item.get("brand").getAsString())) {
                daily.add(item.get("name").getAsString());
            }
        }
        List<String> texts = scrollThrough(driver);
        // Only texts from the "All items" heading onward are compared, so goods shown in rows
        // above it are left out.
        assertEquals(daily, shownGoods(texts.subList(texts.indexOf("All items"), texts.size())));
    }

    @Test
    public void refineKeywordNarrowsTheGoodsAndRemovingItWidensThemAgain() throws Exception {
        AppDriver driver = open("dress");
        // Before refining, "dress" matches two goods.
        assertEquals(2, shownGoods(scrollThrough(driver)).size());

        driver.click("+ Search within");
        ((EditText) driver.find("search_edit_view")).setText("linen");
        int before = asked("GetTotalSearchItems");
        driver.click("btn_search");
        assertTrue(searched(driver, before));
        assertEquals(goodsNames("linen", Comparator.comparing((JsonObject o) -> o.get("code").getAsString())),
                shownGoods(scrollThrough(driver)));
        // Both the main keyword and the refine keyword stay on screen.
        assertTrue(driver.visibleTexts().containsAll(Arrays.asList("dress", "linen")));

        // the refine keyword's close button takes it off the search
        before = asked("GetTotalSearchItems");
        driver.click("Remove keyword");
        assertTrue(searched(driver, before));
        assertEquals(2, shownGoods(scrollThrough(driver)).size());
        // find gives null once the keyword's close button is gone.
        assertTrue(driver.find("Remove keyword") == null);
    }

    @Test
    public void moreRowLoadsTheNextPageWhenScrolledTo() throws Exception {
        JsonArray items = catalogueItems();
        List<JsonElement> added = new ArrayList<>();
        // Sixty copies of the first catalogue item are made, with codes 9001 to 9060 and names
        // "Paging pencil 1" to "Paging pencil 60". Their sold values run 9999 down to 9940, so
        // sorting by sold keeps their number order. Each has the single keyword "pencil".
        for (int i = 1; i <= 60; i++) {
            JsonObject item = items.get(0).getAsJsonObject().deepCopy();
            item.addProperty("code", String.valueOf(9000 + i));
            item.addProperty("name", "Paging pencil " + i);
            item.addProperty("sold", 10000 - i);
            JsonArray keywords = new JsonArray();
            keywords.add("pencil");
            item.add("keywords", keywords);
            added.add(item);
        }
        try {
            // The items are added inside try so that finally removes them from the shared
            // catalogue even when an assertion fails, leaving other tests with the catalogue as it
            // was.
            for (JsonElement item : added) {
                items.add(item);
            }
            AppDriver driver = open("pencil");
            SearchKeywordAdapter adapter = (SearchKeywordAdapter) ((RecyclerView) driver.top().findViewById(R.id.recyclerView)).getAdapter();
            // Right after the first page loads, the adapter is not yet at its last item.
            assertFalse(adapter.isLastItem());
            int before = asked("GetTotalSearchItems");
            // the first page holds 50 goods; its "more" row asks for the other 10 once it shows
            List<String> texts = scrollThrough(driver);
            // The scroll that shows the "more" row started the next request. searched waits for
            // it, and a second pass gathers the rows it added.
            assertTrue(searched(driver, before));
            texts.addAll(scrollThrough(driver));
            assertTrue(texts.contains("Paging pencil 50") && texts.contains("Paging pencil 60"));
            // Exactly one extra request means the "more" row did not load the page twice.
            assertEquals(before + 1, asked("GetTotalSearchItems"));
            assertTrue(adapter.isLastItem());
        } finally {
            for (JsonElement item : added) {
                items.remove(item);
            }
        }
    }

    @Test
    public void keywordWithoutMatchShowsTheNoResultView() throws Exception {
        AppDriver driver = open("zebra umbrella");
        assertTrue(driver.visibleTexts().contains("No results for \"zebra umbrella\"."));
        // With no match, the "All items" heading is not shown at all.
        assertFalse(driver.visibleTexts().contains("All items"));
    }

    /** The catalogue's goods list that the server searches (the test adds its own goods to it). */
    private static JsonArray catalogueItems() throws Exception {
        // The private "data" field is read by reflection. getAsJsonArray returns the member array
        // itself, so items added to it change what the server searches.
        Field data = Catalogue.class.getDeclaredField("data");
        data.setAccessible(true);
        return ((JsonObject) data.get(catalogue())).getAsJsonArray("items");
    }
}
