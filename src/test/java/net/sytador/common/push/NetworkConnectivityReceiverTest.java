/*
 * Starts the app with its GDM push client online, then stands for losing the network. It
 * broadcasts with no active network, stops the services, waits until the push server sees the
 * client offline, and checks the GDM service was not started again. A connected Wi-Fi network and
 * a second broadcast must then start the service and bring the client online. After each test the
 * services are stopped if a driver was started.
 */
package net.sytador.common.push;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import net.sytador.common.AppDriver;
import net.sytador.stub.PushApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkConnectivityReceiverTest {

    private AppDriver driver;

    @After
    public void stopPushService() {
        if (driver != null) {
            driver.stopServices();
        }
    }

    @Test
    public void networkComingBackStartsThePushServiceAgainAndTheClientLogsIn() throws Exception {
        driver = TotalMessageHelperTest.startWithPushOnline();
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        // offline, the system ended the push service; its client logged out
        shadowOf(cm).setActiveNetworkInfo(null);
        // The broadcast goes out while no network is active, so the receiver sees the phone
        // offline.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        driver.stopServices();
        assertTrue(driver.runUntil(() -> !PushApi.getPushServer().isOnline(TotalMessageHelperTest.pushClientId()), 30000));
        // The condition is never true, so this only runs the services for a while to let any wrong
        // restart happen before the check below.
        driver.runUntilWithServices(() -> false, 6000);
        assertFalse(GDMService.startGDMService);

        // A connected, available Wi-Fi network with subtype 0 becomes the active one before the
        // second broadcast.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(driver.runUntilWithServices(() -> GDMService.startGDMService
                && PushApi.getPushServer().isOnline(TotalMessageHelperTest.pushClientId()), 60000));
    }
}
