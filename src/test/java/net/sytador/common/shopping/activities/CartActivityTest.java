/*
 * Robolectric test that opens the cart from the main screen's cart button and checks that the web
 * view loads the site's cart page with a referer_page_no query. It then sends the web view to an
 * event page and taps btnCart. It expects the web view's history to hold three pages, with the
 * cart page again last.
 */
package net.sytador.common.shopping.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import net.sytador.common.AppDriver;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.WebEngineShadow;
import net.sytador.common.activitys.CommIntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CartActivityTest {

    @Test
    public void cartButtonOfTheMainScreenOpensTheCartPageAndBringsItBackFromAnotherPage() throws Exception {
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(CommIntroActivity.class));
        assertTrue(driver.runUntil(() -> driver.top() instanceof ShoppingMainActivity, 10000));
        driver.run(1000);

        driver.click("btn_cart");
        driver.run(600);
        assertTrue(driver.top() instanceof CartActivity);
        WebView web = (WebView) driver.top().findViewById(R.id.webview);
        String cart = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Order/Cart.aspx";
        assertTrue(web.getUrl(), web.getUrl().startsWith(cart + "?referer_page_no="));

        // the cart page links to an item; the cart button then brings the cart page back
        String item = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Event/Event.aspx?eventno=9";
        // Passing the address through the web view client first lets the activity's own URL
        // handling see it, as a link tap would, before the page is loaded directly.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, item);
        web.loadUrl(item);
        driver.run(200);
        driver.click("btnCart");
        driver.run(200);
        List<String> pages = WebEngineShadow.pages(web);
        // The three pages are the first cart load, the event page, and the cart page reloaded by
        // btnCart.
        assertEquals(3, pages.size());
        assertTrue(pages.get(2).startsWith(cart + "?referer_page_no="));
    }
}
