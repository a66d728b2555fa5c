/*
 * Robolectric tests open the shopping talk screen, either directly with the side menu link's URI
 * extra or from the app's start through DealsStart.fromSideMenu. They check its theme, post, item
 * and style tabs against the catalogue the local shop server answers from. Expected titles,
 * curators and counts are computed from the Catalogue by the helpers at the end, not written into
 * the tests. Each tab's fragment is found by its tag in the activity's support fragment manager,
 * and its list by R.id.recycler_view. The recommendation tests set the login state through
 * PreferenceLoginManager first, and the signed-in one restores a visitor state in finally.
 */
package net.sytador.common.shopping.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.sytador.common.AppDriver;
import net.sytador.common.CommApplication;
import net.sytador.common.CommConstants;
import net.sytador.common.R;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersAdapter;
import net.sytador.common.shopping.main.activities.DealsStart;
import net.sytador.common.shopping.qbox.QboxActivityTest;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.stub.Catalogue;
import net.sytador.stub.ShopStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The shopping talk screen, opened where the program opens it: the "Shopping Talk" link of the
 * main screen's side menu (qoo10://shoppingtalk, which MainBaseRecyclerViewAdapter hands to this
 * screen), with its theme, item, post and style tabs answered by the local shop server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ShoppingTalkActivityTest {

    /**
     * The 4000 dp tall screen lets all themes and curators of a group be laid out at once, so
     * containsAll can succeed without scrolling.
     */
    @Test
    @Config(qualifiers = "w360dp-h4000dp")
    public void sideMenuOpensTheThemesOfACategoryWithItsCurators() throws Exception {
        Catalogue c = ShopStubServer.start().getCatalogue();
        AppDriver driver = DealsStart.fromSideMenu("Shopping Talk", ShoppingTalkActivity.class);
        // Checks that the side menu link delivered its URI extra, showing the screen was reached
        // through that link.
        assertEquals("qoo10://shoppingtalk", driver.top().getIntent().getStringExtra("URI"));

        // the theme tab opens on the first category (group 1): its themes and popular curators
        driver.await(() -> driver.visibleTexts().containsAll(themes(c, "1")), 10000);
        assertTrue(driver.visibleTexts().containsAll(curators(c, "1")));
        // One title of group 2 is enough to show that the other group's themes are not listed.
        assertFalse(driver.visibleTexts().contains(themes(c, "2").get(0)));

        driver.click("Beauty");
        // Both lists must switch before the wait ends, since themes and curators may arrive
        // separately.
        driver.await(() -> driver.visibleTexts().containsAll(themes(c, "2")) && driver.visibleTexts().containsAll(curators(c, "2")), 5000);
        assertFalse(driver.visibleTexts().contains(themes(c, "1").get(0)));
    }

    @Test
    @Config(qualifiers = "w360dp-h4000dp")
    public void keywordTypedInTheDrawnHeaderListsTheMatchingThemes() throws Exception {
        AppDriver driver = open();
        driver.await(() -> driver.visibleTexts().contains("Weekend sneakers"), 10000);
        RecyclerView list = list(driver, "theme");

        // the header is drawn above the first row that has one; its search field takes a tap
        driver.drawFrame();
        // Scans positions until the sticky header adapter gives a header id of 0 or more; negative
        // ids mark rows without a header. The loop has no upper bound and relies on such a row
        // existing.
        int first = 0;
        while (((StickyRecyclerHeadersAdapter<?>) list.getAdapter()).getHeaderId(first) < 0) {
            first++;
        }
        // The row under the header; its top anchors the tap position below.
        View row = list.getLayoutManager().findViewByPosition(first);
        float density = list.getResources().getDisplayMetrics().density;
        // x is 40 dp and y is the row's top − 64 dp + 46 dp, which is 18 dp above the row. For
        // example, at density 3 with the row's top at 300 px, y = 300 − 192 + 138 = 246 px.
        tap(list, 40 * density, row.getTop() - 64 * density + 46 * density);

        // the keyboard types into the list's hidden field, whose search action searches
        EditText fake = (EditText) fragment(driver, "theme").getView().findViewById(R.id.fake);
        // Focus on the hidden field shows the tap reached the header's search field.
        assertTrue(fake.hasFocus());
        fake.setText("oxford");
        // onEditorAction with IME_ACTION_SEARCH runs the field's editor action as the keyboard's
        // search key would.
        fake.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // Waits for the unfiltered theme to leave first, so the check on the next line sees the
        // filtered list and not the old one.
        driver.await(() -> !driver.visibleTexts().contains("Weekend sneakers"), 5000);
        assertTrue(driver.visibleTexts().contains("Office shirts that work"));
    }

    @Test
    public void postsTabLoadsTheNextPageAtTheEndOfTheList() throws Exception {
        Catalogue c = ShopStubServer.start().getCatalogue();
        AppDriver driver = open();
        driver.click("Posts");
        RecyclerView list = list(driver, "post");
        // The final count, 1 + number of posts, shows the adapter has one row besides the posts,
        // so 21 rows here hold 20 posts.
        driver.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 21, 10000);
        assertTrue(driver.visibleTexts().contains(c.list("posts").get(0).get("title").getAsString()));

        // scrolling down to the last rows asks for page 2, which adds the rest of the posts
        for (int i = 0; i < 20 && list.getAdapter().getItemCount() == 21; i++) {
            // Each step scrolls 1500 px and runs 300 ms. The loop ends once the count changes or
            // after 20 steps.
            list.scrollBy(0, 1500);
            driver.run(300);
        }
        driver.await(() -> list.getAdapter().getItemCount() == 1 + c.list("posts").size(), 5000);
        // Scrolls on to the end of the full list, where the least recommended post is expected.
        for (int i = 0; i < 10; i++) {
            list.scrollBy(0, 1500);
            driver.run(100);
        }
        // Finds the non-sticky post with the lowest recommend count; find re-reads the current
        // minimum each time. Because the comparison is strict, a tie keeps the earlier post: with
        // counts 3, 1, 1 the second post is chosen.
        String least = null;
        for (JsonObject post : c.list("posts")) {
            if (!post.get("sticky").getAsBoolean() && (least == null || post.get("recommend").getAsInt() < find(c, least).get("recommend").getAsInt())) {
                least = post.get("title").getAsString();
            }
        }
        assertTrue(driver.visibleTexts().contains(least));
    }

    @Test
    public void itemsTabShowsTheGoodsTheCuratorsPickMostFirst() throws Exception {
        Catalogue c = ShopStubServer.start().getCatalogue();
        // Counts how many times each item code is named across themes and posts; merge adds 1 per
        // mention, so a code listed twice in one post counts twice.
        Map<String, Integer> picks = new HashMap<>();
        for (String kind : new String[]{"themes", "posts"}) {
            for (JsonObject o : c.list(kind)) {
                for (JsonElement code : o.getAsJsonArray("items")) {
                    picks.merge(code.getAsString(), 1, Integer::sum);
                }
            }
        }
        // The most picked item wins, with ties broken by the higher sold count. For example, A
        // with 3 picks and 10 sold loses to B with 3 picks and 40 sold. A full tie keeps whichever
        // code HashMap order gives first.
        JsonObject top = null;
        for (String code : picks.keySet()) {
            JsonObject item = c.item(code);
            if (top == null || picks.get(code) > picks.get(code(top))
                    || (picks.get(code).equals(picks.get(code(top))) && item.get("sold").getAsInt() > top.get("sold").getAsInt())) {
                top = item;
            }
        }
        String name = top.get("name").getAsString();
        // The expected label is formatted with the winner's pick count, using the app's own string
        // resource.
        String picked = RuntimeEnvironment.getApplication().getString(R.string.shopping_talk_item_picked, picks.get(code(top)));

        AppDriver driver = open();
        driver.click("Items");
        driver.await(() -> driver.visibleTexts().contains(name), 10000);
        // The most picked item must be the first text after "Living" on screen.
        assertEquals(name, driver.visibleTexts().get(driver.visibleTexts().indexOf("Living") + 1));
        assertTrue(driver.visibleTexts().contains(picked));
        // One row per distinct picked code plus one more.
        assertEquals(1 + picks.size(), list(driver, "item").getAdapter().getItemCount());
    }

    @Test
    public void recommendingAPostRaisesTheCountTheServerKeepsAndASecondTapTakesItBack() throws Exception {
        Catalogue c = ShopStubServer.start().getCatalogue();
        JsonObject member = c.list("members").get(0);
        PreferenceLoginManager login = PreferenceLoginManager.getInstance(RuntimeEnvironment.getApplication());
        // Signs in as the catalogue's first member, so the server can tie the recommendation to
        // that member.
        login.setLoginKeyValue(member.get("key").getAsString(), true);
        // The finally block signs out even when an assertion fails, so later tests start as
        // visitors.
        try {
            AppDriver driver = open();
            driver.click("Posts");
            JsonObject post = c.list("posts").get(0);
            String title = post.get("title").getAsString();
            driver.await(() -> driver.visibleTexts().contains(title), 10000);
            // The wait below polls this same JsonObject, so it sees the count the server stores.
            int before = post.get("recommend").getAsInt();
            // The recommend label is looked up inside the row that holds the post's title.
            TextView recommend = ((View) driver.find(title).getParent()).findViewById(R.id.post_recommend);
            assertEquals("♥ " + before, recommend.getText().toString());

            recommend.performClick();
            driver.await(() -> post.get("recommend").getAsInt() == before + 1, 5000);
            // the changed row may be bound to a new holder while the old one fades out
            driver.await(() -> driver.visibleTexts().contains("♥ " + (before + 1)), 3000);

            // A pause before the second tap; the row is then looked up again, since its holder may
            // have changed.
            driver.run(1000);
            ((View) driver.find(title).getParent()).findViewById(R.id.post_recommend).performClick();
            // The second tap must bring the stored count back to the value it had before the first
            // tap.
            driver.await(() -> post.get("recommend").getAsInt() == before, 5000);
        } finally {
            login.setLoginKeyValue("", false);
        }
    }

    @Test
    public void aVisitorsRecommendationChangesNoCount() throws Exception {
        Catalogue c = ShopStubServer.start().getCatalogue();
        // Signs out explicitly, so the tap is made as a visitor whatever an earlier test left.
        PreferenceLoginManager.getInstance(RuntimeEnvironment.getApplication()).setLoginKeyValue("", false);
        AppDriver driver = open();
        driver.click("Posts");
        JsonObject post = c.list("posts").get(0);
        String title = post.get("title").getAsString();
        driver.await(() -> driver.visibleTexts().contains(title), 10000);
        int before = post.get("recommend").getAsInt();

        ((View) driver.find(title).getParent()).findViewById(R.id.post_recommend).performClick();
        // A fixed run, because an unchanged count gives no condition to wait for.
        driver.run(2000);

        assertEquals(before, post.get("recommend").getAsInt());
        // The label is found again after the wait, so the check reads the row as it is bound now.
        TextView shown = ((View) driver.find(title).getParent()).findViewById(R.id.post_recommend);
        assertEquals("♥ " + before, shown.getText().toString());
    }

    @Test
    public void styleTabLoadsTheSitesStylePageAndItsLinksOpenTheWebScreen() throws Exception {
        AppDriver driver = open();
        // A pause on the first tab before switching, so the style page is opened after another tab
        // was shown.
        driver.run(2000);
        driver.click("Style");
        WebView web = (WebView) fragment(driver, "web").getView().findViewById(R.id.scroll_view);
        String page = CommApplication.sApplicationInfo.getWebSiteUrl() + CommConstants.LinkUrlConstants.STYLE_HOME_SITE_URL;
        String loaded = AppDriver.pageUrl(web);
        // Requiring "?" right after the path shows the page was loaded with a query string.
        assertTrue(loaded.startsWith(page + "?"));
        // the page comes from the theme tab shown before, and tells it is the first page
        assertTrue(loaded.contains("referer_page_no=2361"));
        assertTrue(loaded.contains("&__initpage=Y"));

        // the page's script shows the screen's top button, which scrolls the page up and hides
        driver.callPageBridge(CommConstants.LinkUrlConstants.STYLE_HOME_SITE_URL, "sytador", "showScrollTopButton", true);
        // Scrolling away first gives the top button something to undo.
        web.scrollTo(0, 500);
        driver.click("Top");
        assertEquals(0, web.getScrollY());
        // find gives null once the button is no longer shown.
        assertTrue(driver.find("shopping_talk_top_button") == null);

        // a link to another page of the site opens in the web screen
        String link = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=1001";
        // Calls the WebViewClient directly, as the WebView would for a tapped link, without
        // loading anything.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        driver.await(() -> driver.top() instanceof ShoppingWebActivity, 3000);
        // The web screen must receive the link unchanged in its url extra.
        assertEquals(link, driver.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void signedInStylePageOpensASiteLinkMeantForTheBrowserThere() throws Exception {
        // Signs in through QboxActivityTest's helper before the talk screen starts.
        QboxActivityTest.signIn("buyer01");
        AppDriver driver = styleTabFromStart();
        WebView web = (WebView) fragment(driver, "web").getView().findViewById(R.id.scroll_view);

        String link = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Order/Coupon.aspx?open=GO_FRONT_SAFARI";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        driver.run(300);
        // The link must be the data of the last entry in driver.otherIntents().
        assertEquals(link, driver.otherIntents().get(driver.otherIntents().size() - 1).getDataString());
    }

    // ----- helpers -----

    /** The talk screen as the side menu's link starts it. */
    private static AppDriver open() throws Exception {
        // Adds the NEW_TASK flag and the URI extra the side menu link passes.
        Intent intent = AppDriver.intentFor(ShoppingTalkActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("URI", "qoo10://shoppingtalk");
        return AppDriver.launch(intent);
    }

    /** The talk screen's style tab, opened from the app's start through the side menu's link. */
    public static AppDriver styleTabFromStart() throws Exception {
        AppDriver driver = DealsStart.fromSideMenu("Shopping Talk", ShoppingTalkActivity.class);
        // A pause on the first tab before switching to the style tab.
        driver.run(2000);
        driver.click("Style");
        return driver;
    }

    private static Fragment fragment(AppDriver driver, String tab) {
        // The tag is the tab's name: "theme", "post", "item" or "web".
        return ((ShoppingTalkActivity) driver.top()).getSupportFragmentManager().findFragmentByTag(tab);
    }

    private static RecyclerView list(AppDriver driver, String tab) {
        return (RecyclerView) fragment(driver, tab).getView().findViewById(R.id.recycler_view);
    }

    /** A finger's tap at (x, y) of the list. */
    private static void tap(View view, float x, float y) {
        // Down and up share the same down time and point and are 50 ms apart, so the list treats
        // them as a tap. Both events are recycled once they have been dispatched.
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    /** The titles of the group's themes. */
    private static List<String> themes(Catalogue c, String group) {
        // Keeps catalogue order; the group is compared as a string.
        List<String> out = new ArrayList<>();
        for (JsonObject theme : c.list("themes")) {
            if (theme.get("group").getAsString().equals(group)) {
                out.add(theme.get("title").getAsString());
            }
        }
        return out;
    }

    /** The pen names of the curators with a theme or post in the group. */
    private static List<String> curators(Catalogue c, String group) {
        // A curator is added once, however many of their themes or posts fall in the group, and
        // the order follows the talkCurators list.
        List<String> out = new ArrayList<>();
        for (JsonObject curator : c.list("talkCurators")) {
            for (String kind : new String[]{"themes", "posts"}) {
                for (JsonObject o : c.list(kind)) {
                    String name = curator.get("penName").getAsString();
                    if (o.get("group").getAsString().equals(group) && o.get("curator").getAsString().equals(curator.get("code").getAsString()) && !out.contains(name)) {
                        out.add(name);
                    }
                }
            }
        }
        return out;
    }

    /**
     * Returns null when no post has that title; the least-recommended loop only passes titles
     * taken from the list.
     */
    private static JsonObject find(Catalogue c, String postTitle) {
        for (JsonObject post : c.list("posts")) {
            if (post.get("title").getAsString().equals(postTitle)) {
                return post;
            }
        }
        return null;
    }

    private static String code(JsonObject item) {
        return item.get("code").getAsString();
    }
}
