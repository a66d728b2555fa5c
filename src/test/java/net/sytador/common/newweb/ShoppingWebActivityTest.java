/*
 * Robolectric tests of ShoppingWebActivity on a 360x640 dp screen. A push URL given to the intro
 * screen opens the goods page with tracking and language parameters, and the header takes the
 * title the page sends. A load error shows an error view whose button reloads the same page. Back
 * returns to the previous page inside the WebView, and home leaves the main screen as the only
 * activity. Back with no earlier page leaves for the main screen. Two helpers give the site root
 * and the top screen's WebView.
 */
package net.sytador.common.newweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.sytador.common.AppDriver;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.WebEngineShadow;
import net.sytador.common.activitys.CommIntroActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.stub.Catalogue;
import net.sytador.stub.ShopStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ShoppingWebActivityTest {

    private static String site() {
        return CommApplication.sApplicationInfo.getWebSiteUrl();
    }

    private static WebView web(AppDriver driver) {
        // Reads whatever activity is on top now, so it only works while a ShoppingWebActivity is
        // in front.
        return (WebView) driver.top().findViewById(R.id.webview);
    }

    @Test
    public void pushedGoodsPageLoadsUnderTheHeaderWithTheTitleThePageGives() throws Exception {
        String url = site() + "/gmkt.inc/Goods/Goods.aspx?goodscode=1001";
        // The intro screen passes pushUrl on, so the test waits until a web screen is on top.
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(CommIntroActivity.class).putExtra("pushUrl", url));
        assertTrue(driver.runUntil(() -> driver.top() instanceof ShoppingWebActivity, 10000));
        driver.run(500);

        // the goods page, with the tracking parameters and the language the screen adds
        String loaded = shadowOf(web(driver)).getLastLoadedUrl();
        // The screen appends its parameters to the pushed URL; the pushed URL already has a query,
        // so they join with "&".
        assertTrue(loaded, loaded.startsWith(url + "&referer_page_no="));
        assertTrue(loaded, loaded.contains("&flowpath_page_no=") && loaded.contains("&__langcd="));

        // the goods page names its shop in the header
        Catalogue catalogue = ShopStubServer.start().getCatalogue();
        // The item's shop id is looked up in the catalogue's shops list to get the name the page
        // would send.
        String shop = catalogue.find("shops", catalogue.item("1001").get("shop").getAsString()).get("name").getAsString();
        // The bridge call is addressed to the page whose URL contains goodscode=1001.
        driver.callPageBridge("goodscode=1001", "sytador", "initTitle", shop);
        driver.run(200);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains(shop));

        // header on top, the bottom menu at the bottom, the page between them (a WebView has no
        // size here)
        View header = driver.top().findViewById(R.id.header_layout);
        View bottom = driver.top().findViewById(R.id.bottom_layout);
        View screen = (View) bottom.getParent();
        assertEquals(0, header.getTop());
        assertEquals(screen.getHeight(), bottom.getBottom());
        // The gap between the header and the bottom menu must exceed half the screen. For a
        // 1280-pixel screen with the menu starting at 1180, the header must end above 540.
        assertTrue(header.getHeight() > 0 && bottom.getHeight() > 0 && header.getBottom() < bottom.getTop() - screen.getHeight() / 2);
        assertTrue(driver.find("btnCart") != null && driver.find("btnBack") != null);
    }

    @Test
    public void failedPageShowsTheErrorViewWhoseButtonLoadsThePageAgain() throws Exception {
        String url = site() + "/gmkt.inc/Mobile/Special/Showroom.aspx";
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(ShoppingWebActivity.class).putExtra("url", url));
        driver.run(500);
        WebView web = web(driver);
        String loaded = shadowOf(web).getLastLoadedUrl();

        // Stands for a failed DNS lookup on the page just loaded, reported through the screen's
        // own client.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", loaded);
        driver.run(200);
        String failText = driver.top().getString(R.string.network_connection_fail);
        assertTrue(driver.visibleTexts().contains(failText));

        // The refresh button is found by its visible text.
        driver.click(driver.top().getString(R.string.tab_here_to_refresh));
        driver.run(200);
        assertFalse(driver.visibleTexts().contains(failText));
        List<String> pages = WebEngineShadow.pages(web);
        // Two recorded loads with the same URL: the original load and the reload.
        assertEquals(2, pages.size());
        assertEquals(pages.get(0), pages.get(1));
    }

    @Test
    public void backShowsThePageBeforeAndHomeReturnsToTheMainScreen() throws Exception {
        String url = site() + "/gmkt.inc/Goods/Goods.aspx?goodscode=1002";
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(CommIntroActivity.class).putExtra("pushUrl", url));
        assertTrue(driver.runUntil(() -> driver.top() instanceof ShoppingWebActivity, 10000));
        driver.run(600);
        WebView web = web(driver);
        String first = web.getUrl();

        // the page follows a link that the app leaves to the page
        String link = site() + "/gmkt.inc/Mobile/Event/Event.aspx?eventno=7";
        WebViewClient client = shadowOf(web).getWebViewClient();
        // False means the app leaves the link to the WebView. The shadow WebView does not navigate
        // on its own, so the test loads the link itself.
        assertFalse(client.shouldOverrideUrlLoading(web, link));
        web.loadUrl(link);
        driver.run(200);

        driver.click("btnBack");
        driver.run(200);
        assertTrue(driver.top() instanceof ShoppingWebActivity);
        // Back stayed in the same screen and went to the page before, not to the previous
        // activity.
        assertEquals(first, web.getUrl());

        driver.click("btn_home");
        driver.run(200);
        assertTrue(driver.top() instanceof ShoppingMainActivity);
        // Home clears the stack down to the main screen alone.
        assertEquals(1, driver.activities().size());
    }

    @Test
    public void backWithoutAPageBeforeLeavesTheScreen() throws Exception {
        String url = site() + "/gmkt.inc/Goods/Goods.aspx?goodscode=1003";
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(CommIntroActivity.class).putExtra("pushUrl", url));
        assertTrue(driver.runUntil(() -> driver.top() instanceof ShoppingWebActivity, 10000));
        driver.run(600);

        // Called directly while only the pushed page is in the WebView's history.
        driver.top().onBackPressed();
        driver.run(200);
        assertTrue(driver.top() instanceof ShoppingMainActivity);
    }
}
