/*
 * Tests that the goods page's link to all its images opens the detail image screen, and that its
 * thumbnail strip and large pager show the images the server serves. The test opens the web screen
 * on a goods page, hands the link to the page's WebView client, and waits for the image count. It
 * then taps the third thumbnail and compares the centre pixel of the shown image with the centre
 * of the same image fetched directly from its address. The helpers are static, and find is
 * package-private.
 */
package net.sytador.common.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import net.sytador.common.AppDriver;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.adapter.MainPagerAdapter;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.stub.ShopStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommDetailImageActivityTest {

    @Test
    public void theGoodsPagesAllImagesLinkPagesThroughTheServersImages() throws Exception {
        // The goods page and its images share this host, so the image tags checked below must
        // start with it.
        String site = CommApplication.sApplicationInfo.getImageDomainUrl();
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(ShoppingWebActivity.class)
                .putExtra("url", site + "/gmkt.inc/Goods/Goods.aspx?goodscode=1016"));
        driver.run(1000);
        // find returns the first WebView in a depth-first walk, or null, after which the next line
        // fails.
        WebView web = find(driver.top().getWindow().getDecorView(), WebView.class);
        // the goods page's link to all its images
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, site + "/gmkt.inc/Mobile/Goods/GoodsAllImages.aspx?goodscode=1016");
        driver.await(() -> driver.top() instanceof CommDetailImageActivity, 1000);
        // the goods has its main image and one more per keyword
        int count = ShopStubServer.start().getCatalogue().item("1016").getAsJsonArray("keywords").size() + 1;
        driver.await(() -> driver.visibleTexts().contains(count + " images"), 20000);

        // a tap on the third thumbnail shows the third image the server names
        ViewPager strip = (ViewPager) driver.top().findViewById(R.id.small_image_pager);
        ((ViewGroup) strip.getChildAt(0)).getChildAt(2).performClick();
        ViewPager images = (ViewPager) driver.top().findViewById(R.id.productviewpager);
        assertEquals(2, images.getCurrentItem());
        String third = ((MainPagerAdapter) images.getAdapter()).getViewTagByPosition(2);
        // The tag is the image address: it must lie on the site and name image index 2 of goods
        // 1016.
        assertTrue(third.startsWith(site) && third.contains("1016_2"));
        ImageView shown = (ImageView) images.findViewWithTag(third);
        // The drawable stays unset until the image has loaded, so the wait lasts up to 20 seconds.
        driver.await(() -> shown.getDrawable() instanceof BitmapDrawable, 20000);
        assertSameColour(centre(served(third)), centre(((BitmapDrawable) shown.getDrawable()).getBitmap()));
    }

    /**
     * Returns null if the bytes are not an image. The stream is closed by try-with-resources.
     */
    public static Bitmap served(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** Equal up to what a 16-bit bitmap keeps of each channel. */
    public static void assertSameColour(int expected, int actual) {
        // For example, a 5-bit red channel keeps steps of 8, so 255 may come back as 248, a gap of
        // 7.
        assertTrue(Math.abs(Color.red(expected) - Color.red(actual)) <= 8
                && Math.abs(Color.green(expected) - Color.green(actual)) <= 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 8);
    }

    public static int centre(Bitmap bitmap) {
        // Integer division picks the middle, e.g. 640 x 480 gives (320, 240), and width 5 gives x
        // = 2.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static <T extends View> T find(View root, Class<T> type) {
        // A match at the root ends the search before its children are visited.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // Reached for a leaf that does not match, or a group with no match below it.
        return null;
    }
}
