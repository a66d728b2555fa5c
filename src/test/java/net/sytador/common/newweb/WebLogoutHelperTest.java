/*
 * A member is signed in with keep-login off and a nonzero cart count, then the app starts from the
 * intro screen. The test checks that this start began loading the site's Logout page. The login
 * survives until that page finishes loading offscreen; then the login, the key and the cart count
 * are all cleared.
 */
package net.sytador.common.newweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import net.sytador.common.AppDriver;
import net.sytador.common.CommApplication;
import net.sytador.common.WebEngineShadow;
import net.sytador.common.activitys.CommIntroActivity;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebLogoutHelperTest {

    @Test
    public void memberWhoDidNotKeepTheLoginIsLoggedOutByTheSiteAtTheNextStart() throws Exception {
        JsonObject member = CommWebBaseActivityTest.member("buyer01", true);
        PreferenceLoginManager login = PreferenceLoginManager.getInstance(RuntimeEnvironment.getApplication());
        login.setKeepLogin(false);
        PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setCurrentCartCount(member.getAsJsonArray("cart").size());
        // Pages recorded before launch are skipped, so only loads caused by this start are
        // searched.
        int before = WebEngineShadow.allPages().size();

        AppDriver driver = AppDriver.launch(AppDriver.intentFor(CommIntroActivity.class));
        driver.run(300);
        // The prefix ends at "__langcd=", so the logout load matches whatever language value
        // follows.
        String logoutPage = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Login/Logout.aspx?noalert=Y&__langcd=";
        assertTrue(WebEngineShadow.allPages().subList(before, WebEngineShadow.allPages().size()).stream().anyMatch(p -> p.startsWith(logoutPage)));
        // Still logged in at this point, because the logout takes effect only once the page load
        // completes.
        assertTrue(login.isLogin());

        // the site's logout page finishes loading
        driver.finishOffscreenPageLoads();
        assertFalse(login.isLogin());
        assertEquals("", login.getLoginKeyValue());
        assertEquals(0, PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).getCurrentCartCount());
        // Keep-login is set back to true once the checks pass.
        login.setKeepLogin(true);
    }
}
