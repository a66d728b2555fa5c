/*
 * Tests the intro screen's start-up. It must open the main screen and pass a push address on to
 * it. It also keeps a launch count in preferences that rises at the intro and drops back once the
 * main screen has run, and a fourth launch without that drop clears the installed contents packs.
 * Each test launches the intro and polls with runUntil until a condition holds or its time runs
 * out.
 */
package net.sytador.common.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import java.io.File;

import net.sytador.common.AppDriver;
import net.sytador.common.R;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.stub.ShopStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommIntroActivityTest {

    @Test
    public void startOpensTheMainScreenWithTheServersSearchBoxKeyword() throws Exception {
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(CommIntroActivity.class));

        assertTrue(driver.runUntil(() -> driver.top() instanceof ShoppingMainActivity, 15000));
        // Only the main screen is left, so the intro finished rather than staying beneath it.
        assertTrue(driver.activities().size() == 1);
        // the header's search box shows a keyword of the contents pack the server computed
        EditText search = (EditText) driver.top().findViewById(R.id.search_input_edit);
        assertTrue(driver.runUntil(() -> search.getText().length() > 0, 15000));
        // The keyword must be one of the catalogue's hotKeywords, and the server must have been
        // asked for the contents version.
        assertTrue(ShopStubServer.start().getCatalogue().strings("hotKeywords").contains(search.getText().toString()));
        assertTrue(ShopStubServer.start().getRequests().contains("GetContentsVersion"));
    }

    @Test
    public void pushUrlIsHandedOnToTheMainScreenWhichOpensThePage() throws Exception {
        // The push address points at the stub server on the local host.
        String url = "http://127.0.0.1:" + ShopStubServer.PORT + "/gmkt.inc/Goods/Goods.aspx?goodscode=1001";
        Intent intent = AppDriver.intentFor(CommIntroActivity.class).putExtra("pushUrl", url);
        AppDriver driver = AppDriver.launch(intent);

        assertTrue(driver.runUntil(() -> driver.top() instanceof ShoppingWebActivity, 15000));
        // The bottom of the stack is the main screen, beneath the web screen; it must have
        // received the same pushUrl.
        ShoppingMainActivity main = (ShoppingMainActivity) driver.activities().get(0);
        assertEquals(url, main.getIntent().getStringExtra("pushUrl"));
        assertEquals(url, driver.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void launchCountRisesAtTheIntroAndFallsBackAfterFiveSecondsOfMain() throws Exception {
        PreferenceManager prefs = PreferenceManager.getInstance(RuntimeEnvironment.getApplication());
        // Starting from 0, the intro's increment must give exactly 1.
        prefs.setExcuteCount(RuntimeEnvironment.getApplication(), 0);
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(CommIntroActivity.class));

        assertTrue(driver.runUntil(() -> prefs.getExcuteCount(RuntimeEnvironment.getApplication()) == 1, 2000));
        assertTrue(driver.runUntil(() -> driver.top() instanceof ShoppingMainActivity, 15000));
        // The count must return to 0 once the main screen has run; 7000 ms is the most the test
        // waits.
        assertTrue(driver.runUntil(() -> prefs.getExcuteCount(RuntimeEnvironment.getApplication()) == 0, 7000));
    }

    @Test
    public void fourthLaunchWithoutFiveSecondsOfMainClearsTheContentsAndCountsOne() throws Exception {
        PreferenceManager prefs = PreferenceManager.getInstance(RuntimeEnvironment.getApplication());
        // A stored count of 3 makes this launch the fourth.
        prefs.setExcuteCount(RuntimeEnvironment.getApplication(), 3);
        // A file left in the contents folder; its removal shows that the contents were cleared.
        File leftover = new File(RuntimeEnvironment.getApplication().getFilesDir(), "contents/Leftover/Contents.json");
        leftover.getParentFile().mkdirs();
        // createNewFile returns false if the file already exists, so either way the file must
        // exist here.
        assertTrue(leftover.createNewFile() || leftover.exists());
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(CommIntroActivity.class));

        // The count restarts at 1 instead of rising to 4.
        assertTrue(driver.runUntil(() -> prefs.getExcuteCount(RuntimeEnvironment.getApplication()) == 1, 2000));
        assertTrue(driver.runUntil(() -> !leftover.exists(), 2000));
        // the packs are installed again from the assets before the main screen opens
        assertTrue(driver.runUntil(() -> driver.top() instanceof ShoppingMainActivity, 15000));
    }
}
