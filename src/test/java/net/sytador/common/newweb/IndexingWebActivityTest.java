/*
 * A Robolectric test opens IndexingWebActivity with an ACTION_VIEW intent carrying a site goods
 * link, as another app would. It checks that the activity stays on top and that its WebView last
 * loaded that link with a referer_page_no parameter added.
 */
package net.sytador.common.newweb;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import net.sytador.common.AppDriver;
import net.sytador.common.CommApplication;
import net.sytador.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IndexingWebActivityTest {

    @Test
    public void linkOpenedFromOutsideLoadsThatPage() throws Exception {
        // a link to the site that another app (a search result) opens
        String link = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Goods/Goods.aspx?goodscode=1004";
        Intent view = AppDriver.intentFor(IndexingWebActivity.class).setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
        AppDriver driver = AppDriver.launch(view);
        driver.run(300);

        assertTrue(driver.top() instanceof IndexingWebActivity);
        String loaded = shadowOf((WebView) driver.top().findViewById(R.id.webview)).getLastLoadedUrl();
        // The check uses a prefix because the screen chooses the referer value. The link already
        // has a query string, so the added parameter begins with "&".
        assertTrue(loaded, loaded.startsWith(link + "&referer_page_no="));
    }
}
