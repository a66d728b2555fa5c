/*
 * Robolectric test that opens the daily deals from the main side menu and checks that the items
 * shown are the best-selling daily deals in sales order, as many as the screen holds. It then taps
 * the second group's tab and expects only the daily deals of that group's categories. Before that
 * it checks those deals form a non-empty set smaller than the full list.
 */
package net.sytador.common.shopping.main.activities;

import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import net.sytador.common.AppDriver;
import net.sytador.stub.Catalogue;
import net.sytador.stub.ShopStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class DailyDealActivityTest {

    @Test
    public void sideMenuOpensTheDailyDealsAndACategoryTabNarrowsThem() throws Exception {
        Catalogue c = ShopStubServer.start().getCatalogue();
        List<JsonObject> daily = c.withDeal("daily");
        daily.sort(Comparator.comparingInt(o -> -o.get("sold").getAsInt()));
        List<String> all = DealsStart.names(c, daily, null);
        AppDriver driver = DealsStart.fromSideMenu("Daily Deal", DailyDealActivity.class);
        // the best selling daily deals, as many as the screen holds
        driver.await(() -> {
            List<String> shown = DealsStart.shown(driver, all);
            // Comparing with a prefix of the same length checks the order without knowing how many
            // rows fit; for example, four shown names must equal the first four by sales.
            return shown.size() > 1 && shown.equals(all.subList(0, shown.size()));
        }, 20000);

        // the tabs of the deal category contents: a group's tab keeps the items of its categories
        JsonObject group = c.list("groups").get(1);
        driver.await(() -> driver.find(group.get("name").getAsString()) != null, 30000);
        driver.click(group.get("name").getAsString());

        List<String> kept = DealsStart.names(c, c.withDeal("daily"), group.get("code").getAsString());
        // A non-empty list smaller than all makes sure the tab really narrows what is shown.
        assertTrue(!kept.isEmpty() && kept.size() < all.size());
        driver.await(() -> DealsStart.shown(driver, all).equals(kept), 20000);
    }
}
