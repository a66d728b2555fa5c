/*
 * Robolectric test of the Today's Sale screen, reached from the main side menu and checked against
 * the best sellers of the stub catalogue's daily and group deal lists. It scrolls the sections
 * list five rows at a time to find the group-buy section and then the daily deals' banner, and
 * checks that the banner opens its item's goods page. It then switches the list from two columns
 * to one and expects the free-shipping label, and taps the daily best seller's row to open its
 * goods page. Two helpers find the best seller of a deal list and an item's code by its name.
 */
package net.sytador.common.shopping.activities;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import net.sytador.common.AppDriver;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.main.activities.DealsStart;
import net.sytador.common.views.HeaderNavigationView;
import net.sytador.stub.Catalogue;
import net.sytador.stub.ShopStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class TodaysSaleActivityTest {

    @Test
    public void sideMenuOpensTodaysSaleWithItsDealSectionsInEachListType() throws Exception {
        Catalogue c = ShopStubServer.start().getCatalogue();
        AppDriver driver = DealsStart.fromSideMenu("Today's Sale", TodaysSaleActivity.class);
        String bestDaily = best(c, "daily");
        String bestGroup = best(c, "group");
        driver.await(() -> driver.visibleTexts().containsAll(List.of("Time Sale", "Daily Deal", bestDaily)), 20000);
        // the group buy section follows the daily deals
        ListView sections = driver.top().findViewById(R.id.itemListView);
        List<String> groupBuy = List.of("Group Buy", bestGroup);
        // Each pass jumps five rows with setSelection, and the loop stops once both texts are
        // visible or the rows run out.
        for (int row = 0; row < sections.getCount() && !driver.visibleTexts().containsAll(groupBuy); row += 5) {
            sections.setSelection(row);
            driver.run(200);
        }
        assertTrue(driver.visibleTexts().containsAll(groupBuy));

        // the special banners close the list, one per deal kind naming its goods, best sellers
        // first; the daily deals' banner opens its best seller
        String dailyBanner = null;
        for (int row = 0; row < sections.getCount() && dailyBanner == null; row += 5) {
            sections.setSelection(row);
            driver.run(200);
            // A banner text begins with the best seller's name and a comma, so this prefix picks
            // out the daily deals' banner from the others.
            dailyBanner = driver.visibleTexts().stream().filter(t -> t.startsWith(bestDaily + ", ")).findFirst().orElse(null);
        }
        driver.click(dailyBanner);
        driver.await(() -> driver.top() instanceof ShoppingWebActivity, 2000);
        assertTrue(driver.top().getIntent().getStringExtra("url").endsWith("goodscode=" + code(c, bestDaily)));
        driver.top().onBackPressed();
        driver.await(() -> driver.top() instanceof TodaysSaleActivity, 2000);
        // Back on the list, returning to the top brings the Daily Deal section into view again for
        // the list-type check.
        sections.setSelection(0);
        driver.run(200);

        // the header button turns the two-column list into the one-column one, whose rows show the
        // shipping terms
        String free = driver.top().getString(R.string.shipping_price_free);
        assertTrue(!driver.visibleTexts().contains(free));
        ((HeaderNavigationView) driver.top().findViewById(R.id.header_layout)).getRListTypeButton().performClick();
        driver.run(500);
        assertTrue(driver.visibleTexts().containsAll(List.of("Daily Deal", bestDaily, free)));

        // a tap on an item's row opens its goods page
        ListView list = driver.top().findViewById(R.id.itemListView);
        for (int i = 0; i < list.getCount(); i++) {
            Object row = list.getItemAtPosition(i);
            if (row instanceof SytadorSearchAPIResult && bestDaily.equals(((SytadorSearchAPIResult) row).getGdNm())) {
                // getChildAt takes an index among laid-out children, so the adapter position is
                // offset by the first visible one; for example, position 7 with first visible 4 is
                // child 3.
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
                break;
            }
        }
        assertTrue(driver.runUntil(() -> driver.top() instanceof ShoppingWebActivity, 2000));
        assertTrue(driver.top().getIntent().getStringExtra("url").endsWith("goodscode=" + code(c, bestDaily)));
    }

    /** The best selling item of the deal list. */
    private static String best(Catalogue c, String deal) {
        String name = null;
        // Starting at -1 lets an item with zero sold still be picked. Because the comparison is
        // strict, a tie goes to the earlier item, and an empty deal list returns null.
        int sold = -1;
        for (com.google.gson.JsonObject item : c.withDeal(deal)) {
            if (item.get("sold").getAsInt() > sold) {
                sold = item.get("sold").getAsInt();
                name = item.get("name").getAsString();
            }
        }
        return name;
    }

    private static String code(Catalogue c, String name) {
        for (com.google.gson.JsonObject item : c.items()) {
            if (item.get("name").getAsString().equals(name)) {
                return item.get("code").getAsString();
            }
        }
        // null when no catalogue item has that name.
        return null;
    }
}
