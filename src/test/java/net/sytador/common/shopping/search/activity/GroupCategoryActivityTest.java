/*
 * Drives the app from its intro screen through the main screen's category list into a group's
 * screen. It checks which large categories are shown against the stub server's catalogue, opens
 * one block's deal banner and comes back, then opens that category and compares its goods count
 * with SearchCategoryActivityTest's helpers. The block helper walks the view tree depth first to
 * find a category block by its title. Each step reads the driver's top activity, so the order of
 * clicks and waits matters.
 */
package net.sytador.common.shopping.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import net.sytador.common.AppDriver;
import net.sytador.common.R;
import net.sytador.common.activitys.CommIntroActivity;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.CategoryActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.contentsview.CategoryMajorItemView;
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
        // Every test in the class starts with frames 16 ms apart, close to 60 frames a second.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    @Test
    public void groupChosenInTheCategoryListShowsItsCategoriesAndOpensOne() throws Exception {
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(CommIntroActivity.class));
        driver.await(() -> driver.top() instanceof ShoppingMainActivity, 20000);
        driver.click("search_cate_btn");
        // The list must already hold at least one child row, not just be on top, before a category
        // name can be clicked by its text.
        driver.awaitReal(() -> driver.top() instanceof CategoryActivity
                && ((ListView) driver.top().findViewById(R.id.category_listview)).getChildCount() > 0, 120000);

        driver.click("Fashion");
        driver.awaitReal(() -> driver.top() instanceof GroupCategoryActivity && driver.visibleTexts().contains("Men's Clothing"), 120000);
        List<String> texts = driver.visibleTexts();
        List<String> groupNames = new ArrayList<>();
        // Group names are gathered first because the strip at the top shows every group, so seeing
        // a group's name on screen proves nothing about the categories.
        for (JsonObject group : ShopStubServer.start().getCatalogue().list("groups")) {
            groupNames.add(group.get("name").getAsString());
        }
        for (JsonObject large : ShopStubServer.start().getCatalogue().list("categories")) {
            // the large categories of group G1 (app number 1) and no others (the group strip at
            // the top names every group)
            String name = large.get("name").getAsString();
            // Category names that equal a group name are skipped. For every other one, shown must
            // equal "its group is G1". For example, a category of group G2 must be absent from the
            // texts. The name serves as the assertion message.
            if (!groupNames.contains(name)) {
                assertEquals(name, large.get("group").getAsString().equals("G1"), texts.contains(name));
            }
        }

        // a category's block shows the banner of its goods' first deal (the men's oxford shirt,
        // 1005, is its only daily deal), which opens that deal's best seller
        RecyclerView list = driver.top().findViewById(R.id.recyclerView);
        // The block may lie below the shown rows. Each check scrolls 200 pixels and then searches
        // the tree, so the wait ends once the block has been laid out.
        driver.awaitReal(() -> {
            list.scrollBy(0, 200);
            return block(list, "Men's Clothing") != null;
        }, 60000);
        // The view is looked up again because the lambda's result is not kept.
        View block = block(list, "Men's Clothing");
        assertEquals("Daily Deal", ((TextView) block.findViewById(R.id.major_category_banner_title)).getText().toString());
        block.findViewById(R.id.group_category_special_layout).performClick();
        driver.await(() -> driver.top() instanceof ShoppingWebActivity, 3000);
        assertTrue(driver.top().getIntent().getStringExtra("url").endsWith("goodscode=1005"));
        driver.top().onBackPressed();
        driver.await(() -> driver.top() instanceof GroupCategoryActivity, 3000);
        // Back on the group screen, the list returns to its top and frames run for 200 before the
        // category title is clicked by its text.
        list.scrollToPosition(0);
        driver.run(200);

        // The expected count for category code 100000002 is taken before the click, so the wait
        // only compares live counts.
        int men = SearchCategoryActivityTest.namesIn("100000002").size();
        driver.click("Men's Clothing");
        driver.awaitReal(() -> SearchCategoryActivityTest.goodsCount(driver) == men, 120000);
        assertTrue(driver.top().getIntent().hasExtra("searchHistory"));
    }

    /** The category block under v whose title is name, or null. */
    private static View block(View v, String name) {
        // A CategoryMajorItemView ends the search at its level: it matches on the exact title text
        // or gives null, and its children are not searched.
        if (v instanceof CategoryMajorItemView) {
            return name.contentEquals(((TextView) v.findViewById(R.id.category_title)).getText()) ? v : null;
        }
        View found = null;
        // Children are searched in order and the loop stops at the first hit. A view that is not a
        // ViewGroup has no children, so the result is null.
        for (int i = 0; v instanceof ViewGroup && found == null && i < ((ViewGroup) v).getChildCount(); i++) {
            found = block(((ViewGroup) v).getChildAt(i), name);
        }
        return found;
    }
}
