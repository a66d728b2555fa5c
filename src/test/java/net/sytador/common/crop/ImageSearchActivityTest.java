package net.sytador.common.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.google.gson.JsonObject;

import net.sytador.common.AppDriver;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.activity.GroupCategoryActivity;
import net.sytador.common.shopping.search.activity.ImageSearchResultActivity;
import net.sytador.stub.ShopStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Native graphics, so the photo and the image the server sends back have real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSearchActivityTest {

    @Test
    public void aPickedPhotoIsCroppedUploadedAndSearchedInTheChosenCategory() throws Exception {
        // Granted first, so the screens do not stop to ask for storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Group 4, "Living", is the group that the search later picks its category from.
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(GroupCategoryActivity.class)
                .putExtra("groupPosition", "4").putExtra("title", "Living"));
        driver.run(500);
        // Nothing in the app starts the image search screen; the category screens take its
        // result under request 12 and open the crop screen with the picked image.
        driver.top().startActivityForResult(AppDriver.intentFor(ImageSearchActivity.class), 12);
        driver.await(() -> driver.top() instanceof ImageSearchActivity, 1000);

        // Done before the app shares the picked file, as the provider keeps the last test's
        // folders.
        forgetFileProviderRoots();
        driver.click("upload_image_btn");
        // The last intent the app sent outside itself is the gallery's pick.
        Intent pick = driver.otherIntents().get(driver.otherIntents().size() - 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // the gallery app hands the picked photo back
        shadowOf(driver.top()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        // The crop screen is ready once its one crop frame is placed.
        driver.await(() -> driver.top() instanceof ImageCropActivity
                && ((CropImageView) driver.top().findViewById(R.id.crop_image)).highlightViews.size() == 1, 3000);

        driver.click("search_btn");
        // the categories come from a contents pack
        driver.awaitInRealTime(() -> driver.top() instanceof SelectCategoryActivity && driver.find("Living") != null, 60);
        driver.click("Living");
        driver.click("Food");
        driver.click("search_btn");

        // the goods of the chosen category, with their prices
        driver.await(() -> driver.top() instanceof ImageSearchResultActivity, 3000);
        List<Double> expected = new ArrayList<>();
        for (JsonObject item : ShopStubServer.start().getCatalogue().items()) {
            // 100000006 is the code of "Food", as the second test sets it.
            if (item.get("category").getAsString().equals("100000006")) {
                expected.add(item.get("price").getAsDouble());
            }
        }
        // Both lists are sorted, so the order in which the screen shows prices does not matter.
        Collections.sort(expected);
        driver.await(() -> prices(driver.visibleTexts()).equals(expected), 20000);

        // the searched image comes back from the server: the middle of the photo, blue over orange
        // without the frame
        driver.click("image_btn");
        ImageView image = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.origin_image);
        driver.await(() -> image.getDrawable() instanceof BitmapDrawable, 20000);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Row 2 at the top is blue, so the upload was cropped to inside the green frame.
        assertTrue(Color.blue(shown.getPixel(shown.getWidth() / 2, 2)) > 200);
        // The bottom row is orange, with red 255.
        assertTrue(Color.red(shown.getPixel(shown.getWidth() / 2, shown.getHeight() - 3)) > 200);
        // The left edge is blue or orange, with green 0 or 140, not the frame's 255.
        assertTrue(Color.green(shown.getPixel(2, shown.getHeight() / 2)) < 200);
    }

    @Test
    public void anEarlierSearchReopensFromItsImageOnTheImageSearchScreen() throws Exception {
        SearchInfo search = new SearchInfo("4", "Living");
        search.setCategoryCode("100000006", "Food");
        // nanoTime gives each run an image name of its own, so the first history entry is this
        // one.
        search.setImageUrl(CommApplication.sApplicationInfo.getImageDomainUrl() + "/image_search_temp/history_" + System.nanoTime() + ".jpg");
        // Opening the results is what puts the search in the history.
        AppDriver.launch(AppDriver.intentFor(ImageSearchResultActivity.class).putExtra(SearchInfo.KEY_SEARCH_INFO, search)).run(500);

        // later, the image search screen shows that search's image first in its history
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(ImageSearchActivity.class));
        RecyclerView history = (RecyclerView) driver.top().findViewById(R.id.image_history_recycler);
        driver.await(() -> history.getChildCount() > 0, 1000);
        history.getChildAt(0).performClick();

        driver.await(() -> driver.top() instanceof ImageSearchResultActivity, 1000);
        // The image search screen gave way to the results, so only one activity is left.
        assertEquals(1, driver.activities().size());
        SearchInfo again = driver.top().getIntent().getParcelableExtra(SearchInfo.KEY_SEARCH_INFO);
        assertEquals(search.getImageUrl(), again.getImageUrl());
        assertEquals("4", again.getGroupCode());
        assertEquals("100000006", again.getGdlcCode());
    }

    /**
     * The support library's FileProvider keeps the storage folders it saw first for the whole
     * process; each Robolectric test has folders of its own (a phone's stay where they are).
     */
    public static void forgetFileProviderRoots() throws Exception {
        // A private field read by name. A support library without it throws NoSuchFieldException
        // here.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The prices shown ("7.90CNY"), in order of value. */
    private static List<Double> prices(List<String> texts) {
        List<Double> out = new ArrayList<>();
        for (String text : texts) {
            // Digits and dots, then "CNY": "7.90CNY" gives 7.9, and "1,200CNY" does not match.
            if (text.matches("[0-9.]+CNY")) {
                out.add(Double.parseDouble(text.substring(0, text.length() - 3)));
            }
        }
        Collections.sort(out);
        return out;
    }

    /** A photo of the test's own: a 600 x 400 JPEG, blue over orange in a 50 px green frame. */
    static File photo() throws Exception {
        // The frame is 50 px. Blue fills rows 50 to 200 and orange fills 200 to 350, both from x
        // 50 to 550.
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.GREEN);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        canvas.drawRect(50, 50, 550, 200, paint);
        paint.setColor(Color.rgb(255, 140, 0));
        canvas.drawRect(50, 200, 550, 350, paint);
        // The same name each time, so a new photo overwrites the old one.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
