/*
 * Robolectric tests of the e-ticket voucher screens. The first signs in buyer01, opens E-tickets
 * from the Qbox, and lets the voucher web page call the bridge's openEticketList. It then checks
 * that the list shows item 1016 above the used-up item 1019, greys out only the used-up row, and
 * opens the detail for contract 70001. The second signs in buyer02 and opens that same contract
 * directly, expecting the detail screen's no-item text instead of the voucher information.
 */
package net.sytador.common.shopping.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import net.sytador.common.AppDriver;
import net.sytador.common.R;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.qbox.QboxActivity;
import net.sytador.common.shopping.qbox.QboxActivityTest;
import net.sytador.common.shopping.qbox.data.QboxViewInfo;
import net.sytador.stub.ShopStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VoucherActivityTest {

    /**
     * The adapter position is turned into a child index by subtracting the first visible position,
     * so the row must be on screen, and a mask without a background reads as 0.
     */
    private static int maskColor(ListView list, int position) {
        View mask = list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.voucher_mask_view);
        return mask.getBackground() == null ? 0 : ((ColorDrawable) mask.getBackground()).getColor();
    }

    @Test
    public void qboxETicketsOpenTheVoucherListAndAVouchersDetail() throws Exception {
        QboxActivityTest.signIn("buyer01");
        String latest = ShopStubServer.start().getCatalogue().item("1016").get("name").getAsString();
        String usedUp = ShopStubServer.start().getCatalogue().item("1019").get("name").getAsString();
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(QboxActivity.class));
        ((RecyclerView) driver.top().findViewById(R.id.qbox_recycler)).scrollToPosition(QboxViewInfo.BadgeViewIndex.ETICKET_INDEX);
        driver.await(() -> driver.find("E-tickets") != null, 2000);
        driver.click("E-tickets");
        assertTrue(driver.top() instanceof ShoppingWebActivity);
        assertTrue(driver.top().getIntent().getStringExtra("url").endsWith("/gmkt.inc/Mobile/My/ETicketVoucherList.aspx"));
        // the voucher page's script opens the app's voucher list
        driver.callPageBridge("ETicketVoucherList", "sytador", "openEticketList");

        assertTrue(driver.runUntil(() -> driver.top() instanceof VoucherActivity
                && driver.visibleTexts().contains(usedUp), 5000));
        // A lower index in visibleTexts is higher on screen, so the voucher for item 1016 is
        // listed above the used-up one.
        assertTrue(driver.visibleTexts().indexOf(latest) < driver.visibleTexts().indexOf(usedUp));
        assertTrue(driver.visibleTexts().contains("Order no. 50001"));
        // the used-up voucher is greyed out, the usable one is not
        ListView list = driver.top().findViewById(R.id.voucher_list_view);
        assertEquals(0, maskColor(list, 0));
        // The used-up row's mask has the ARGB colour 0x77888888, while the usable first row has no
        // mask background and reads 0.
        assertEquals(0x77888888, maskColor(list, 1));

        driver.clickListItem(latest);
        assertTrue(driver.runUntil(() -> driver.top() instanceof VoucherDetailActivity
                && driver.visibleTexts().contains(latest), 5000));
        // The detail screen receives the contract number in the contrNo extra, and 0 is the
        // fallback if that extra is absent.
        assertEquals(70001, driver.top().getIntent().getIntExtra("contrNo", 0));
        assertTrue(driver.visibleTexts().contains("Usable 1 / 2"));
    }

    @Test
    public void detailOfAContractTheMemberDoesNotHoldShowsNoVoucher() throws Exception {
        QboxActivityTest.signIn("buyer02");
        // the web page's script opens a voucher by its contract number; 70001 is buyer01's
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(VoucherDetailActivity.class).putExtra("contrNo", 70001));

        assertTrue(driver.runUntil(() -> driver.find("voucher_detail_no_item_text") != null, 5000));
        assertEquals(null, driver.find("voucher_detail_info_layout"));
    }
}
