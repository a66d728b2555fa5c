/*
 * Robolectric tests of the category search screen. It is reached either from the intro through the
 * main screen's category button or by launching it directly with categoryIntent's extras. The
 * goods rows it shows are compared with the catalogue the shop server answers from. itemsIn gives
 * the expected goods of a category, best selling first. goodsCount and goods read the
 * SearchCategoryAdapter row by row, and goods binds a fresh holder for each goods row to read its
 * name. The paging tests add 110 copied goods to the catalogue's own items array through
 * reflection and take them out in finally, since that array outlives the test. Waits on server
 * answers use awaitReal with a 120 s limit.
 */
package net.sytador.common.shopping.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.sytador.common.AppDriver;
import net.sytador.common.R;
import net.sytador.common.activitys.CommIntroActivity;
import net.sytador.common.shopping.activities.CategoryActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.search.SearchFilterDialog;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.adapter.SearchCategoryAdapter;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;
import net.sytador.stub.Catalogue;
import net.sytador.stub.ShopStubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The category search: a category chosen in the main screen's category list shows the goods of
 * that category (answered by the local shop server from its catalogue), its sub categories and
 * brands; the filter dialog narrows the goods.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchCategoryActivityTest {

    /**
     * The category code used both to filter the catalogue and in the launch extras.
     */
    private static final String WOMEN = "100000001";

    /**
     * Runs before each test, so the frame delay is set before any screen starts.
     */
    @Before
    public void phoneFrames() {
        // frames every 16 ms, as on a phone (the loading dialog's logo turns while a search runs)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    @Test
    public void categoryChosenInTheMainScreensCategoryListShowsItsGoods() throws Exception {
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(CommIntroActivity.class));
        driver.await(() -> driver.top() instanceof ShoppingMainActivity, 20000);
        driver.click("search_cate_btn");
        // Waits until the category list has laid out at least one row before clicking a category
        // by its text.
        driver.awaitReal(() -> driver.top() instanceof CategoryActivity
                && ((ListView) driver.top().findViewById(R.id.category_listview)).getChildCount() > 0, 120000);

        // Computed before the click, so the wait compares against the whole category.
        List<String> names = namesIn(WOMEN);
        driver.click("Women's Clothing");
        // The count must equal all of the category's goods, so the whole category is expected on
        // this one screen.
        driver.awaitReal(() -> goodsCount(driver) == names.size(), 120000);

        List<String> texts = driver.visibleTexts();
        assertTrue(texts.contains("Women's Clothing"));
        for (String middle : new String[] {"Dresses", "Tops", "Skirts"}) {
            assertTrue(texts.contains(middle));
        }
        // the filter row, the brands of the category, then its goods, the best selling first
        scrollTo(driver, 16);
        texts = driver.visibleTexts();
        assertTrue(texts.contains("Blue Cotton"));
        // With itemsIn's sort, indexes 0 and 1 are the category's two best sellers.
        assertTrue(texts.contains(names.get(0)));
        assertTrue(texts.contains(names.get(1)));
        // a goods row shows its rating stars
        assertTrue(((ImageView) driver.find("rating_view")).getDrawable() != null);
    }

    @Test
    public void filterDialogsPriceRangeNarrowsTheGoods() throws Exception {
        AppDriver driver = openWomen(namesIn(WOMEN).size());

        scrollTo(driver, 16);
        driver.click("btn_filter");
        driver.await(() -> ShadowDialog.getLatestDialog() instanceof SearchFilterDialog, 2000);
        // A reference is kept so the test can check later that the dialog closed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_min_price)).setText("20");
        ((EditText) dialog.findViewById(R.id.edit_max_price)).setText("30");
        driver.click("btn_search");

        // The range is inclusive: a price of 20 or 30 is kept, 19.99 is not. The order is
        // itemsIn's, best selling first, which assertEquals compares row by row.
        List<String> expected = new ArrayList<>();
        for (JsonObject item : itemsIn(WOMEN)) {
            double price = item.get("price").getAsDouble();
            if (price >= 20 && price <= 30) {
                expected.add(item.get("name").getAsString());
            }
        }
        driver.awaitReal(() -> goodsCount(driver) == expected.size(), 120000);
        assertTrue(!dialog.isShowing());
        assertEquals(expected, goods(driver));
    }

    @Test
    public void moreRowLoadsTheNextPageOfTheCategory() throws Exception {
        // the app asks for 100 goods a page: the category gets more goods than that for this test
        JsonArray items = catalogueItems();
        // Copies of the best seller with codes 9501 to 9610 and names "Paging dress 1" to "Paging
        // dress 110". deepCopy leaves the original item unchanged.
        List<JsonObject> added = new ArrayList<>();
        for (int i = 1; i <= 110; i++) {
            JsonObject item = itemsIn(WOMEN).get(0).deepCopy();
            item.addProperty("code", String.valueOf(9500 + i));
            item.addProperty("name", "Paging dress " + i);
            // All copies share sold 1. The last check expects "Paging dress 110" at the very end.
            item.addProperty("sold", 1);
            added.add(item);
        }
        // The category's own goods plus the 110 copies, counted through itemsIn after they are
        // added to the catalogue.
        int all = namesIn(WOMEN).size() + added.size();
        // The finally block removes the copies even when an assertion fails, so later tests see
        // the usual catalogue.
        try {
            for (JsonObject item : added) {
                items.add(item);
            }
            AppDriver driver = openWomen(100);
            RecyclerView list = driver.top().findViewById(R.id.recyclerView);
            SearchCategoryAdapter adapter = (SearchCategoryAdapter) list.getAdapter();
            // A more row after the first page's goods shows another page is pending.
            assertTrue(adapter.getIndexOfType(adapter.LIST_MORE_VIEW) > 0);

            // the "more" row asks for the next page once it shows
            scrollTo(driver, adapter.LIST_MORE_VIEW);
            driver.awaitReal(() -> goodsCount(driver) == all, 120000);
            // getIndexOfType gives -1 when no row has that type, so the more row is gone once the
            // last page is in.
            assertEquals(-1, adapter.getIndexOfType(adapter.LIST_MORE_VIEW));
            assertEquals("Paging dress 110", goods(driver).get(all - 1));
        } finally {
            for (JsonObject item : added) {
                items.remove(item);
            }
        }
    }

    @Test
    public void subCategoryOpensItsSearchAndUpGoesToTheLargeOneThenToTheGroup() throws Exception {
        int all = namesIn(WOMEN).size();
        AppDriver driver = openWomen(all);

        // The middle category's items array gives the expected goods count of its own search.
        JsonObject dresses = ShopStubServer.start().getCatalogue().find("middleCategories", "200000011");
        driver.click("Dresses");
        // Two activities: the Women's Clothing search stays below the new search for the sub
        // category.
        driver.awaitReal(() -> driver.activities().size() == 2
                && goodsCount(driver) == dresses.getAsJsonArray("items").size(), 120000);
        // The sub category's code must reach the new screen's SearchInfo.
        assertEquals("200000011", search(driver).getGdmcCode());

        // up from a middle category: the search of its large category
        driver.click("back_btn");
        // Up starts a third activity instead of returning to the first, with all of the large
        // category's goods.
        driver.awaitReal(() -> driver.activities().size() == 3 && goodsCount(driver) == all, 120000);
        // An empty middle code and the WOMEN large code show the search moved up one level.
        assertEquals("", search(driver).getGdmcCode());
        assertEquals(WOMEN, search(driver).getGdlcCode());

        // up from a large category: its group
        driver.click("back_btn");
        driver.await(() -> driver.top() instanceof GroupCategoryActivity, 2000);
        // groupPosition "1" is the value categoryIntent passed at launch.
        assertEquals("1", driver.top().getIntent().getStringExtra("groupPosition"));
    }

    @Test
    public void imageChosenInShopByImageShowsTheGoodsOfItsKeyword() throws Exception {
        AppDriver driver = openWomen(namesIn(WOMEN).size());

        scrollTo(driver, 6);
        driver.click("category_class_image");
        driver.await(() -> driver.activities().size() == 2, 2000);
        // The extra is a JSON string; its RelatedKeyword names the keyword of the chosen image.
        String keyword = new com.google.gson.JsonParser().parse(driver.top().getIntent().getStringExtra("imageclassification"))
                .getAsJsonObject().get("RelatedKeyword").getAsString();
        int matching = 0;
        for (JsonObject item : itemsIn(WOMEN)) {
            // JsonArray.contains compares elements by value, so a new JsonPrimitive matches an
            // equal keyword string.
            if (item.getAsJsonArray("keywords").contains(new com.google.gson.JsonPrimitive(keyword))) {
                matching++;
            }
        }
        // The expected count label, formatted with the number of matching goods through the app's
        // own resource.
        String count = driver.top().getString(R.string.image_result_count, matching);
        driver.awaitReal(() -> driver.visibleTexts().contains(count), 120000);
        RecyclerView list = driver.top().findViewById(R.id.recyclerView);
        SearchCategoryAdapter adapter = (SearchCategoryAdapter) list.getAdapter();
        int images = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            images += adapter.getItemViewType(i) == 14 ? 1 : 0;
        }
        assertEquals(matching, images);
    }

    @Test
    public void moreRowOfAnImagesGoodsLoadsTheirNextPage() throws Exception {
        // goods of the category that match any image's keyword, more than the 100 of a page
        JsonArray keywords = new JsonArray();
        // Collects the keywords of all the category's goods into one array, which all 110 copies
        // share, so each copy matches whichever keyword the image gives.
        for (JsonObject item : itemsIn(WOMEN)) {
            keywords.addAll(item.getAsJsonArray("keywords"));
        }
        JsonArray items = catalogueItems();
        List<JsonObject> added = new ArrayList<>();
        for (int i = 1; i <= 110; i++) {
            JsonObject item = itemsIn(WOMEN).get(0).deepCopy();
            item.addProperty("code", String.valueOf(9700 + i));
            item.addProperty("name", "Image paging dress " + i);
            // Sold 0 for all copies.
            item.addProperty("sold", 0);
            item.add("keywords", keywords);
            added.add(item);
        }
        try {
            for (JsonObject item : added) {
                items.add(item);
            }
            AppDriver driver = openWomen(100);
            scrollTo(driver, 6);
            driver.click("category_class_image");
            driver.await(() -> driver.activities().size() == 2, 2000);
            String keyword = new com.google.gson.JsonParser().parse(driver.top().getIntent().getStringExtra("imageclassification"))
                    .getAsJsonObject().get("RelatedKeyword").getAsString();
            int matching = 0;
            // itemsIn re-reads the catalogue, so the added copies are counted too and matching is
            // at least 110.
            for (JsonObject item : itemsIn(WOMEN)) {
                matching += item.getAsJsonArray("keywords").contains(new com.google.gson.JsonPrimitive(keyword)) ? 1 : 0;
            }
            // A final copy of matching, for use in the lambdas below.
            int all = matching;
            // The first page is expected to hold exactly 100 image goods.
            driver.awaitReal(() -> imagesCount(driver) == 100, 120000);

            // the "more" row asks for the next page once it shows: the rest, each goods once
            RecyclerView list = driver.top().findViewById(R.id.recyclerView);
            SearchCategoryAdapter adapter = (SearchCategoryAdapter) list.getAdapter();
            scrollTo(driver, adapter.LIST_MORE_VIEW);
            driver.awaitReal(() -> imagesCount(driver) >= all, 120000);
            // The pause lets any late page arrive, so a row added twice would push the count above
            // all.
            driver.run(500);
            assertEquals(all, imagesCount(driver));
            assertEquals(-1, adapter.getIndexOfType(adapter.LIST_MORE_VIEW));
        } finally {
            for (JsonObject item : added) {
                items.remove(item);
            }
        }
    }

    /** How many image-search goods the shown category search holds. */
    private static int imagesCount(AppDriver driver) {
        RecyclerView list = driver.top().findViewById(R.id.recyclerView);
        SearchCategoryAdapter adapter = (SearchCategoryAdapter) list.getAdapter();
        int images = 0;
        // A null adapter, before the list is set up, counts as 0.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            images += adapter.getItemViewType(i) == 14 ? 1 : 0;
        }
        return images;
    }

    @Test
    public void filterThatMatchesNothingKeepsTheFilterAndShowsBestSellers() throws Exception {
        AppDriver driver = openWomen(namesIn(WOMEN).size());
        awaitPack(driver, "ContentsBestSellerGoodsList", "Contents_0.json");

        scrollTo(driver, 16);
        driver.click("btn_filter");
        driver.await(() -> ShadowDialog.getLatestDialog() instanceof SearchFilterDialog, 2000);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_min_price)).setText("100000");
        driver.click("btn_search");

        RecyclerView list = driver.top().findViewById(R.id.recyclerView);
        SearchCategoryAdapter adapter = (SearchCategoryAdapter) list.getAdapter();
        // the no result row, then the best sellers of the whole shop (contents pack)
        driver.awaitReal(() -> adapter.getIndexOfType(20) >= 0 && adapter.getIndexOfType(SearchCategoryAdapter.BEST_SELLER_ITEM) >= 0, 120000);
        assertTrue(goods(driver).isEmpty());
        // the filter row stays, so the filter can be changed again
        assertTrue(adapter.getIndexOfType(16) >= 0);
        assertTrue(adapter.getIndexOfType(SearchCategoryAdapter.PRICE_BAR) >= 0);
    }

    /**
     * Waits until the contents pack the screen asked for has come (on a phone it is installed from
     * an earlier run; here each test starts with no packs, and a download can wait behind those
     * an earlier test left unanswered).
     */
    static void awaitPack(AppDriver driver, String pack, String file) {
        // A one-element array works as a flag the listener can set from inside the anonymous
        // class.
        boolean[] done = new boolean[1];
        ContentsManager.getInstance().getContentsDirPath(done, pack, file, new OnContentsManagerListener() {
            @Override
            public <T> void onContentsLoaded(boolean isLast, int count, ContentsLoadData data, T parsed) {
                // |= keeps the flag true once the last part has loaded.
                done[0] |= isLast;
            }
        });
        driver.awaitReal(() -> done[0], 120000);
    }

    static SearchInfo search(AppDriver driver) {
        // Reads back the SearchInfo extra of whichever activity is on top.
        return driver.top().getIntent().getParcelableExtra("searchHistory");
    }

    /** The women's clothing category, opened as the main screen's category list does, once it shows that many goods. */
    private static AppDriver openWomen(int goods) throws Exception {
        AppDriver driver = AppDriver.launch(categoryIntent(WOMEN, "Women's Clothing"));
        // The count must match exactly, so the wait ends on the answer expected for this test and
        // not on a partial one.
        driver.awaitReal(() -> goodsCount(driver) == goods, 120000);
        return driver;
    }

    /** The extras the main screen's category list passes (CategoryActivity.startActivity). */
    public static Intent categoryIntent(String code, String name) {
        // Sets title, gdlcCode, groupPosition and searchHistory. The test treats these extras as
        // the ones the main screen's category list passes.
        Intent intent = AppDriver.intentFor(SearchCategoryActivity.class);
        intent.putExtra("title", name);
        intent.putExtra("gdlcCode", code);
        intent.putExtra("groupPosition", "1");
        intent.putExtra("searchHistory", new SearchInfo("1", code, name));
        return intent;
    }

    public static List<JsonObject> itemsIn(String category) throws Exception {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject item : ShopStubServer.start().getCatalogue().items()) {
            if (item.get("category").getAsString().equals(category)) {
                items.add(item);
            }
        }
        // Sorted by sold, highest first. List.sort is stable, so goods with equal sold keep
        // catalogue order.
        items.sort(Comparator.comparingInt((JsonObject o) -> o.get("sold").getAsInt()).reversed());
        return items;
    }

    public static List<String> namesIn(String category) throws Exception {
        List<String> names = new ArrayList<>();
        for (JsonObject item : itemsIn(category)) {
            names.add(item.get("name").getAsString());
        }
        return names;
    }

    /** How many goods the shown category search holds. */
    public static int goodsCount(AppDriver driver) {
        // Gives 0 while another screen is on top, so a wait can keep polling through a screen
        // change.
        if (!(driver.top() instanceof SearchCategoryActivity)) {
            return 0;
        }
        RecyclerView list = driver.top().findViewById(R.id.recyclerView);
        SearchCategoryAdapter adapter = (SearchCategoryAdapter) list.getAdapter();
        int count = 0;
        // With a null adapter the loop does not run and the count is 0.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            count += adapter.getItemViewType(i) == SearchCategoryAdapter.ITEMS_GALLERY ? 1 : 0;
        }
        return count;
    }

    /** The catalogue's goods list, which a test may add its own goods to (and take them out). */
    private static JsonArray catalogueItems() throws Exception {
        // Reflection on Catalogue's data field returns the catalogue's own items array, so changes
        // to it reach the server's answers.
        Field data = Catalogue.class.getDeclaredField("data");
        data.setAccessible(true);
        return ((JsonObject) data.get(ShopStubServer.start().getCatalogue())).getAsJsonArray("items");
    }

    /** The names of the goods the shown category search holds, in its order. */
    public static List<String> goods(AppDriver driver) {
        List<String> names = new ArrayList<>();
        if (!(driver.top() instanceof SearchCategoryActivity)) {
            return names;
        }
        RecyclerView list = driver.top().findViewById(R.id.recyclerView);
        SearchCategoryAdapter adapter = (SearchCategoryAdapter) list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == SearchCategoryAdapter.ITEMS_GALLERY) {
                // A holder is created and bound for each goods row instead of reading views on
                // screen, so rows scrolled out of view are read too.
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, SearchCategoryAdapter.ITEMS_GALLERY);
                adapter.bindViewHolder(holder, i);
                names.add(nameIn(holder.itemView));
            }
        }
        return names;
    }

    private static String nameIn(android.view.View cell) {
        List<String> texts = new ArrayList<>();
        collect(cell, texts);
        // The first goods name found in the cell, or "" if it has none.
        return texts.isEmpty() ? "" : texts.get(0);
    }

    private static void collect(android.view.View v, List<String> out) {
        // Walks the cell depth first, children in order, keeping only texts with the goods name
        // id.
        if (v instanceof android.widget.TextView && v.getId() == R.id.gdname_textview) {
            out.add(((android.widget.TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Scrolls the category search's list to the first row of the given type. */
    public static void scrollTo(AppDriver driver, int viewType) {
        RecyclerView list = driver.top().findViewById(R.id.recyclerView);
        // getIndexOfType gives the first row of that type.
        int position = ((SearchCategoryAdapter) list.getAdapter()).getIndexOfType(viewType);
        ((GridLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        // The run lets the list lay out the rows at the new position before the caller reads them.
        driver.run(300);
    }
}
