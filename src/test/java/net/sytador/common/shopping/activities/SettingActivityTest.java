/*
 * Robolectric tests of the settings screen's push checkboxes and its developer-mode row. The first
 * signs a member in, reaches settings through the end of the Qbox list, and toggles promotion push
 * twice. After each toggle it checks that the server's flag, read through GetPushRecvFlag, and the
 * locally stored result both follow. The second, signed out, checks that a change the server
 * refuses leaves the stored flags as they were, and the third checks that the developer row shows
 * only when the preference is on.
 */
package net.sytador.common.shopping.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.google.gson.JsonObject;

import net.sytador.common.AppDriver;
import net.sytador.common.R;
import net.sytador.common.activitys.DeveloperModeActivity;
import net.sytador.common.shopping.qbox.QboxActivity;
import net.sytador.common.shopping.qbox.QboxActivityTest;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.views.TodayListViewTest;
import net.sytador.stub.ShopStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void settingsFromTheQboxTurnPromotionPushOffAndOnAndTheServerFollows() throws Exception {
        JsonObject member = QboxActivityTest.signIn("buyer02");
        String key = member.get("key").getAsString();
        // The flag is read as two characters, 'Y' or 'N': position 0 is promotion push and
        // position 1 is notice push, as the checkbox assertions below compare them.
        String before = flag(key);
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(QboxActivity.class));
        RecyclerView list = driver.top().findViewById(R.id.qbox_recycler);
        // The Settings row sits after the last Qbox item, so the list is scrolled to its end
        // before the row can be clicked.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        driver.run(500);
        driver.click("Settings");

        assertTrue(driver.runUntil(() -> driver.top() instanceof SettingActivity, 3000));
        CheckBox promo = driver.top().findViewById(R.id.setting_promo_push_check);
        CheckBox notice = driver.top().findViewById(R.id.setting_notice_push_check);
        boolean promoOn = before.charAt(0) == 'Y';
        assertTrue(driver.runUntil(() -> promo.isChecked() == promoOn && notice.isChecked() == (before.charAt(1) == 'Y'), 3000));

        driver.click("setting_promo_push_check");
        // Only the promotion character changes: for example, before "YN" gives flipped "NN", and
        // before "NY" gives "YY".
        String flipped = (promoOn ? "N" : "Y") + before.charAt(1);
        assertTrue(driver.runUntil(() -> flipped.equals(flag(key)), 3000));
        assertEquals(!promoOn, promo.isChecked());
        // The stored result is polled because it is written only after the server call completes.
        assertTrue(driver.runUntil(() -> flipped.equals(PreferenceManager.getInstance(driver.top()).getPushSettingResult()), 1000));

        driver.click("setting_promo_push_check");
        assertTrue(driver.runUntil(() -> before.equals(flag(key)), 3000));
        assertTrue(driver.runUntil(() -> before.equals(PreferenceManager.getInstance(driver.top()).getPushSettingResult()), 1000));
        assertEquals(promoOn, promo.isChecked());
    }

    @Test
    public void aChangeTheServerRefusesIsNotStored() throws Exception {
        QboxActivityTest.signOut();
        // Seeding "YY" gives a known stored value to compare with once the refused request has
        // returned.
        PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setPushSettingResult("YY");
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(SettingActivity.class));
        driver.run(1000);
        ShopStubServer server = ShopStubServer.start();
        // Counting the SetPushRecvFlag requests already logged lets the wait below detect the new
        // one, whatever earlier requests the stub server holds.
        int sets = Collections.frequency(server.getRequests(), "SetPushRecvFlag");
        driver.click("setting_notice_push_check");

        // a guest's change is refused (no member holds the empty key)
        assertTrue(driver.runUntil(() -> Collections.frequency(server.getRequests(), "SetPushRecvFlag") > sets, 3000));
        // The extra half second lets the app handle the refusal before the stored value is
        // checked.
        driver.run(500);
        assertEquals("YY", PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).getPushSettingResult());
    }

    @Test
    public void theDeveloperRowShowsOnlyInDeveloperModeAndOpensItsScreen() throws Exception {
        PreferenceManager prefs = PreferenceManager.getInstance(RuntimeEnvironment.getApplication());
        boolean before = prefs.isDeveloperMode();
        // The developer-mode preference persists beyond this test, so its earlier value is
        // restored in finally even when an assertion fails.
        try {
            prefs.setDeveloperMode(false);
            AppDriver driver = AppDriver.launch(AppDriver.intentFor(SettingActivity.class));
            assertEquals(null, driver.find("setting_developer_mode"));

            prefs.setDeveloperMode(true);
            // The screen is launched again after the preference changes, so this check does not
            // depend on the first instance reacting to the change.
            driver = AppDriver.launch(AppDriver.intentFor(SettingActivity.class));
            driver.click("setting_developer_mode");
            assertTrue(driver.top() instanceof DeveloperModeActivity);
        } finally {
            prefs.setDeveloperMode(before);
        }
    }

    /** The member's push flags as the server holds them. */
    private static String flag(String key) {
        try {
            JsonObject params = new JsonObject();
            params.addProperty("auth_key", key);
            return TodayListViewTest.openApi("GetPushRecvFlag", params).getAsString();
        } catch (Exception e) {
            // Any failure of the API call is rethrown unchecked, so flag can be called from the
            // wait lambdas without declaring a checked exception.
            throw new IllegalStateException(e);
        }
    }
}
