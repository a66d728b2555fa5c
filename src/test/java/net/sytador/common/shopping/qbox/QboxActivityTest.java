/*
 * Robolectric tests of the Qbox (my page) screen on a phone-sized display. signIn and signOut
 * write the login preferences for a catalogue member, and are public static so other tests can
 * reuse them. The tests check a signed-in member's name, order badge and delivery-state counts,
 * and the banner pager. They check that the sign-out row clears the login and the profile asks to
 * sign in. They also check that a guest's viewed-goods badge counts the goods handed back through
 * the page bridge.
 */
package net.sytador.common.shopping.qbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.sytador.common.AppDriver;
import net.sytador.common.R;
import net.sytador.common.activitys.CommIntroActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.qbox.data.QboxViewInfo;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.views.TodayListViewTest;
import net.sytador.stub.ShopStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The 640dp-tall screen does not fit the whole list, so rows are reached with scrollToPosition.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class QboxActivityTest {

    /** Stores a catalogue member's login the way the site's sign-in page has the app store it. */
    public static JsonObject signIn(String id) throws Exception {
        // Looks up the member by id in the catalogue; an unknown id falls through to the exception
        // below.
        for (JsonObject m : ShopStubServer.start().getCatalogue().list("members")) {
            if (m.get("id").getAsString().equals(id)) {
                // The login info is a small JSON object with the member's name and email.
                JsonObject info = new JsonObject();
                info.addProperty("cust_nm", m.get("name").getAsString());
                info.addProperty("email", m.get("email").getAsString());
                PreferenceLoginManager login = PreferenceLoginManager.getInstance(RuntimeEnvironment.getApplication());
                login.setLoginKeyValue(m.get("key").getAsString(), true);
                // The JSON is encoded as UTF-8 and then Base64 with NO_WRAP, so the stored value
                // has no line breaks.
                login.setLoginInfoValue(Base64.encodeToString(info.toString().getBytes("UTF-8"), Base64.NO_WRAP), true);
                return m;
            }
        }
        throw new IllegalArgumentException(id);
    }

    /** Clears the login the way the site's sign-out page has the app clear it. */
    public static void signOut() {
        PreferenceLoginManager login = PreferenceLoginManager.getInstance(RuntimeEnvironment.getApplication());
        // The info is set empty first, then the key, which the sign-out test expects to read back
        // as the empty string.
        login.setLoginInfoValue("", false);
        login.setLoginKeyValue("");
    }

    private static String text(RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Returns null while the row at that position is not bound, so runUntil keeps polling
        // instead of failing.
        return holder == null ? null : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    private static int ordersIn(JsonObject member, String state) {
        int n = 0;
        for (java.util.Map.Entry<String, JsonElement> e : member.getAsJsonObject("orderStates").entrySet()) {
            // Counts the orders whose state equals the one asked: {"a":"P1","b":"D3","c":"P1"}
            // gives 2 for "P1".
            n += state.equals(e.getValue().getAsString()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void myPageShowsTheSignedInMembersProfileCountsAndBanners() throws Exception {
        JsonObject member = signIn("buyer01");
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(CommIntroActivity.class));
        assertTrue(driver.runUntil(() -> driver.top() instanceof ShoppingMainActivity, 5000));
        // Lets the home settle before its Qbox button is tapped.
        driver.run(600);
        driver.click("btn_qbox");

        // Waits both for the screen and for the member's name, which arrives after the profile
        // loads.
        assertTrue(driver.runUntil(() -> driver.top() instanceof QboxActivity
                && driver.visibleTexts().contains(member.get("name").getAsString()), 5000));
        RecyclerView list = driver.top().findViewById(R.id.qbox_recycler);
        String orders = Integer.toString(member.getAsJsonArray("orders").size());
        // The recent-order badge shows the size of the member's orders array.
        assertTrue(driver.runUntil(() -> orders.equals(text(list, QboxViewInfo.BadgeViewIndex.RECENT_ORDER_INDEX, R.id.qbox_menu_badge)), 3000));
        int delivery = QboxViewInfo.BadgeViewIndex.DELIVERY_INDEX;
        View deliveryRow = list.findViewHolderForAdapterPosition(delivery).itemView;
        // The delivery row's first counter holds orders in state "P1", and its third counter holds
        // orders in state "D3".
        assertEquals(Integer.toString(ordersIn(member, "P1")), ((TextView) deliveryRow.findViewById(R.id.item1).findViewById(R.id.count_text)).getText().toString());
        assertEquals(Integer.toString(ordersIn(member, "D3")), ((TextView) deliveryRow.findViewById(R.id.item3).findViewById(R.id.count_text)).getText().toString());
        assertTrue(deliveryRow.isShown());

        // the banners of the Qbox banner pack sit above the sign-out row
        list.scrollToPosition(QboxViewInfo.bannerViewIndex);
        // Any of the three page indicators is accepted, so the check does not depend on which
        // banner is current.
        assertTrue(driver.runUntil(() -> driver.visibleTexts().contains("1 / 3") || driver.visibleTexts().contains("2 / 3")
                || driver.visibleTexts().contains("3 / 3"), 60000));
    }

    @Test
    public void signOutClearsTheLoginAndTheProfileAsksToSignIn() throws Exception {
        signIn("buyer02");
        // The screen is launched directly, skipping the intro and home.
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(QboxActivity.class));
        RecyclerView list = driver.top().findViewById(R.id.qbox_recycler);
        // The sign-out row is at the end of the list.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        driver.run(500);
        driver.click("side_main_sign_txt");
        driver.finishOffscreenPageLoads();

        assertFalse(PreferenceLoginManager.getInstance(RuntimeEnvironment.getApplication()).isLogin());
        assertEquals("", PreferenceLoginManager.getInstance(RuntimeEnvironment.getApplication()).getLoginKeyValue());
        list.scrollToPosition(0);
        assertTrue(driver.runUntil(() -> driver.visibleTexts().contains("Please sign in"), 3000));
        // After sign-out, the sign-out row is gone from the view tree.
        assertEquals(null, driver.find("side_main_sign_txt"));
    }

    @Test
    public void aGuestsQboxCountsTheGoodsTheHolderPageListsAsViewed() throws Exception {
        signOut();
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(QboxActivity.class));
        driver.run(300);
        // Simulates the holder page returning a viewed list of two goods, which the badge below
        // must count.
        driver.callPageBridge("AppViewToday", "sytador_return", "returnResult", 98, TodayListViewTest.viewedList("1007", "1003"));

        RecyclerView list = driver.top().findViewById(R.id.qbox_recycler);
        assertTrue(driver.runUntil(() -> "2".equals(text(list, QboxViewInfo.BadgeViewIndex.TODAYS_VIEW_INDEX, R.id.qbox_menu_badge)), 3000));
        // A guest still sees the sign-in prompt alongside the count.
        assertTrue(driver.visibleTexts().contains("Please sign in"));
    }
}
