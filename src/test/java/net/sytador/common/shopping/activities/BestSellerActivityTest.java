/*
 * Robolectric test that starts the app from its intro screen, opens the best-seller screen from
 * the main screen's bottom button, and checks the ranking shown against the stub catalogue sorted
 * by units sold. It then taps the second group's tab and expects the ranking to narrow to that
 * group's items, in the same order.
 */
package net.sytador.common.shopping.activities;

import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import net.sytador.common.AppDriver;
import net.sytador.common.activitys.CommIntroActivity;
import net.sytador.common.shopping.main.activities.DealsStart;
import net.sytador.stub.Catalogue;
import net.sytador.stub.ShopStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class BestSellerActivityTest {

    @Test
    public void bottomMenuOpensTheRankingBySalesAndAGroupTabNarrowsIt() throws Exception {
        Catalogue c = ShopStubServer.start().getCatalogue();
        List<JsonObject> items = c.items();
        // Negating sold gives descending order, and items with equal sales keep their catalogue
        // order because List.sort is stable.
        items.sort(Comparator.comparingInt((JsonObject o) -> -o.get("sold").getAsInt()));
        List<String> all = DealsStart.names(c, items, null);

        AppDriver driver = AppDriver.launch(AppDriver.intentFor(CommIntroActivity.class));
        assertTrue(driver.runUntil(() -> driver.top() instanceof ShoppingMainActivity, 20000));
        driver.click("btn_bestseller");
        assertTrue(driver.runUntil(() -> driver.top() instanceof BestSellerActivity, 2000));
        // the first ten by sales
        List<String> topTen = all.subList(0, 10);
        // The size check comes first so that subList(0, 10) does not throw while fewer than ten
        // names are on screen.
        driver.await(() -> ranking(driver, all).size() >= 10 && ranking(driver, all).subList(0, 10).equals(topTen), 30000);

        // Index 1 is the catalogue's second group, so the test needs at least two groups.
        JsonObject group = c.list("groups").get(1);
        driver.await(() -> driver.find(group.get("name").getAsString()) != null, 30000);
        driver.click(group.get("name").getAsString());
        List<String> kept = DealsStart.names(c, items, group.get("code").getAsString());
        driver.await(() -> ranking(driver, all).equals(kept), 20000);
    }

    /** The item names the screen shows, from the top. */
    private static List<String> ranking(AppDriver driver, List<String> names) {
        // The result keeps the on-screen order from visibleTexts, top first, and drops every text
        // that is not an item name.
        return driver.visibleTexts().stream().filter(names::contains).collect(Collectors.toList());
    }
}
