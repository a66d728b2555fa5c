package net.sytador.common.shopping.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.google.gson.JsonObject;

import net.sytador.common.AppDriver;
import net.sytador.common.R;
import net.sytador.common.activitys.CommIntroActivity;
import net.sytador.common.shopping.activities.CategoryActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.stub.ShopStubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The group search: a group chosen in the main screen's category list shows the group's large
 * categories, and one of them opens its category search.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupCategoryActivityTest {

    @Before
    public void phoneFrames() {
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    @Test
    public void groupChosenInTheCategoryListShowsItsCategoriesAndOpensOne() throws Exception {
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(CommIntroActivity.class));
        driver.await(() -> driver.top() instanceof ShoppingMainActivity, 20000);
        driver.click("search_cate_btn");
        driver.awaitReal(() -> driver.top() instanceof CategoryActivity
                && ((ListView) driver.top().findViewById(R.id.category_listview)).getChildCount() > 0, 120000);

        driver.click("Fashion");
        driver.awaitReal(() -> driver.top() instanceof GroupCategoryActivity && driver.visibleTexts().contains("Men's Clothing"), 120000);
        List<String> texts = driver.visibleTexts();
        List<String> groupNames = new ArrayList<>();
        for (JsonObject group : ShopStubServer.start().getCatalogue().list("groups")) {
            groupNames.add(group.get("name").getAsString());
        }
        for (JsonObject large : ShopStubServer.start().getCatalogue().list("categories")) {
            // the large categories of group G1 (app number 1) and no others (the group strip at
            // the top names every group)
            String name = large.get("name").getAsString();
            if (!groupNames.contains(name)) {
                assertEquals(name, large.get("group").getAsString().equals("G1"), texts.contains(name));
            }
        }

        int men = SearchCategoryActivityTest.namesIn("100000002").size();
        driver.click("Men's Clothing");
        driver.awaitReal(() -> SearchCategoryActivityTest.goodsCount(driver) == men, 120000);
        assertTrue(driver.top().getIntent().hasExtra("searchHistory"));
    }
}
