package net.sytador.common.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import net.sytador.common.AppDriver;
import net.sytador.common.R;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.stub.ShopStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommIntroActivityTest {

    @Test
    public void startOpensTheMainScreenWithTheServersSearchBoxKeyword() throws Exception {
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(CommIntroActivity.class));

        assertTrue(driver.runUntil(() -> driver.top() instanceof ShoppingMainActivity, 5000));
        assertTrue(driver.activities().size() == 1);
        // the header's search box shows a keyword of the contents pack the server computed
        EditText search = (EditText) driver.top().findViewById(R.id.search_input_edit);
        assertTrue(driver.runUntil(() -> search.getText().length() > 0, 5000));
        assertTrue(ShopStubServer.start().getCatalogue().strings("hotKeywords").contains(search.getText().toString()));
        assertTrue(ShopStubServer.start().getRequests().contains("GetContentsVersion"));
    }

    @Test
    public void pushUrlIsHandedOnToTheMainScreenWhichOpensThePage() throws Exception {
        String url = "http://127.0.0.1:18080/gmkt.inc/Goods/Goods.aspx?goodscode=1001";
        Intent intent = AppDriver.intentFor(CommIntroActivity.class).putExtra("pushUrl", url);
        AppDriver driver = AppDriver.launch(intent);

        assertTrue(driver.runUntil(() -> driver.top() instanceof ShoppingWebActivity, 5000));
        ShoppingMainActivity main = (ShoppingMainActivity) driver.activities().get(0);
        assertEquals(url, main.getIntent().getStringExtra("pushUrl"));
        assertEquals(url, driver.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void launchCountRisesAtTheIntroAndFallsBackAfterFiveSecondsOfMain() throws Exception {
        PreferenceManager prefs = PreferenceManager.getInstance(RuntimeEnvironment.getApplication());
        int before = prefs.getExcuteCount(RuntimeEnvironment.getApplication());
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(CommIntroActivity.class));

        assertTrue(driver.runUntil(() -> prefs.getExcuteCount(RuntimeEnvironment.getApplication()) == before + 1, 2000));
        assertTrue(driver.runUntil(() -> driver.top() instanceof ShoppingMainActivity, 5000));
        assertTrue(driver.runUntil(() -> prefs.getExcuteCount(RuntimeEnvironment.getApplication()) == before, 7000));
    }
}
