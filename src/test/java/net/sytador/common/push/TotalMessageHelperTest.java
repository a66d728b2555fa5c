/*
 * Push delivery tests: each starts the app with its GDM client online, then has the push server
 * deliver a JSON message to this client. With the app in front, the message shows the alarm dialog
 * and a notification; the dialog's view button opens the ActionParam URL in ShoppingWebActivity
 * above the main screen. With the app left, only a notification appears; tapping it starts the app
 * with the URL as pushUrl, opens the page and removes the notification. An image message whose
 * image cannot be fetched still shows its text, with no image view. The helpers are shared with
 * the other push tests.
 */
package net.sytador.common.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import net.sytador.common.AppDriver;
import net.sytador.common.CommApplication;
import net.sytador.common.activitys.CommIntroActivity;
import net.sytador.common.activitys.PushAlarmDialogActivityThemeTransParents;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.stub.PushApi;
import net.sytador.stub.ShopStubServer;
import net.sytador.stub.device.AndroidCAStoreStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TotalMessageHelperTest {

    private AppDriver driver;

    @After
    public void stopPushService() {
        if (driver != null) {
            driver.stopServices();
        }
    }

    /**
     * Starts the app on a phone whose user installed the push server's certificate as a CA, and
     * runs until its GDM client is logged in on the push server.
     */
    static AppDriver startWithPushOnline() throws Exception {
        AndroidCAStoreStandIn.install();
        ShopStubServer.start();
        AndroidCAStoreStandIn.addUserCertificate(PushApi.getPushServer().getCertificate());
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(CommIntroActivity.class));
        driver.reportTasks();
        Context app = RuntimeEnvironment.getApplication();
        // Both must hold: the main screen is on top and the push server lists this app's client as
        // online.
        assertTrue(driver.runUntilWithServices(() -> driver.top() instanceof ShoppingMainActivity
                && PushApi.getPushServer().isOnline(GDMRegistrationHelper.getPushConnectInfo(app).getPushClientId()), 60000));
        return driver;
    }

    /**
     * Read from the app's push connection info on each call, so it names the client the app itself
     * uses.
     */
    static String pushClientId() {
        return GDMRegistrationHelper.getPushConnectInfo(RuntimeEnvironment.getApplication()).getPushClientId();
    }

    private static Notification notification(int id) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Null when no notification with that id is showing, which the tests use to wait for one
        // and to check one was removed.
        return shadowOf(nm).getNotification(id);
    }

    @Test
    public void messageWhileTheAppIsInFrontShowsTheAlarmDialogWhoseViewOpensThePage() throws Exception {
        driver = startWithPushOnline();
        String url = "http://" + CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Goods/Goods.aspx?goodscode=1002";
        assertTrue(PushApi.getPushServer().deliver(pushClientId(), "{\"Title\":\"Front sale\",\"Content\":\"Socks at half price\","
                + "\"ActionParam\":\"WB," + url + "\",\"SeqNo\":\"20240001\",\"MsgNo\":\"77\",\"MsgType\":\"BS\"}"));

        // The dialog appears asynchronously after delivery, so the test waits for it instead of
        // checking at once.
        driver.await(() -> driver.top() instanceof PushAlarmDialogActivityThemeTransParents, 30000);
        assertTrue(driver.visibleTexts().contains("Front sale"));
        assertTrue(driver.visibleTexts().contains("Socks at half price"));
        assertEquals("Front sale", shadowOf(notification(1)).getContentTitle().toString());

        driver.click("push_alarm_view_button");
        driver.await(() -> driver.top() instanceof ShoppingWebActivity, 30000);
        // The web screen gets exactly the URL that follows "WB," in ActionParam.
        assertEquals(url, driver.top().getIntent().getStringExtra("url"));
        // The main screen stays at the bottom of the stack, under the page.
        assertTrue(driver.activities().get(0) instanceof ShoppingMainActivity);
    }

    @Test
    public void messageWhileTheAppIsClosedIsOnlyANotificationWhoseTapStartsTheAppOnThePage() throws Exception {
        driver = startWithPushOnline();
        driver.leaveApp();
        String url = "http://" + CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Goods/Goods.aspx?goodscode=1003";
        assertTrue(PushApi.getPushServer().deliver(pushClientId(), "{\"Title\":\"Night sale\",\"Content\":\"Hats for less\","
                + "\"ActionParam\":\"WB," + url + "\",\"SeqNo\":\"20240002\",\"MsgNo\":\"78\"}"));

        assertTrue(driver.runUntil(() -> notification(2) != null, 30000));
        Notification n = notification(2);
        assertEquals("Night sale", shadowOf(n).getContentTitle().toString());
        assertEquals("Hats for less", shadowOf(n).getContentText().toString());
        // No activity came to the front: the message produced only the notification.
        assertTrue(driver.activities().isEmpty());

        driver.tap(n.contentIntent);
        driver.await(() -> driver.top() instanceof ShoppingWebActivity, 30000);
        assertEquals(url, driver.top().getIntent().getStringExtra("url"));
        // The first activity of the new start received the same URL as pushUrl and passed it on to
        // the web screen.
        assertEquals(url, driver.activities().get(0).getIntent().getStringExtra("pushUrl"));
        // The tapped notification is gone once the page is open.
        assertNull(notification(2));
    }

    @Test
    public void imageMessageWhoseImageCannotBeLoadedStillShowsItsTextWithoutImage() throws Exception {
        driver = startWithPushOnline();
        String missing = "http://" + CommApplication.sApplicationInfo.getSiteUrl() + "/contents/NoSuchPack/1/none.png";
        assertTrue(PushApi.getPushServer().deliver(pushClientId(), "{\"Title\":\"Photo sale\",\"Content\":\"Bags in colour\","
                + "\"SeqNo\":\"20240003\",\"MsgType\":\"SI\",\"ImageUrl\":\"" + missing + "\"}"));

        driver.await(() -> driver.top() instanceof PushAlarmDialogActivityThemeTransParents, 30000);
        assertTrue(driver.visibleTexts().contains("Bags in colour"));
        // The image view is absent, not left empty, when its image cannot be loaded.
        assertNull(driver.find("push_alarm_image_view"));
        assertEquals("Photo sale", shadowOf(notification(3)).getContentTitle().toString());
    }
}
