package net.sytador.common.shopping.search.activity;

import com.google.gson.JsonObject;

import net.sytador.common.AppDriver;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.shopping.search.SearchInfo;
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
        SearchInfo search = new SearchInfo("4", "Living");
        search.setCategoryCode("100000006", "Food");
        search.setSearchInput("nothing like this");
        search.setImageUrl(CommApplication.sApplicationInfo.getImageDomainUrl() + "/image_search_temp/none.jpg");
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(ImageSearchResultActivity.class).putExtra(SearchInfo.KEY_SEARCH_INFO, search));

        // the searched keyword stays on top, with the message and the best sellers (a contents pack)
        String message = RuntimeEnvironment.getApplication().getString(R.string.total_no_result, "nothing like this");
        String bestSellers = RuntimeEnvironment.getApplication().getString(R.string.shopping_best,
                RuntimeEnvironment.getApplication().getString(R.string.app_name));
        driver.await(() -> driver.visibleTexts().containsAll(Arrays.asList("nothing like this", message, bestSellers)), 20000);
        List<JsonObject> goods = ShopStubServer.start().getCatalogue().items();
        driver.awaitInRealTime(() -> goods.stream().anyMatch(item -> driver.visibleTexts().contains(item.get("name").getAsString())), 60);
    }
}
