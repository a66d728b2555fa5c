/*
 * Counts the access logs the stub kept, then starts the app from the intro and waits for the main
 * screen. It opens the qbox with its button and waits for a log with page number "2269" kept after
 * that count. The log must report positive memory use and an empty page value.
 */
package net.sytador.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import net.sytador.common.AppDriver;
import net.sytador.common.activitys.CommIntroActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.qbox.QboxActivity;
import net.sytador.stub.SdkApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class WriteAccessLoggerTest {

    /** The first access log of the page that the server kept after the given count, or null. */
    private static JsonObject pageView(int keptBefore, String pageNo) {
        List<JsonObject> logs = SdkApi.logs("WriteAccessLog4");
        for (int i = keptBefore; i < logs.size(); i++) {
            // page_no is compared as a string, and the first match after keptBefore is returned.
            if (pageNo.equals(logs.get(i).get("page_no").getAsString())) {
                return logs.get(i);
            }
        }
        return null;
    }

    @Test
    public void myPageLogsItsViewWithTheMemoryThePhoneReports() throws Exception {
        int before = SdkApi.logs("WriteAccessLog4").size();
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(CommIntroActivity.class));
        assertTrue(driver.runUntil(() -> driver.top() instanceof ShoppingMainActivity, 15000));
        // 600 ms lets the main screen settle before its button is clicked.
        driver.run(600);
        driver.click("btn_qbox");
        assertTrue(driver.runUntil(() -> driver.top() instanceof QboxActivity, 5000));

        // the my-page's page number, with the memory the app's process takes
        assertTrue(driver.runUntil(() -> pageView(before, "2269") != null, 5000));
        JsonObject log = pageView(before, "2269");
        // use_memory arrives as a string and is parsed as an int. A non-numeric value throws and
        // fails the test.
        assertTrue(log.toString(), Integer.parseInt(log.get("use_memory").getAsString()) > 0);
        assertEquals("", log.get("page_value").getAsString());
    }
}
