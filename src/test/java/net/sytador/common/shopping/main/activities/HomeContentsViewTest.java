package net.sytador.common.shopping.main.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;

import net.sytador.common.AppDriver;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.CommIntroActivity;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.BestSellerActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.stub.Catalogue;
import net.sytador.stub.ShopStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class HomeContentsViewTest {

    @Test
    public void homeShowsItsSectionsWithTheCataloguesBestSellersAndDeals() throws Exception {
        Catalogue c = ShopStubServer.start().getCatalogue();
        AppDriver driver = startHome();
        RecyclerView list = driver.top().findViewById(R.id.scroll_view);

        // every section, read while the list is scrolled down to its end
        Set<String> seen = new LinkedHashSet<>();
        // Reads before each scroll, so the first screen counts too; half-screen steps let every
        // row show whole in some reading, and 300 ms lays the new rows out.
        do {
            seen.addAll(driver.visibleTexts());
            list.scrollBy(0, list.getHeight() / 2);
            driver.run(300);
        } while (list.canScrollVertically(1));
        // The last screen is read after the final scroll.
        seen.addAll(driver.visibleTexts());

        List<String> expected = new ArrayList<>();
        for (JsonObject item : c.withDeal("qchance")) {
            expected.add(item.get("name").getAsString());
        }
        // the price of the best selling item, in the currency the app shows
        expected.add(PriceUtils.getCurrencyPrice(driver.top(), bestSellers(c).get(0).get("price").getAsDouble()));
        assertTrue(seen + " lacks " + expected, seen.containsAll(expected));
        // the best sellers show their ranks, a page of three each
        for (int rank = 1; rank <= 3; rank++) {
            assertTrue(seen.contains(Integer.toString(rank)));
        }
    }

    @Test
    public void scrollingHidesTheBarsTheTopButtonShowsThemAgainAndPullingDownReloads() throws Exception {
        AppDriver driver = startHome();
        ShoppingMainActivity main = (ShoppingMainActivity) driver.top();
        RecyclerView list = main.findViewById(R.id.scroll_view);
        View header = main.findViewById(R.id.main_header_view);
        View bottom = main.findViewById(R.id.main_bottom_view);
        View topButton = main.findViewById(R.id.scroll_top_button);

        // a scroll of more than a screen slides the header up and the bottom bar down, out of
        // sight, and shows the scroll-to-top button
        list.scrollBy(0, list.getHeight() + header.getHeight() * 3);
        driver.run(500);
        // Off by at most half a pixel: the header sits its own height above and the bottom bar its
        // height below.
        assertEquals(-header.getHeight(), header.getTranslationY(), 0.5f);
        assertEquals(bottom.getHeight(), bottom.getTranslationY(), 0.5f);
        assertEquals(View.VISIBLE, topButton.getVisibility());

        driver.click("scroll_top_button");
        driver.run(500);
        // The top button scrolls the list right back to offset 0 and shows both bars again.
        assertEquals(0, list.computeVerticalScrollOffset());
        assertEquals(0f, header.getTranslationY(), 0.01f);
        assertEquals(0f, bottom.getTranslationY(), 0.01f);
        assertEquals(View.GONE, topButton.getVisibility());

        // pulling the list down at its top refreshes the home: its items are asked again
        ShopStubServer server = ShopStubServer.start();
        // Counted before the pull, so only the reload it causes is awaited.
        int asked = Collections.frequency(server.getRequests(), "GetShoppingAppMainItem");
        SwipeRefreshLayout refresh = main.findViewById(R.id.swipe_refresh_layout);
        pullDown(refresh);
        // the spinner moves into place as the screen draws it; once there, the home reloads
        for (int i = 0; i < 5; i++) {
            driver.drawTimedFrame();
        }
        driver.await(() -> Collections.frequency(server.getRequests(), "GetShoppingAppMainItem") > asked, 5000);
        // The refresh must end once the items have come back.
        driver.await(() -> !refresh.isRefreshing(), 3000);
    }

    @Test
    public void tappingHomeItemsStartsTheirScreens() throws Exception {
        Catalogue c = ShopStubServer.start().getCatalogue();
        AppDriver driver = startHome();

        // a best seller opens the best seller screen on that item
        View image = driver.find("home_best_image1");
        // The shown rank picks the item: rank 1 is index 0 of the best sellers.
        String rank = ((android.widget.TextView) ((View) image.getParent()).findViewById(R.id.home_best_number1)).getText().toString();
        image.performClick();
        String code = bestSellers(c).get(Integer.parseInt(rank) - 1).get("code").getAsString();
        // The tap stores the tapped goods code before the best seller screen opens.
        assertEquals(code, PreferenceManager.getInstance(driver.top()).getSelectedGdnoValue());
        driver.await(() -> driver.top() instanceof BestSellerActivity, 3000);
        driver.top().finish();
        driver.await(() -> driver.top() instanceof ShoppingMainActivity, 3000);

        // a Q-chance item opens the Q-chance event page of the site
        String qchance = c.withDeal("qchance").get(0).get("name").getAsString();
        showRow(driver, qchance, R.id.home_qchance_text).performClick();
        driver.await(() -> driver.top() instanceof ShoppingWebActivity, 3000);
        assertEquals("http://" + CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Event/Funzone.aspx?ismain=Y#qchance",
                driver.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void floatingEventShowsTodaysEventsAndATapOpensItsPage() throws Exception {
        Catalogue c = ShopStubServer.start().getCatalogue();
        AppDriver driver = startHome();
        ViewPager pager = driver.top().findViewById(R.id.event_view_pager);
        driver.awaitReal(() -> pager.isShown() && pager.getAdapter() != null, 20000);

        // a banner for each event running today; the event that has ended is left out
        Set<String> today = new HashSet<>();
        for (JsonObject event : c.list("events")) {
            // Days count from today and both ends are inclusive: startsInDays -2 and endsInDays 0
            // is running, endsInDays -1 has ended.
            if (event.get("startsInDays").getAsInt() <= 0 && event.get("endsInDays").getAsInt() >= 0) {
                today.add(event.get("no").getAsString());
            }
        }
        // One banner per running event, no more.
        assertEquals(today.size(), pager.getAdapter().getCount());
        Set<String> shown = new HashSet<>();
        View current = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View banner = pager.getChildAt(i);
            // A banner's tag is its event URL; everything up to "event_no=" is dropped, so
            // ".../Event.aspx?event_no=12" gives "12".
            shown.add(((String) banner.getTag()).replaceAll(".*event_no=", ""));
            // The banner in view is the one whose left edge equals the pager's scroll offset.
            if (banner.getLeft() == pager.getScrollX()) {
                current = banner;
            }
        }
        assertEquals(today, shown);

        // a tap on the banner shown opens its event page
        assertTrue("No banner in view", current != null);
        // Read before the tap, to compare with the URL the web screen gets.
        String url = (String) current.getTag();
        current.performClick();
        driver.await(() -> driver.top() instanceof ShoppingWebActivity, 3000);
        assertEquals(url, driver.top().getIntent().getStringExtra("url"));
        assertTrue(url.startsWith("http://" + CommApplication.sApplicationInfo.getSiteUrl() + "/"));
    }

    /** Scrolls the home down until the text shows; returns its view (what a tap would hit). */
    /** Scrolls the home down to the shown view of that id with that text (the same item may show in other sections). */
    private static View showRow(AppDriver driver, String text, int id) {
        RecyclerView list = driver.top().findViewById(R.id.scroll_view);
        View found;
        // Steps a third of a screen at a time and stops at the list's end, where found may still
        // be null.
        while ((found = shownWithText(list, id, text)) == null && list.canScrollVertically(1)) {
            list.scrollBy(0, list.getHeight() / 3);
            driver.run(200);
        }
        assertTrue("No " + text + " on the home", found != null);
        // Climbs to the nearest clickable ancestor, since the text view itself may not take taps;
        // with none, the outermost view is returned.
        while (!found.isClickable() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        return found;
    }

    private static View shownWithText(View view, int id, String text) {
        // The id is checked first, so only views with that id are cast to TextView.
        if (view.getId() == id && view.isShown() && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = shownWithText(((android.view.ViewGroup) view).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger pulling the view down from its top to its bottom, then letting go. */
    private static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // Ten moves from y = 1 to height - 1: a view 802 px high gives steps of 80 px, ending at
        // 801.
        float step = (view.getHeight() - 2) / 10f;
        // All events share one down time; moves come 20 ms apart and the release 40 ms after the
        // last.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, 1 + i * step, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x, 1 + 10 * step, 0));
    }

    private static AppDriver startHome() throws Exception {
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(CommIntroActivity.class));
        driver.await(() -> driver.top() instanceof ShoppingMainActivity, 15000);
        // The first best seller's image shows only once the home's content has loaded.
        driver.await(() -> driver.find("home_best_image1") != null, 15000);
        return driver;
    }

    /** The catalogue's items, best selling first (the home's best sellers, by rank). */
    private static List<JsonObject> bestSellers(Catalogue c) {
        List<JsonObject> items = new ArrayList<>(c.items());
        // Higher counts come first; the subtraction holds while the difference of two counts fits
        // in an int.
        Collections.sort(items, (a, b) -> b.get("sold").getAsInt() - a.get("sold").getAsInt());
        return items;
    }
}
