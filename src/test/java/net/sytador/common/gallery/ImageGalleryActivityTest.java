/*
 * A Robolectric test launches the gallery for goods number 1014 and derives the expected image
 * count from that item's entry in the stub server's catalogue. It then taps the last thumbnail in
 * the navigation strip. The large pager must move to the same index and show an image whose centre
 * colour matches the thumbnail's. Native graphics mode is set so the bitmaps carry real pixels for
 * that colour comparison.
 */
package net.sytador.common.gallery;

import static net.sytador.common.activitys.CommDetailImageActivityTest.assertSameColour;
import static net.sytador.common.activitys.CommDetailImageActivityTest.centre;
import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonObject;

import net.sytador.common.AppDriver;
import net.sytador.common.R;
import net.sytador.stub.ShopStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageGalleryActivityTest {

    @Test
    public void pagesThroughTheImagesTheServerNamesForTheGoods() throws Exception {
        // Nothing in the app starts the gallery: the test starts it with the goods number it reads
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(ImageGalleryActivity.class)
                .putExtra(ImageGalleryActivity.Constants.KEY_PRODUCT_NO, "1014"));
        JsonObject goods = ShopStubServer.start().getCatalogue().item("1014");
        // One image more than the item's keywords: with 3 keywords, count is 4 and the screen must
        // show "4 images".
        int count = goods.getAsJsonArray("keywords").size() + 1;
        driver.await(() -> driver.visibleTexts().contains(count + " images"), 20000);

        // a tap on the last thumbnail shows the last image, in the thumbnail's colour
        ViewPager strip = (ViewPager) driver.top().findViewById(R.id.navi_view_pager);
        // Goes from the strip's first page through its first child group to the child at count -
        // 1. With count 4 that is index 3, the last thumbnail, so all thumbnails must sit on that
        // first page.
        ImageView thumbnail = (ImageView) ((ViewGroup) ((ViewGroup) strip.getChildAt(0)).getChildAt(0)).getChildAt(count - 1);
        // The thumbnail's bitmap loads asynchronously; the colour check below needs it in place
        // before the click.
        driver.await(() -> thumbnail.getDrawable() instanceof BitmapDrawable, 20000);
        thumbnail.performClick();
        ViewPager images = (ViewPager) driver.top().findViewById(R.id.gallery_view_pager);
        assertEquals(count - 1, images.getCurrentItem());
        // Gallery pages are found by a tag equal to their position, so count - 1 selects the page
        // the pager moved to.
        ImageView shown = (ImageView) images.findViewWithTag(count - 1);
        driver.await(() -> shown.getDrawable() instanceof BitmapDrawable, 20000);
        assertSameColour(centre(((BitmapDrawable) thumbnail.getDrawable()).getBitmap()),
                centre(((BitmapDrawable) shown.getDrawable()).getBitmap()));
    }
}
