/*
 * Robolectric test of the group-buy deal screen against the stub shop server. It reads the
 * expected deal names from the server's catalogue, then opens the screen from the side menu. It
 * taps the plus items' "More" button and waits until every catalogue group name shows. It then
 * searches "dress" and compares the shown names with the catalogue's matches. Counting
 * "GetShoppingAppGroupBuyMore" requests before and after paging proves the extra pages came from
 * the server.
 */
package net.sytador.common.shopping.main.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import net.sytador.common.AppDriver;
import net.sytador.common.R;
import net.sytador.common.shopping.main.TimeSale.TimeSaleItemMoreViewHolder;
import net.sytador.stub.Catalogue;
import net.sytador.stub.ShopStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/**
 * The 4000dp-tall screen lets the recycler lay out many rows at once, so the rows and their
 * buttons can be found among its attached children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class GroupBuyActivityTest {

    @Test
    public void sideMenuOpensTheGroupBuysPageByPageAndTheSearchBoxFindsTheKeywordsOnes() throws Exception {
        Catalogue c = ShopStubServer.start().getCatalogue();
        // This list is narrowed in place by the search step further down, so it must stay a
        // mutable copy.
        List<JsonObject> group = c.withDeal("group");
        List<String> all = DealsStart.names(c, group, null);
        // The baseline is taken before the screen opens, so the later check needs only that the
        // count grew.
        int mores = Collections.frequency(ShopStubServer.start().getRequests(), "GetShoppingAppGroupBuyMore");
        AppDriver driver = DealsStart.fromSideMenu("Group Buy", GroupBuyActivity.class);

        // the first page and, once the "more" row shows, the next ones; the plus items' "More"
        // button adds their next page
        RecyclerView list = driver.top().findViewById(R.id.recycler_view);
        driver.await(() -> plusMore(list) != null, 20000);
        plusMore(list).performClick();
        // The two name lists are compared with equals, so the screen must show every group deal in
        // the catalogue's order, not just contain them.
        driver.await(() -> DealsStart.shown(driver, all).equals(all), 20000);
        // Once the last page is in, no plus item still shows its "More" button.
        assertNull(plusMore(list));
        assertTrue(Collections.frequency(ShopStubServer.start().getRequests(), "GetShoppingAppGroupBuyMore") > mores);

        ((EditText) driver.top().findViewById(R.id.groupbuy_edit_text)).setText("dress");
        driver.click("groupbuy_search_btn");
        // Keeps the group deals that also match "dress", in their original order.
        group.retainAll(c.search("dress"));
        List<String> found = DealsStart.names(c, group, null);
        // The result count label shows the number of matches, e.g. three matches give "(3)".
        driver.await(() -> driver.visibleTexts().contains("(" + found.size() + ")"), 20000);
        assertEquals(found, DealsStart.shown(driver, all));
    }

    /** The shown "More" button of the plus items. */
    private static View plusMore(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View more = list.getChildAt(i).findViewById(R.id.more_btn);
            // The holder type is tested first, so isShown runs only on rows of the plus-item
            // "More" kind, whose layout holds the button.
            if (list.getChildViewHolder(list.getChildAt(i)) instanceof TimeSaleItemMoreViewHolder && more.isShown()) {
                return more;
            }
        }
        // A null result means no "More" button is on screen.
        return null;
    }
}
