/*
 * Drives the goods page's option drawer in a Robolectric run. The web activity opens the page, and
 * the test plays the page's side of the bridge, answering the app's scripts with data fetched over
 * HTTP from the same address. It then opens the drawer, picks an option, and checks the drawer's
 * count and summary. lastScript reads what the app evaluated in the WebView, so each answer
 * follows the script it replies to. The ids 97, 94 and 95 pair each reply with the script that
 * carries the same id.
 */
package net.sytador.common.views.option;

import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import net.sytador.common.AppDriver;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.WebEngineShadow;
import net.sytador.common.newweb.ShoppingWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class OptionDrawerTest {

    /** What the site's page at this address hands the app. */
    private static String pageData(String url) throws Exception {
        // A plain GET with default settings; getInputStream throws on an error status, so a bad
        // answer fails the test here.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream, which the > 0 test stops on.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // Decodes as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        }
    }

    private static String lastScript(WebView web, String part) {
        List<String> scripts = WebEngineShadow.scripts(web);
        // Walks from newest to oldest, so the most recent matching script wins; returns null when
        // none contains part, which the callers assert against.
        for (int i = scripts.size() - 1; i >= 0; i--) {
            if (scripts.get(i).contains(part)) {
                return scripts.get(i);
            }
        }
        return null;
    }

    /** Taps the shown row of a list that has this text. */
    private static void tapRow(AppDriver driver, String text) {
        TextView row = (TextView) driver.find(text);
        // The row must be a direct child of the ListView for this cast to hold.
        ListView list = (ListView) row.getParent();
        // performItemClick takes the adapter position, which getPositionForView maps from the
        // on-screen child.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    @Test
    public void drawerShowsTheItemsOptionsFromTheServerAndCountsTheChosenOne() throws Exception {
        String url = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Goods/Goods.aspx?goodscode=1012";
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(ShoppingWebActivity.class).putExtra("url", url));
        driver.run(600);
        WebView web = (WebView) driver.top().findViewById(R.id.webview);

        // the app asked the goods page for its options; the page answers with its data
        assertTrue(lastScript(web, "returnResult(97,") != null);
        driver.callPageBridge("goodscode=1012", "sytador_return", "returnResult", 97, pageData(web.getUrl()));
        // the page's buy button opens the drawer
        driver.callPageBridge("goodscode=1012", "sytador", "showOptionView");
        driver.run(300);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Color"));

        driver.click("Color");
        driver.run(200);
        assertTrue(driver.visibleTexts().contains("Black") && driver.visibleTexts().contains("White"));
        tapRow(driver, "White");
        driver.run(200);

        // the app adds the chosen option to the page's list; the page adds it and is asked for its list
        String add = lastScript(web, "AddMultiOptionFromApp(");
        // Finds the chosen option's code in the form goods code, O and digits, dash and digits,
        // for example 1012-O3-1; group() later sends it back as sel_no.
        Matcher chosen = Pattern.compile("1012-O\\d+-\\d+").matcher(add);
        assertTrue(add, chosen.find());
        driver.callPageBridge("goodscode=1012", "sytador_return", "returnResultForBool", 94, true);
        driver.run(200);
        assertTrue(lastScript(web, "returnResult(95,") != null);
        // The list is the same page address with the chosen option and quantity 1 appended.
        driver.callPageBridge("goodscode=1012", "sytador_return", "returnResult", 95,
                pageData(web.getUrl() + "&sel_no=" + chosen.group() + "&qty=1"));
        driver.run(200);

        // Builds the expected text from the app's own resource with count 1, so it matches in any
        // locale; on failure the message lists every visible text.
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains(driver.top().getString(R.string.option_selected_count, 1)));
        assertTrue(driver.visibleTexts().contains("Color: White"));
    }
}
