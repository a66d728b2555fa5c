/*
 * Robolectric tests of the shared web-screen behaviour, driven through ShoppingWebActivity on
 * stub-server pages. A link marked open=GO_FRONT_SAFARI goes to an outside browser through the
 * MobilePass page, carrying the member's key and the original link. A stored key the server
 * refuses is cleared, the screen's first page loads again, and nothing is sent outside. A sign-in
 * reported through the page bridge stores the key and fetches the cart and message counts that the
 * bottom menu shows. Helpers supply a catalogue member (signed in on request), open a site path,
 * and find the latest ACTION_VIEW intent sent outside the app.
 */
package net.sytador.common.newweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.google.gson.JsonObject;

import net.sytador.common.AppDriver;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.WebEngineShadow;
import net.sytador.common.shopping.activities.CartActivity;
import net.sytador.common.shopping.qbox.QboxActivityTest;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.stub.ShopStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CommWebBaseActivityTest {

    /** A catalogue member, whose login the test stores (as the site's sign-in page has the app store it) when asked. */
    static JsonObject member(String id, boolean signIn) throws Exception {
        // With signIn the member comes from QboxActivityTest.signIn; otherwise the catalogue's
        // members list is searched by exact id.
        if (signIn) {
            return QboxActivityTest.signIn(id);
        }
        for (JsonObject m : ShopStubServer.start().getCatalogue().list("members")) {
            if (m.get("id").getAsString().equals(id)) {
                return m;
            }
        }
        // An unknown id fails the test at once with the id as the message, so callers never
        // receive null.
        throw new IllegalArgumentException(id);
    }

    private static AppDriver openPage(String path) throws Exception {
        // The path is appended to the site URL as is, so it must begin with "/".
        String url = CommApplication.sApplicationInfo.getWebSiteUrl() + path;
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(ShoppingWebActivity.class).putExtra("url", url));
        driver.run(500);
        return driver;
    }

    private static Intent lastOutsideView(AppDriver driver) {
        // Scans from the newest intent backwards so the most recent view intent wins. Null means
        // none was sent; the tests read null both as "not yet" and as "never".
        for (int i = driver.otherIntents().size() - 1; i >= 0; i--) {
            if (Intent.ACTION_VIEW.equals(driver.otherIntents().get(i).getAction())) {
                return driver.otherIntents().get(i);
            }
        }
        return null;
    }

    @Test
    public void pageForTheOutsideBrowserOpensItSignedInByTheMembersKey() throws Exception {
        JsonObject member = member("buyer01", true);
        AppDriver driver = openPage("/gmkt.inc/Mobile/Event/Event.aspx?eventno=3");
        WebView web = (WebView) driver.top().findViewById(R.id.webview);

        String target = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Order/Coupon.aspx?open=GO_FRONT_SAFARI";
        // Calling the client directly stands for the page navigating; true means the app takes the
        // link instead of letting the WebView load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, target));
        // The outside intent is sent asynchronously, so the test polls for up to 10000 rather than
        // checking once.
        assertTrue(driver.runUntil(() -> lastOutsideView(driver) != null, 10000));

        Uri opened = lastOutsideView(driver).getData();
        assertEquals("/gmkt.inc/Mobile/MobilePass.aspx", opened.getPath());
        // key_value must equal the key that member() stored when it signed the member in.
        assertEquals(member.get("key").getAsString(), opened.getQueryParameter("key_value"));
        assertEquals(target, opened.getQueryParameter("next_url"));
    }

    @Test
    public void keyTheServerRefusesIsForgottenAndTheFirstPageLoadsAgain() throws Exception {
        PreferenceLoginManager login = PreferenceLoginManager.getInstance(RuntimeEnvironment.getApplication());
        // A key that belongs to no member in the stub catalogue, so the server refuses it.
        login.setLoginKeyValue("K-nobody-0000", true);
        AppDriver driver = openPage("/gmkt.inc/Mobile/Event/Event.aspx?eventno=4");
        WebView web = (WebView) driver.top().findViewById(R.id.webview);
        // The screen's first load, kept to compare with the reload that follows the refusal.
        String first = WebEngineShadow.pages(web).get(0);

        String target = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Order/Coupon.aspx?open=GO_FRONT_SAFARI";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, target);
        // Clearing the key shows the refusal was handled; the extra run lets the reload finish
        // before it is counted.
        assertTrue(driver.runUntil(() -> login.getLoginKeyValue().isEmpty(), 10000));
        driver.run(300);

        assertEquals(first, WebEngineShadow.pages(web).get(WebEngineShadow.pages(web).size() - 1));
        // Exactly two loads, the first page and its reload, proving the coupon target itself was
        // never loaded in the WebView.
        assertEquals(2, WebEngineShadow.pages(web).size());
        assertTrue(lastOutsideView(driver) == null);
    }

    @Test
    public void signInOnThePageFetchesTheMembersCountsForTheBottomMenu() throws Exception {
        JsonObject member = member("buyer02", false);
        PreferenceManager prefs = PreferenceManager.getInstance(RuntimeEnvironment.getApplication());
        // Starts at zero so the wait below can only succeed on the count fetched after sign-in.
        prefs.setCurrentCartCount(0);
        AppDriver driver = openPage("/gmkt.inc/Mobile/Login/Login.aspx");

        // Stands for the login page calling the bridge's saveLoginKeyValue with the member's key.
        driver.callPageBridge("Login.aspx", "sytador", "saveLoginKeyValue", member.get("key").getAsString(), true);
        int cart = member.getAsJsonArray("cart").size();
        // A member with 2 cart entries must bring the stored cart count to 2.
        assertTrue(driver.runUntil(() -> prefs.getCurrentCartCount() == cart, 10000));
        assertEquals(member.get("messages").getAsInt(), prefs.getQpostMessageCount());
        assertEquals(member.get("key").getAsString(), PreferenceLoginManager.getInstance(RuntimeEnvironment.getApplication()).getLoginKeyValue());

        // the next screen's bottom menu shows the cart count
        driver.run(600);
        // The cart button opens CartActivity, whose bottom menu must show the same count as text.
        driver.click("btnCart");
        driver.run(600);
        assertTrue(driver.top() instanceof CartActivity);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains(Integer.toString(cart)));
    }
}
