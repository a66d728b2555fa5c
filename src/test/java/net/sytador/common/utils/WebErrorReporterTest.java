/*
 * Covers reporting of a web page that fails to load. Two public helpers are shared with the trace
 * path test. failPage pushes a page into the web activity and has its client receive a connection
 * error. report searches the error logs the stub server kept for a report on that page. The test
 * counts the kept logs before launching, so reports from earlier tests are skipped. It then checks
 * the report's title, message and error code lines.
 */
package net.sytador.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.JsonObject;

import net.sytador.common.AppDriver;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.CommIntroActivity;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.stub.SdkApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class WebErrorReporterTest {

    /**
     * The first error report about the page that the server kept after the given count, without
     * a network diagnosis (the one the screen sends at once), or null.
     */
    public static JsonObject report(int keptBefore, String failingUrl, boolean withDiagnosis) {
        // Logs are scanned in the order they were kept, starting at keptBefore, and the first
        // match wins.
        List<JsonObject> reports = SdkApi.logs("SetAppErrorLog");
        for (int i = keptBefore; i < reports.size(); i++) {
            String detail = reports.get(i).get("detail").getAsString();
            // The URL is matched between "\n FailingUrl :" and a newline, so an address that is
            // only a prefix of another does not match. withDiagnosis false picks a report without
            // "Network diagnosis", and true picks one with it.
            if (detail.contains("\n FailingUrl :" + failingUrl + "\n") && detail.contains("Network diagnosis") == withDiagnosis) {
                return reports.get(i);
            }
        }
        return null;
    }

    /** Opens a pushed page and has the web engine report that it could not connect. */
    public static String failPage(AppDriver driver, String path) {
        assertTrue(driver.runUntil(() -> driver.top() instanceof ShoppingWebActivity, 15000));
        // 500 ms lets the page start loading before its address is read.
        driver.run(500);
        WebView web = (WebView) driver.top().findViewById(R.id.webview);
        String loaded = AppDriver.pageUrl(web);
        assertTrue(loaded, loaded.contains(path));
        // The four-argument onReceivedError is called directly on the client registered with the
        // WebView. The loaded address is passed, so the report names the page's full URL.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", loaded);
        driver.run(200);
        return loaded;
    }

    @Test
    public void failedPageIsReportedToTheServerWithTheErrorAndItsAddress() throws Exception {
        String path = "/gmkt.inc/Goods/Goods.aspx?goodscode=1004";
        // The count is taken before launch, so that report() only looks at logs kept by this test.
        int before = SdkApi.logs("SetAppErrorLog").size();
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(CommIntroActivity.class)
                .putExtra("pushUrl", CommApplication.sApplicationInfo.getWebSiteUrl() + path));
        String failed = failPage(driver, path);
        // The screen must also show the connection failure message to the user.
        assertTrue(driver.visibleTexts().contains(driver.top().getString(R.string.network_connection_fail)));

        assertTrue(driver.runUntil(() -> report(before, failed, false) != null, 5000));
        JsonObject report = report(before, failed, false);
        assertEquals("WebErrorReporter", report.get("title").getAsString());
        assertEquals("WebErrorReporter : net::ERR_CONNECTION_REFUSED", report.get("message").getAsString());
        String detail = report.get("detail").getAsString();
        assertTrue(detail, detail.contains("\n Error Code :" + WebViewClient.ERROR_CONNECT
                + "\n Error Code Detail :ERROR_CONNECT : Failed to connect to the server\n"));
    }
}
