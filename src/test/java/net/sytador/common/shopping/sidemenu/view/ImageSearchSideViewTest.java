/*
 * Checks the image search result screen's side drawer from start to click. The test launches the
 * screen for group "4" with an uploaded image address and builds, from the stub catalogue, the
 * rows the drawer should list. It waits for the side list to load, then opens the drawer with a
 * simulated edge swipe and checks the visible texts. Finally it clicks the first category row and
 * expects a second screen whose search carries that category's code. Three helpers do the view
 * work: swipeFromLeftEdge feeds touch events to the drawer layout, and texts and click walk the
 * view tree depth first.
 */
package net.sytador.common.shopping.sidemenu.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import net.sytador.common.AppDriver;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.activity.ImageSearchResultActivity;
import net.sytador.common.views.DoubleDrawerLayout;
import net.sytador.stub.ShopStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The image search result screen's drawer: swiped open from the left edge, it lists the
 * categories the image search found, with their counts; a category searches again inside it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ImageSearchSideViewTest {

    @Test
    public void swipedOpenDrawerListsTheFoundCategoriesAndSearchesInOne() throws Exception {
        // as the crop screen starts it: the group chosen for the uploaded image
        SearchInfo search = new SearchInfo("4", "Living");
        // The image address is built on the configured web site address, so the request goes to
        // whatever host that setting names.
        search.setImageUrl(CommApplication.sApplicationInfo.getWebSiteUrl() + "/upload/side-test.jpg");
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(ImageSearchResultActivity.class)
                .putExtra(SearchInfo.KEY_SEARCH_INFO, search));
        ImageSearchSideView side = driver.top().findViewById(R.id.image_search_side_view);
        // the group's large categories that hold goods, with their numbers of goods
        List<String> rows = new ArrayList<>();
        List<String> codes = new ArrayList<>();
        // Each large category's items are counted by comparing each item's "category" with its
        // "code". Only categories of group "G4" with at least one item are kept. rows and codes
        // are filled in step, so codes.get(0) belongs to rows.get(0).
        for (JsonObject large : ShopStubServer.start().getCatalogue().list("categories")) {
            int count = 0;
            for (JsonObject item : ShopStubServer.start().getCatalogue().items()) {
                count += item.get("category").getAsString().equals(large.get("code").getAsString()) ? 1 : 0;
            }
            if (large.get("group").getAsString().equals("G4") && count > 0) {
                // "%,d" groups digits with the default locale's separator, so a category "Sofa"
                // holding 1234 items gives "Sofa ( 1,234 )" in an English locale.
                rows.add(String.format("%s ( %,d )", large.get("name").getAsString(), count));
                codes.add(large.get("code").getAsString());
            }
        }
        // the profile, "all categories" and title rows, then a row for each category found
        RecyclerView list = side.findViewById(R.id.search_recycler);
        // The list fills asynchronously, so runUntil polls for up to 5000 ms until the adapter
        // holds three fixed rows plus one row per expected category.
        assertTrue(driver.runUntil(() -> list.getAdapter().getItemCount() == 3 + rows.size(), 5000));

        swipeFromLeftEdge(driver);
        DoubleDrawerLayout drawer = driver.top().findViewById(R.id.drawer_layout);
        // The message carries the side view's left edge, so a failure shows where the drawer
        // stopped.
        assertTrue("drawer at " + side.getLeft(), drawer.isDrawerOpen(GravityCompat.START));
        List<String> texts = texts(side);
        // texts collects only shown TextViews, so these checks also prove that the drawer's
        // content is on screen.
        assertTrue(texts.contains(RuntimeEnvironment.getApplication().getString(R.string.image_search)));
        assertTrue(texts.containsAll(rows));

        // Clicking a row should start a new search screen on top of the result screen, giving two
        // activities.
        click(side, rows.get(0));
        assertTrue(driver.runUntil(() -> driver.activities().size() == 2, 2000));
        SearchInfo next = driver.top().getIntent().getParcelableExtra(SearchInfo.KEY_SEARCH_INFO);
        // Index 1 of the category code array holds the large category code, with the group code at
        // index 0, as the scheme test's array shows.
        assertEquals(codes.get(0), next.getCategoryCode()[1]);
    }

    /** Drags a finger from the left edge of the screen to the right, as a person opens a drawer. */
    private static void swipeFromLeftEdge(AppDriver driver) {
        View drawer = driver.top().findViewById(R.id.drawer_layout);
        // All events share one down time t and are spaced 10 ms apart, as one continuous gesture.
        long t = SystemClock.uptimeMillis();
        float y = drawer.getHeight() / 2f;
        // The drag starts at x = 2, inside the drawer's edge zone. Ten moves of 30 px end at 2 +
        // 10 × 30 = 302 at t + 100, and the finger lifts there at t + 110.
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, y, 0));
        for (int i = 1; i <= 10; i++) {
            drawer.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 2 + i * 30, y, 0));
        }
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 302, y, 0));
        // 400 ms lets the settle animation run. If the drawer is still not open, up to five more
        // frames are drawn.
        driver.run(400);
        for (int i = 0; i < 5 && !((DoubleDrawerLayout) drawer).isDrawerOpen(GravityCompat.START); i++) {
            driver.drawFrame();
        }
    }

    /**
     * Collects the trimmed texts of shown TextViews depth first, each parent before its children.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString().trim());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Performs a click on the first shown TextView whose trimmed text equals the given text. A
     * match whose performClick returns false lets the search go on to later views. The test
     * ignores the result.
     */
    private static boolean click(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().trim().equals(text)) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (click(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
