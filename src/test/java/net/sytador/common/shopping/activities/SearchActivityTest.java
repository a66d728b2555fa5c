/*
 * Robolectric tests drive the app from its intro through the main screen's header into the search
 * screen, then check what that screen lists and where a submitted keyword goes. Each test first
 * seeds the saved history through PreferenceManager and sets the WiFi state through the
 * ConnectivityManager shadow. Only then does it call openSearchFromMainHeader, so both are in
 * place before the search screen opens. Expected hot keywords and the request names sent are read
 * from the shop server's catalogue and request log rather than written into the tests.
 */
package net.sytador.common.shopping.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.sytador.common.AppDriver;
import net.sytador.common.R;
import net.sytador.common.activitys.CommIntroActivity;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.stub.ShopStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SearchActivityTest {

    /** The phone is on WiFi, where the search screen asks the server for suggestions. */
    private static void onWifi() {
        // The WiFi entry is replaced by one whose arguments are detailed state CONNECTED, type
        // WIFI, subtype 0, available true and state CONNECTED.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The phone is off WiFi, where the search screen matches only the history. */
    private static void offWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Putting null removes the WiFi entry, so asking for the WiFi network's info gives null
        // instead of a disconnected entry.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
    }

    /**
     * Walks intro, main screen and search screen in turn, waiting up to 30 s and then 2 s of
     * driver time. Either wait returning false fails the test here, not later in a cast.
     */
    private static AppDriver openSearchFromMainHeader() throws Exception {
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(CommIntroActivity.class));
        assertTrue(driver.runUntil(() -> driver.top() instanceof ShoppingMainActivity, 30000));
        // the home is looked at for a while (its launch count goes back after 5 s)
        driver.run(5000);
        // The search screen uses the same id name for its field, so the wait below also needs the
        // instanceof check to know the screen has changed.
        driver.touch("search_input_edit");
        // the search screen sets its field up once it has faded in (the field then has focus)
        assertTrue(driver.runUntil(() -> driver.top() instanceof SearchActivity && driver.find("search_input_edit").isFocused(), 2000));
        return driver;
    }

    /**
     * The lookup runs on whichever activity is on top, so callers use it only after
     * openSearchFromMainHeader has returned.
     */
    private static EditText input(AppDriver driver) {
        return (EditText) driver.find("search_input_edit");
    }

    @Test
    public void headerOpensSearchShowingHistoryHotKeywordsAndTypedSuggestions() throws Exception {
        // Seeds a single history entry before launch, so it is the one the history check below
        // expects.
        PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setSearchKeyword("ear warmers");
        onWifi();
        AppDriver driver = openSearchFromMainHeader();

        // The expected hot keywords come from the shop server's catalogue, so this test follows
        // any change to that list.
        List<String> hot = ShopStubServer.start().getCatalogue().strings("hotKeywords");
        assertTrue(driver.runUntil(() -> driver.visibleTexts().containsAll(hot), 5000));
        // the pack of the assets may be followed by the server's newer one
        driver.run(2000);
        // visibleTexts keeps screen order, which the indexOf + 1 check on the next lines relies
        // on.
        List<String> texts = driver.visibleTexts();
        assertTrue(texts.contains("Recent searches") && texts.contains("Hot keywords"));
        // the latest search comes first in the history section
        assertEquals("ear warmers", texts.get(texts.indexOf("Recent searches") + 1));

        // setText runs the field's text watchers as typing would, which starts the suggestion
        // lookup.
        input(driver).setText("ear");
        // the server's keywords for "ear" and the matching history entry
        assertTrue(driver.runUntil(() -> driver.visibleTexts().contains("Wireless earbuds"), 10000));
        texts = driver.visibleTexts();
        assertTrue(texts.contains("earbuds") && texts.contains("ear warmers"));
        assertFalse(texts.contains("Hot keywords"));
        // getRequests holds the names of the requests the server received; this one shows the
        // autocomplete call went out.
        assertTrue(ShopStubServer.start().getRequests().contains("ACKeywordSearch"));
    }

    @Test
    public void submittedKeywordGoesBackToTheMainScreenWhichOpensTheResults() throws Exception {
        AppDriver driver = openSearchFromMainHeader();
        // The padded input and the plain "linen" expected in the results intent show the keyword
        // is trimmed before it is passed on and saved.
        input(driver).setText("  linen ");
        driver.click("search_button");

        assertTrue(driver.runUntil(() -> driver.top() instanceof SearchTotalActivity, 3000));
        // Exactly two activities: the main screen stays below the results and the search screen is
        // no longer in the stack.
        assertEquals(2, driver.activities().size());
        assertTrue(driver.activities().get(0) instanceof ShoppingMainActivity);
        assertEquals("linen", driver.top().getIntent().getStringExtra("keyword"));
        String history = PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).getSearchKeyword();
        // The history is a comma-joined string with the newest entry last, as the endsWith check
        // expects. It may also be "linen" alone when nothing was saved before.
        assertTrue(history.endsWith(",linen") || history.equals("linen"));
    }

    @Test
    public void blankInputWithoutHintSearchesNothingAndStays() throws Exception {
        AppDriver driver = openSearchFromMainHeader();
        // The history is read before the blank submit, so the check afterwards shows that nothing
        // was added.
        String history = PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).getSearchKeyword();
        input(driver).setText("   ");
        driver.click("search_button");
        // A fixed run, since nothing is expected to happen and there is no condition to wait for.
        driver.run(500);

        assertTrue(driver.top() instanceof SearchActivity);
        assertEquals(history, PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).getSearchKeyword());
    }

    @Test
    public void offWifiTypingShowsOnlyMatchingHistoryWithoutAskingTheServer() throws Exception {
        PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setSearchKeyword("walnut bowl");
        offWifi();
        AppDriver driver = openSearchFromMainHeader();
        assertTrue(driver.runUntil(() -> driver.visibleTexts().contains("Hot keywords"), 5000));
        driver.run(2000);
        // Counted after the screen has settled, so requests made while it opened are left out and
        // the later comparison only covers typing.
        int asked = count(ShopStubServer.start().getRequests(), "ACKeywordSearch");

        input(driver).setText("walnut");
        driver.run(1000);
        assertTrue(driver.visibleTexts().contains("walnut bowl"));
        assertFalse(driver.visibleTexts().contains("Hot keywords"));
        assertEquals(asked, count(ShopStubServer.start().getRequests(), "ACKeywordSearch"));
    }

    @Test
    public void typedDollarSignMatchesItsHistoryEntry() throws Exception {
        PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setSearchKeyword("$5 gift card");
        offWifi();
        AppDriver driver = openSearchFromMainHeader();

        input(driver).setText("$5");
        driver.run(1000);
        // Fails the test if typing the sign takes the app off the search screen.
        assertTrue(driver.top() instanceof SearchActivity);
        assertTrue(driver.visibleTexts().contains("$5 gift card"));
    }

    @Test
    public void suggestionRowsScrolledIntoViewShowTheirOwnEntries() throws Exception {
        // Thirty separate saves of "walnut 1" to "walnut 30", all matching "walnut", so the
        // suggestion list is longer than the screen.
        for (int i = 1; i <= 30; i++) {
            PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setSearchKeyword("walnut " + i);
        }
        offWifi();
        AppDriver driver = openSearchFromMainHeader();
        input(driver).setText("walnut");
        driver.run(1000);

        // scrolled in small steps, as a finger does, so rows leaving the top come back lower down
        ListView list = (ListView) driver.find("search_result_list");
        for (int i = 0; i < 20; i++) {
            // Twenty steps of 60 px scroll 1200 px in all, with 50 ms of run after each step so
            // the list can rebind rows between steps.
            list.scrollListBy(60);
            driver.run(50);
        }
        // Proves the list really moved. Otherwise the loop below would only check the first rows,
        // which are bound before any recycling.
        assertTrue(list.getFirstVisiblePosition() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.search_result_text);
            // Child i must show the item at firstVisible + i. A recycled row that kept its old
            // text fails here.
            assertEquals(list.getItemAtPosition(list.getFirstVisiblePosition() + i), row.getText().toString());
        }
    }

    /**
     * Counts exact matches. It is used to compare request totals before and after typing.
     */
    private static int count(List<String> list, String value) {
        int n = 0;
        for (String s : list) {
            if (s.equals(value)) {
                n++;
            }
        }
        return n;
    }
}
