/*
 * Robolectric tests of the category map against the stub server's category data. The first walks
 * from the app's start through the side menu to the map, and checks that the first group's
 * categories show while Beauty's do not. It then switches to Beauty and opens Skin Care's category
 * search, whose goods count must match the catalogue. The second folds and unfolds large
 * categories and checks that the fold-all button's label follows the folded state.
 */
package net.sytador.common.shopping.categorymap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import net.sytador.common.AppDriver;
import net.sytador.common.R;
import net.sytador.common.activitys.CommIntroActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.search.activity.SearchCategoryActivity;
import net.sytador.common.shopping.search.activity.SearchCategoryActivityTest;
import net.sytador.stub.ShopStubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.List;

/**
 * The category map: the home side menu's category row opens it; it shows the groups, the large and
 * middle categories of the chosen group, and a middle category opens its category search.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    @Before
    public void phoneFrames() {
        // A 16 ms frame delay makes Choreographer frames arrive at a phone-like rate as the driver
        // advances time.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    @Test
    public void sideMenuOpensTheMapWhoseMiddleCategoryOpensItsSearch() throws Exception {
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(CommIntroActivity.class));
        driver.await(() -> driver.top() instanceof ShoppingMainActivity, 20000);
        RecyclerView menu = driver.top().findViewById(R.id.main_side_recycler_view);
        // Waiting until the menu has an adapter and more than one row keeps the clicks below from
        // landing on an empty menu.
        driver.await(() -> menu.getAdapter() != null && menu.getChildCount() > 1, 20000);
        driver.click("home_left_menu_button");
        driver.run(400);
        driver.drawFrame();
        driver.click("firstRowText");
        // The map counts as ready once Dresses, a middle category under Women's Clothing, is
        // shown.
        driver.awaitReal(() -> driver.top() instanceof CategoryActivity && driver.visibleTexts().contains("Dresses"), 120000);

        List<String> texts = driver.visibleTexts();
        for (String shown : new String[] {"Fashion", "Beauty", "Digital", "Living", "Women's Clothing", "Men's Clothing", "Shirts"}) {
            assertTrue(shown, texts.contains(shown));
        }
        // Skin Care belongs to Beauty, so it must be absent while the first group is chosen.
        assertFalse(texts.contains("Skin Care"));

        driver.click("Beauty");
        driver.await(() -> driver.visibleTexts().contains("Skin Care"), 2000);
        assertFalse(driver.visibleTexts().contains("Dresses"));

        // The expected goods count is the number of items the catalogue lists for middle category
        // 200000031, the same code the search intent is checked to carry.
        int skinCare = ShopStubServer.start().getCatalogue().find("middleCategories", "200000031").getAsJsonArray("items").size();
        driver.click("Skin Care");
        driver.awaitReal(() -> driver.top() instanceof SearchCategoryActivity
                && SearchCategoryActivityTest.goodsCount(driver) == skinCare, 120000);
        assertEquals("200000031", ((net.sytador.common.shopping.search.SearchInfo)
                driver.top().getIntent().getParcelableExtra("searchHistory")).getGdmcCode());
    }
    @Test
    public void largeCategoryFoldsItsMiddlesAndFoldAllFollowsWhenAllAreFolded() throws Exception {
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(CategoryActivity.class));
        driver.awaitReal(() -> driver.visibleTexts().contains("Dresses"), 120000);
        // R.string.all, formatted with a large category's name, gives that category's "all" row
        // text.
        String all = driver.top().getString(R.string.all, "Men's Clothing");

        driver.click("Women's Clothing");
        List<String> texts = driver.visibleTexts();
        assertFalse(texts.contains("Dresses"));
        // the next large category keeps all of its rows, its "all" row too
        for (String shown : new String[] {all, "Shirts", "Pants", "Shoes"}) {
            assertTrue(shown, texts.contains(shown));
        }
        // While either large category is still open, the button offers fold all; once Women's and
        // Men's Clothing are both folded, it offers unfold all.
        assertTrue(texts.contains(driver.top().getString(R.string.fold_all)));

        driver.click("Men's Clothing");
        assertFalse(driver.visibleTexts().contains("Shirts"));
        assertTrue(driver.visibleTexts().contains(driver.top().getString(R.string.unfold_all)));

        // In the unfold-all state, fold_btn opens every large category again, bringing back both
        // Dresses and Shirts.
        driver.click("fold_btn");
        assertTrue(driver.visibleTexts().contains("Dresses"));
        assertTrue(driver.visibleTexts().contains("Shirts"));
        assertTrue(driver.visibleTexts().contains(driver.top().getString(R.string.fold_all)));
    }
}
