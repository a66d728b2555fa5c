/*
 * Tests the image search results screen reached in two ways: launched directly with a SearchInfo
 * whose keyword no goods hold, and reached through the style page's bridge call. The first test
 * expects the keyword, the no-result message, the best-sellers title and at least one catalogue
 * name. The second taps a middle category and expects its code as the third level of the intent's
 * SearchInfo with one goods row left, then opens that item's web page. itemRows counts only
 * adapter positions of the ITEM view type.
 */
package net.sytador.common.shopping.search.activity;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;

import net.sytador.common.AppDriver;
import net.sytador.common.CommApplication;
import net.sytador.common.CommConstants;
import net.sytador.common.R;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.ShoppingTalkActivityTest;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.adapter.ImageSearchResultAdapter;
import net.sytador.stub.ShopStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSearchResultActivityTest {

    @Test
    public void aSearchWithoutGoodsSaysSoAndShowsTheBestSellers() throws Exception {
        // The search carries group "4", the food category, a keyword that matches nothing, and an
        // image URL built on the app's image domain.
        SearchInfo search = new SearchInfo("4", "Living");
        search.setCategoryCode("100000006", "Food");
        search.setSearchInput("nothing like this");
        search.setImageUrl(CommApplication.sApplicationInfo.getImageDomainUrl() + "/image_search_temp/none.jpg");
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(ImageSearchResultActivity.class).putExtra(SearchInfo.KEY_SEARCH_INFO, search));

        // the searched keyword stays on top, with the message and the best sellers (a contents pack)
        String message = RuntimeEnvironment.getApplication().getString(R.string.total_no_result, "nothing like this");
        // The shopping_best string is formatted with the app name, so the expected title is built
        // from resources and not written out.
        String bestSellers = RuntimeEnvironment.getApplication().getString(R.string.shopping_best,
                RuntimeEnvironment.getApplication().getString(R.string.app_name));
        driver.await(() -> driver.visibleTexts().containsAll(Arrays.asList("nothing like this", message, bestSellers)), 20000);
        List<JsonObject> goods = ShopStubServer.start().getCatalogue().items();
        // Any single catalogue name on screen is enough, because the best sellers need not include
        // every item.
        driver.awaitInRealTime(() -> goods.stream().anyMatch(item -> driver.visibleTexts().contains(item.get("name").getAsString())), 60);
    }

    @Test
    public void styleImageResultsOfACategoryGoDownToASubCategorysGoods() throws Exception {
        AppDriver driver = ShoppingTalkActivityTest.styleTabFromStart();
        // the style page searches its image in the food category (group 4)
        String image = CommApplication.sApplicationInfo.getWebSiteUrl() + "/upload/style.jpg";
        driver.callPageBridge(CommConstants.LinkUrlConstants.STYLE_HOME_SITE_URL, "sytador", "startImageSearch", image, "4", "100000006", "", "");
        // The label holds the middle category's name with its goods count in parentheses.
        driver.await(() -> driver.top() instanceof ImageSearchResultActivity && driver.find("Drinks (1)") != null, 10000);

        // the middle category "Drinks" holds only the green tea (1019)
        driver.click("Drinks (1)");
        // Index 2 of getCategoryCode is the third level of the code, so the tap must have set it
        // to the Drinks code. The row count confirms that only one goods row remains.
        driver.await(() -> "200000061".equals(((SearchInfo) driver.top().getIntent()
                .getParcelableExtra(SearchInfo.KEY_SEARCH_INFO)).getCategoryCode()[2]) && itemRows(driver) == 1, 10000);
        driver.click("image_search_img");
        driver.await(() -> driver.top() instanceof ShoppingWebActivity, 2000);
        assertTrue(driver.top().getIntent().getStringExtra("url").endsWith("goodscode=1019"));
    }

    /** The goods rows of the shown image results. */
    private static int itemRows(AppDriver driver) {
        RecyclerView list = driver.top().findViewById(R.id.image_search_recycler);
        int rows = 0;
        // The null check makes the count 0 while the top activity has no such list, so the helper
        // can run inside wait conditions. For example, a header, a category row and one item give
        // 1.
        for (int i = 0; list != null && i < list.getAdapter().getItemCount(); i++) {
            rows += list.getAdapter().getItemViewType(i) == ImageSearchResultAdapter.ViewType.ITEM ? 1 : 0;
        }
        return rows;
    }
}
