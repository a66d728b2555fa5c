/*
 * Robolectric test of the keyword search's category filter dialog. It searches "shirt" and waits
 * for the loading dialog to close. It scrolls to the category button and opens the filter. It
 * checks that only the categories holding matches are listed, with counts, then picks the men's
 * category and searches again. Only the men's goods should remain. texts gathers every result by
 * scrolling through the list and back to the top.
 */
package net.sytador.common.shopping.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import net.sytador.common.AppDriver;
import net.sytador.common.R;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.views.CommLoadingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The category filter of the keyword search: it lists the large categories the keyword's goods are
 * in, with their counts, and the one chosen narrows the goods to it.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryFilterDialogTest {

    @Before
    public void phoneFrames() {
        // Posts choreographer frames 16 ms apart, close to a 60 Hz phone, so frame-driven
        // animations and loads advance.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    @Test
    public void categoryChosenInTheKeywordSearchsCategoryFilterNarrowsItsGoods() throws Exception {
        // "shirt": one goods among the women's clothing, one among the men's
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(SearchTotalActivity.class).putExtra("keyword", "shirt"));
        // Waits in real time until no loading dialog is showing and the men's shirt is among the
        // results.
        driver.awaitReal(() -> shownAfterSearch(driver) && texts(driver).contains("Men's oxford shirt"), 120000);
        assertTrue(texts(driver).contains("Cotton striped shirt"));

        RecyclerView list = driver.top().findViewById(R.id.recyclerView);
        // Scrolls a third of a screen at a time for at most 50 steps, stopping as soon as the
        // category button is found.
        for (int i = 0; i < 50 && driver.find("btn_category") == null; i++) {
            list.scrollBy(0, list.getHeight() / 3);
            driver.run(200);
        }
        driver.click("btn_category");
        driver.await(() -> ShadowDialog.getLatestDialog() instanceof CategoryFilterDialog, 2000);
        // Each category is labelled with its goods count; a category without any "shirt" goods,
        // such as Beauty, is not listed.
        assertTrue(driver.visibleTexts().contains("Women's Clothing (1)"));
        assertFalse(driver.visibleTexts().contains("Beauty (1)"));

        driver.click("Men's Clothing (1)");
        driver.click("btn_search");
        // The filtered search is done once the dialog has closed, loading has finished and the
        // women's shirt is gone.
        driver.awaitReal(() -> !ShadowDialog.getLatestDialog().isShowing() && shownAfterSearch(driver)
                && !texts(driver).contains("Cotton striped shirt"), 120000);
        assertTrue(texts(driver).contains("Men's oxford shirt"));
    }

    private static boolean shownAfterSearch(AppDriver driver) {
        // True only on the search screen while the latest dialog is not a showing loading dialog.
        return driver.top() instanceof SearchTotalActivity
                && !(ShadowDialog.getLatestDialog() instanceof CommLoadingDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** The texts the results show from their top to their end. */
    private static Set<String> texts(AppDriver driver) {
        RecyclerView list = driver.top().findViewById(R.id.recyclerView);
        // Starts from the top so no result above the current scroll is missed.
        list.scrollToPosition(0);
        driver.run(100);
        Set<String> texts = new LinkedHashSet<>(driver.visibleTexts());
        // At most 50 half-screen steps; the linked set drops repeated texts and keeps the
        // first-seen order.
        for (int i = 0; i < 50 && list.canScrollVertically(1); i++) {
            list.scrollBy(0, list.getHeight() / 2);
            driver.run(100);
            texts.addAll(driver.visibleTexts());
        }
        // Returns the list to the top, so a caller's own scrolling starts from a known place.
        list.scrollToPosition(0);
        driver.run(100);
        return texts;
    }
}
