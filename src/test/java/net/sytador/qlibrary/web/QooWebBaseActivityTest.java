/*
 * Opens the site's pages in the shopping web activity and plays the page's side of its JavaScript
 * bridge through callPageBridge, then checks what the app does in reply. One test covers a header
 * button the page sets up. The other covers a goods code the page returns being used to open the
 * detail page. openPage launches the activity with the address as its url extra and runs it so the
 * page has loaded before any bridge call.
 */
package net.sytador.qlibrary.web;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import net.sytador.common.AppDriver;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.WebEngineShadow;
import net.sytador.common.newweb.ShoppingWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class QooWebBaseActivityTest {

    private static AppDriver openPage(String path) throws Exception {
        String url = CommApplication.sApplicationInfo.getWebSiteUrl() + path;
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(ShoppingWebActivity.class).putExtra("url", url));
        driver.run(600);
        return driver;
    }

    @Test
    public void headerButtonThePageSetsUpRunsThePagesFunction() throws Exception {
        AppDriver driver = openPage("/gmkt.inc/Mobile/Order/Cart.aspx");
        WebView web = (WebView) driver.top().findViewById(R.id.webview);

        // The page gives the button's label and the name of its JavaScript function;
        // showRightButton must follow before the button can be clicked.
        driver.callPageBridge("Cart.aspx", "sytador", "initRightButton", "Edit", "editCartList");
        driver.callPageBridge("Cart.aspx", "sytador", "showRightButton", true);
        driver.click("Edit");

        // The click is seen as the exact javascript: URL the app evaluated, the function name from
        // initRightButton followed by ().
        assertTrue(WebEngineShadow.scripts(web).contains("javascript:editCartList()"));
    }

    @Test
    public void goodsCodeThePageHandsBackOpensTheItemsDetailFromTheDetailButton() throws Exception {
        AppDriver driver = openPage("/gmkt.inc/Goods/Goods.aspx?goodscode=1005");
        WebView web = (WebView) driver.top().findViewById(R.id.webview);
        // the app asked the goods page for its goods code
        assertTrue(WebEngineShadow.scripts(web).stream().anyMatch(s -> s.contains("$('#gd_no').val()") && s.contains("sytador_return.returnResult(100,")));

        // The id 100 matches the one in the script the app evaluated above, so the app takes 1005
        // as this page's goods code.
        driver.callPageBridge("goodscode=1005", "sytador_return", "returnResult", 100, "1005");
        driver.callPageBridge("goodscode=1005", "sytador", "showTopButton", true);
        driver.click("mini_detail_btn");
        driver.run(300);

        WebView detail = (WebView) driver.top().findViewById(R.id.webview);
        // A new activity with its own WebView is on top, rather than the first page navigating.
        assertTrue(detail != web);
        String url = shadowOf(detail).getLastLoadedUrl();
        // Only the prefix is checked: gd_no carries the returned code, and whatever follows the &
        // may vary.
        assertTrue(url, url.startsWith(CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Goods/GoodsDetailOriginal.aspx?gd_no=1005&"));
    }
}
