/*
 * Each test sends the app a broadcast with a scheme string and checks that the intro screen is
 * what starts. It relaunches that intent through AppDriver and waits up to 15 s for the expected
 * search screen. Then it reads the values the scheme passed on.
 */
package net.sytador.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import net.sytador.common.AppDriver;
import net.sytador.common.activitys.CommIntroActivity;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.activity.SearchCategoryActivity;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A scheme broadcast to the app (action: its package) that the main screen carries out: the
 * receiver starts the intro with it, which hands it on to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingSchemeBroadCastRecieverTest {

    /**
     * idle() lets the receiver run on the main looper before the shadow application is asked for
     * the activity it started. The component must be the intro activity, and that same intent is
     * then launched.
     */
    private static AppDriver send(String scheme) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app.getPackageName()).putExtra("scheme_info_param", scheme));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CommIntroActivity.class.getName(), started.getComponent().getClassName());
        return AppDriver.launch(started);
    }

    @Test
    public void searchSchemeOpensTheTotalSearchOfItsKeyword() throws Exception {
        AppDriver driver = send("sytador://search?keyword=shirt");

        assertTrue(driver.runUntil(() -> driver.top() instanceof SearchTotalActivity, 15000));
        // The keyword from the scheme's query reaches the total search screen as its "keyword"
        // extra.
        assertEquals("shirt", driver.top().getIntent().getStringExtra("keyword"));
    }

    @Test
    public void categorySchemeOpensTheCategorySearchOfItsCodes() throws Exception {
        AppDriver driver = send("sytador://searchCategory?group_cd=1&gdlc_cd=100000001&gdlc_nm=Women");

        assertTrue(driver.runUntil(() -> driver.top() instanceof SearchCategoryActivity, 15000));
        SearchInfo info = driver.top().getIntent().getParcelableExtra("searchHistory");
        // The array holds the group code and the large category code from group_cd and gdlc_cd,
        // then two empty strings. gdlc_nm does not appear in it.
        assertArrayEquals(new String[] {"1", "100000001", "", ""}, info.getCategoryCode());
    }
}
