/*
 * Makes the stub catalogue's newest release look newer than the app by editing it in place to code
 * 121 and version 3.5.1. It then starts the app and expects the new version prompt over the main
 * screen, with Update and Later buttons. Later must close the prompt and leave the main screen.
 * The finally block restores the release fields and the stored latest version, whatever happens,
 * so later tests see the original state.
 */
package net.sytador.common.utils.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import net.sytador.common.AppDriver;
import net.sytador.common.R;
import net.sytador.common.activitys.CommIntroActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.stub.ShopStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AppInformationManagerTest {

    @Test
    public void newerReleaseOnTheServerAsksToUpdateAtTheStart() throws Exception {
        // the catalogue's newest release becomes a version after the app's 3.4.4 for this test
        JsonObject newest = null;
        // The newest release is the one with the highest numeric code, and on a tie the first one
        // found is kept.
        for (JsonObject release : ShopStubServer.start().getCatalogue().list("appReleases")) {
            if (newest == null || release.get("code").getAsInt() > newest.get("code").getAsInt()) {
                newest = release;
            }
        }
        // Both values are read as they are before being overwritten, so finally can put them back.
        String code = newest.get("code").getAsString();
        String version = newest.get("version").getAsString();
        // The stored latest version is saved before launch, so it can be restored whatever the app
        // stores during the test.
        String stored = PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).getLatestVersion();
        // addProperty replaces the existing member of the same name in the JsonObject.
        newest.addProperty("code", "121");
        newest.addProperty("version", "3.5.1");
        try {
            AppDriver driver = AppDriver.launch(AppDriver.intentFor(CommIntroActivity.class));
            assertTrue(driver.runUntil(() -> driver.top() instanceof ShoppingMainActivity, 15000));
            String ask = RuntimeEnvironment.getApplication().getString(R.string.app_version_release_new_version);
            assertTrue(driver.runUntil(() -> driver.visibleTexts().contains(ask), 5000));
            // The message lists the visible texts, so a failure shows what the screen offered.
            assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Update") && driver.visibleTexts().contains("Later"));

            driver.click("Later");
            // Right after the click the prompt text must be gone, with no extra waiting.
            assertFalse(driver.visibleTexts().contains(ask));
            assertTrue(driver.top() instanceof ShoppingMainActivity);
        } finally {
            newest.addProperty("code", code);
            newest.addProperty("version", version);
            // the latest version as it was stored before this test
            PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setLatestVersion(stored);
        }
    }
}
