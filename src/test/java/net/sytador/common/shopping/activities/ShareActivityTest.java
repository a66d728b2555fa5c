/*
 * Robolectric test that opens a goods page in the app's web screen, invokes the page bridge's
 * showShareDialog as the page script would, and inspects the chooser intent the app sends. It
 * expects three share targets and finds the Weibo one among them. It checks that this target
 * carries the short /s/g1001 address and the item title as extras, then starts it. Finally it
 * checks that the Weibo screen loads a page whose url parameter is that short address.
 */
package net.sytador.common.shopping.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.webkit.WebView;

import net.sytador.common.AppDriver;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.ShareWeiboActivity;
import net.sytador.common.newweb.ShoppingWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ShareActivityTest {

    @Test
    public void pageSharedFromTheGoodsPageOffersTheTargetsWithItsShortAddress() throws Exception {
        String url = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Goods/Goods.aspx?goodscode=1001";
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(ShoppingWebActivity.class).putExtra("url", url));
        driver.run(600);

        driver.callPageBridge("goodscode=1001", "sytador", "showShareDialog", url, "Linen summer dress", "");
        // Starting the chooser leaves the web screen on top, as the assertion after the short run
        // checks.
        assertTrue(driver.runUntil(() -> driver.otherIntents().stream().anyMatch(i -> Intent.ACTION_CHOOSER.equals(i.getAction())), 10000));
        driver.run(200);
        assertTrue(driver.top() instanceof ShoppingWebActivity);

        // the chooser offers the app's own Weibo, QQ and Qtalk screens (no such apps here)
        Intent chooser = driver.otherIntents().get(driver.otherIntents().size() - 1);
        List<Intent> targets = new ArrayList<>();
        // EXTRA_INTENT holds the chooser's main target and EXTRA_INITIAL_INTENTS holds the rest,
        // and together they must make three.
        targets.add((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT));
        for (Parcelable p : chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)) {
            targets.add((Intent) p);
        }
        assertEquals(3, targets.size());
        String shortUrl = CommApplication.sApplicationInfo.getWebSiteUrl() + "/s/g1001";
        Intent weibo = null;
        for (Intent target : targets) {
            // Targets are matched by component class name. If none is ShareWeiboActivity, weibo
            // stays null and the extra checks below fail.
            if (target.getComponent().getClassName().equals(ShareWeiboActivity.class.getName())) {
                weibo = target;
            }
        }
        assertEquals(shortUrl, weibo.getStringExtra("link"));
        assertEquals("Linen summer dress", weibo.getStringExtra("msg"));

        // the user picks Weibo: its share page opens with the short address
        driver.top().startActivity(weibo);
        driver.run(300);
        assertTrue(driver.top() instanceof ShareWeiboActivity);
        // The loaded address is parsed so that only its url query parameter is compared, whatever
        // else the share page's address holds.
        Uri page = Uri.parse(shadowOf((WebView) driver.top().findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(shortUrl, page.getQueryParameter("url"));
        assertTrue(driver.visibleTexts().contains(driver.top().getString(R.string.share_weibo)));
    }
}
