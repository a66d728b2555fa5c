/*
 * Two Robolectric tests of the popup web screen. Opened directly, its header names the app until
 * the page's bridge sends initTitle, and it offers close instead of home; close finishes it and
 * leaves no activity. From the shopping talk screen, the bridge's openPopup opens
 * PopupWebViewActivity only when its third argument is "app_header_type=popup". With an empty
 * third argument the same URL opens in ShoppingWebActivity instead.
 */
package net.sytador.common.newweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.sytador.common.AppDriver;
import net.sytador.common.CommApplication;
import net.sytador.common.CommConstants;
import net.sytador.common.R;
import net.sytador.common.shopping.activities.ShoppingTalkActivity;
import net.sytador.common.shopping.activities.ShoppingTalkActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PopupWebViewActivityTest {

    @Test
    public void popupPageShowsTheTitleThePageGivesAndCloses() throws Exception {
        // as a web page opens a popup page ("app_header_type=popup")
        String url = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Event/Notice.aspx?app_header_type=popup";
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(PopupWebViewActivity.class).putExtra("url", url));
        driver.run(500);

        // without a title from the page, the popup header names the app, with close instead of home
        assertTrue(driver.visibleTexts().contains(driver.top().getString(R.string.qoo10)));
        assertTrue(driver.find("close_x_btn") != null);
        assertTrue(driver.find("btn_home") == null);

        driver.callPageBridge("Notice.aspx", "sytador", "initTitle", "Delivery notice");
        assertTrue(driver.visibleTexts().contains("Delivery notice"));

        driver.click("close_x_btn");
        // The popup was the only activity, so closing it empties the stack.
        assertTrue(driver.activities().isEmpty());
    }

    @Test
    public void shoppingTalkPageOpensThePopupScreenOnlyForAPopupHeader() throws Exception {
        // Starts the app on the shopping talk screen's style tab, whose page answers to the style
        // home URL.
        AppDriver driver = ShoppingTalkActivityTest.styleTabFromStart();
        String url = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Event/Notice.aspx";

        // The bridge call is addressed to the style home page; its arguments are the URL, an empty
        // string and the header type.
        driver.callPageBridge(CommConstants.LinkUrlConstants.STYLE_HOME_SITE_URL, "sytador", "openPopup", url, "", "app_header_type=popup");
        driver.await(() -> driver.top() instanceof PopupWebViewActivity, 3000);
        assertEquals(url, driver.top().getIntent().getStringExtra("url"));

        // Closing must bring the talk screen back before the second call, so the check below sees
        // a screen opened by that call alone.
        driver.click("close_x_btn");
        driver.await(() -> driver.top() instanceof ShoppingTalkActivity, 3000);
        driver.callPageBridge(CommConstants.LinkUrlConstants.STYLE_HOME_SITE_URL, "sytador", "openPopup", url, "", "");
        driver.await(() -> driver.top() instanceof ShoppingWebActivity, 3000);
        assertEquals(url, driver.top().getIntent().getStringExtra("url"));
    }
}
