/*
 * Launches the app from the intro to the main screen and reads what the SDK helper logged through
 * Robolectric's ShadowLog, which collects Log calls by tag. noted() gathers the messages under the
 * helper's tag. The test waits for four messages, then checks each tracker's message and that
 * nothing was logged under the ad session's tag.
 */
package net.sytador.qlibrary.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.sytador.common.AppDriver;
import net.sytador.common.activitys.CommIntroActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The outside trackers the start calls: the intro's and the main screen's hooks reach the SDK
 * helper, which notes each one; the package-gated ad session is not started in this build.
 */
@RunWith(RobolectricTestRunner.class)
public class QExternalSDKHelperTest {

    @Test
    public void theStartCallsEachTrackerHookOnceAndNotTheOtherCountrysAdSession() throws Exception {
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(CommIntroActivity.class));
        assertTrue(driver.runUntil(() -> driver.top() instanceof ShoppingMainActivity, 15000));
        // Four is one message per tracker named below.
        assertTrue(driver.runUntil(() -> noted().size() == 4, 2000));

        List<String> noted = noted();
        for (String sdk : new String[] {"Tapjoy", "PartyTrack", "freecoins tracker", "Google conversion ping"}) {
            assertTrue(noted.toString(), noted.contains(sdk + " is not part of this build; not started"));
        }
        // An empty log under that tag stands for the ad session never having been started.
        assertEquals(0, ShadowLog.getLogsForTag("TnkSession").size());
    }

    private static List<String> noted() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QExternalSDKHelper")) {
            messages.add(item.msg);
        }
        return messages;
    }
}
