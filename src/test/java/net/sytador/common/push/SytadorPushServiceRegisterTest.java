/*
 * Starts the app at the intro screen and waits until two things have happened: the stub shop
 * server has more SetMobilePushInfo3 requests than before the launch, and a GDM registration key
 * is stored. It then checks that the push type is "GDM" and that the push stub holds that key as
 * the token for this device's UUID. It also checks that the push server has an account for the
 * client id and that the GDM service was asked to start. After the test the services are stopped
 * if a driver was started.
 */
package net.sytador.common.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.TextUtils;

import net.sytador.common.AppDriver;
import net.sytador.common.activitys.CommIntroActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.stub.PushApi;
import net.sytador.stub.ShopStubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SytadorPushServiceRegisterTest {

    private AppDriver driver;

    @After
    public void stopPushService() {
        if (driver != null) {
            driver.stopServices();
        }
    }

    @Test
    public void startRegistersTheDeviceForGdmAndTheServerHoldsTheId() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShopStubServer server = ShopStubServer.start();
        // Counted before the launch so that only requests from this start satisfy the wait below.
        int sentBefore = Collections.frequency(server.getRequests(), "SetMobilePushInfo3");
        driver = AppDriver.launch(AppDriver.intentFor(CommIntroActivity.class));

        assertTrue(driver.runUntil(() -> Collections.frequency(server.getRequests(), "SetMobilePushInfo3") > sentBefore
                && !TextUtils.isEmpty(PreferenceManager.getInstance(app).getGDMRegKey()), 30000));
        String regId = PreferenceManager.getInstance(app).getGDMRegKey();
        assertEquals("GDM", PreferenceManager.getInstance(app).getCurrentPushType());
        // The token the push stub holds for this device's UUID must be the same key the app
        // stored.
        assertEquals(regId, PushApi.getDeviceToken(AppUtils.getUUID(app)));
        // the id names this device's account on the push server, and the push service is asked for
        assertTrue(PushApi.getPushServer().hasAccount(GDMRegistrationHelper.getPushConnectInfo(app).getPushClientId()));
        assertTrue(driver.runUntilWithServices(() -> GDMService.startGDMService, 5000));
    }
}
