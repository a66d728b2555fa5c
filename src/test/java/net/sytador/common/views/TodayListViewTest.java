/*
 * Opens the qbox, then its history drawer and its viewed-goods view. It answers the page bridge's
 * call with a list of viewed goods built from the stub catalogue and the local Open API. The list
 * view must show three rows, with goods 1007 at position 1, and the screen must show 1007's price
 * formatted by PriceUtils. openApi and viewedList are public so that other tests can build the
 * same answers.
 */
package net.sytador.common.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.sytador.common.AppDriver;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.TodaysViewData;
import net.sytador.common.shopping.qbox.QboxActivity;
import net.sytador.common.utils.PriceUtils;
import net.sytador.stub.ShopStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class TodayListViewTest {

    /** The "d" of the local shop server's answer to an Open API request. */
    public static JsonElement openApi(String method, JsonObject params) throws Exception {
        // The address is the Open API base, a slash, the method name and the API key as a query.
        // setDoOutput(true) makes HttpURLConnection send the JSON params as a POST body.
        HttpURLConnection c = (HttpURLConnection) new URL(CommApplication.sApplicationInfo.getOpenApiUrl()
                + "/" + method + "?key=" + CommApplication.sApplicationInfo.getApiKey()).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(params.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The "\\A" delimiter makes next() return the whole body. Only the answer's "d" member is
        // returned.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(s.next()).getAsJsonObject().get("d");
        }
    }

    /** The holder page's list of viewed goods (getTodaysViewGoodsList()), latest first. */
    public static String viewedList(String... codes) throws Exception {
        // Each code becomes one row whose price comes from the catalogue. The rows keep the order
        // of the arguments, so the first code is the latest.
        JsonArray list = new JsonArray();
        for (String code : codes) {
            JsonObject item = ShopStubServer.start().getCatalogue().item(code);
            JsonObject goods = new JsonObject();
            goods.addProperty("gd_no", code);
            JsonObject row = new JsonObject();
            row.addProperty("gd_no", code);
            row.addProperty("sell_price", item.get("price").getAsString());
            // The image address is the "ImgS" of the first entry in GetAdditionalImgURL's array.
            // An empty array makes get(0) throw.
            row.addProperty("gd_image", openApi("GetAdditionalImgURL", goods).getAsJsonArray().get(0).getAsJsonObject().get("ImgS").getAsString());
            row.addProperty("adult_yn", "N");
            list.add(row);
        }
        JsonObject data = new JsonObject();
        // item_count is sent as a string equal to the number of codes given.
        data.addProperty("item_count", Integer.toString(codes.length));
        data.add("item_list", list);
        return data.toString();
    }

    @Test
    public void viewedGoodsAppearInTheRecentlyViewedDrawerOfTheQbox() throws Exception {
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(QboxActivity.class));
        driver.run(500);
        driver.click("btnHistory");
        // Up to five frames are drawn so the history drawer can open before its view is clicked.
        for (int i = 0; i < 5; i++) {
            driver.drawFrame();
        }
        driver.click("view_text");
        // the goods page viewed last (1007) is first in the holder page's list
        driver.callPageBridge("AppViewToday", "sytador_return", "returnResult", 98, viewedList("1007", "1003"));

        ListView list = driver.top().findViewById(R.id.listView);
        // Two goods give an adapter count of 3, so goods rows begin at position 1. The first of
        // them must be 1007.
        assertTrue(driver.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 3000));
        assertEquals("1007", ((TodaysViewData.TodaysViewItem) list.getAdapter().getItem(1)).getGd_no());
        double price = ShopStubServer.start().getCatalogue().item("1007").get("price").getAsDouble();
        // The expected text is built with the same PriceUtils call, so the check does not depend
        // on the currency format.
        assertTrue(driver.visibleTexts().contains(PriceUtils.getCurrencyPrice(RuntimeEnvironment.getApplication(), price)));
    }
}
