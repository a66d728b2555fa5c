/*
 * Reuses WebErrorReporterTest's helpers to push a goods page and make it fail. It then waits for
 * the later report, the one carrying a network diagnosis. That report's detail must give the URL
 * info with the error code, a diagnosis of the local host and a one-hop trace route.
 */
package net.sytador.common.utils.tracepath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import net.sytador.common.AppDriver;
import net.sytador.common.CommApplication;
import net.sytador.common.activitys.CommIntroActivity;
import net.sytador.common.utils.WebErrorReporterTest;
import net.sytador.stub.SdkApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class TracePathTest {

    @Test
    public void failedPageIsDiagnosedAndTheRouteToItsHostReported() throws Exception {
        // The goods code differs from the one in WebErrorReporterTest, and report() matches on the
        // failing URL, so each test finds only its own reports.
        String path = "/gmkt.inc/Goods/Goods.aspx?goodscode=1005";
        int before = SdkApi.logs("SetAppErrorLog").size();
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(CommIntroActivity.class)
                .putExtra("pushUrl", CommApplication.sApplicationInfo.getWebSiteUrl() + path));
        String failed = WebErrorReporterTest.failPage(driver, path);

        // the diagnosis of the page's host (this machine) follows the error details
        assertTrue(driver.runUntil(() -> WebErrorReporterTest.report(before, failed, true) != null, 20000));
        JsonObject report = WebErrorReporterTest.report(before, failed, true);
        assertEquals("WebErrorReporter : net::ERR_CONNECTION_REFUSED", report.get("message").getAsString());
        String detail = report.get("detail").getAsString();
        // -6 is WebViewClient.ERROR_CONNECT, the code that failPage passes.
        assertTrue(detail, detail.contains("\n[URL Info]\n Error Code :-6\n"));
        assertTrue(detail, detail.contains("\nNetwork diagnosis of 127.0.0.1\n"));
        assertTrue(detail, detail.contains("\nTrace route reached 127.0.0.1 in 1 hop\n"));
    }
}
