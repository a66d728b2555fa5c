package net.sytador.common;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import net.sytador.common.activitys.CommIntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command: runs the app from CommIntroActivity (or the activity named by
 * -Dstart.activity, with -Dstart.extras="key=value;key2=value2"), lets it run, clicks the views
 * named in -Dstart.click="idOrText,idOrText" one after the other, then prints the top activity, the
 * pages of its shown web views and its visible texts, and writes a PNG of its window (-Dstart.png,
 * default target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStarter {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        String name = System.getProperty("start.activity", CommIntroActivity.class.getName());
        Intent intent = AppDriver.intentFor((Class<? extends Activity>) Class.forName(name));
        String extras = System.getProperty("start.extras", "");
        // Each pair splits at its first '=', so a value may hold '='. The key is trimmed and the
        // value is not. Pairs with no key are skipped, so the default "" adds nothing. Example:
        // "a=1;b=x=y" gives a = "1" and b = "x=y".
        for (String pair : extras.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq).trim(), pair.substring(eq + 1));
            }
        }
        // Milliseconds of simulated time for each settle.
        long wait = Long.parseLong(System.getProperty("start.wait", "8000"));
        AppDriver driver = AppDriver.launch(intent);
        settle(driver, wait);
        // Names are split on commas, so a text holding a comma can't be named. Blank names are
        // skipped.
        for (String click : System.getProperty("start.click", "").split(",")) {
            if (click.trim().length() > 0) {
                System.out.println("-- click " + click.trim());
                driver.click(click.trim());
                settle(driver, wait);
            }
        }
        // the top screen's component, and the page it was started for
        String url = driver.top().getIntent().getStringExtra("url");
        System.out.println("== " + driver.top().getClass().getName() + (url == null ? "" : " url=" + url));
        for (WebView web : TrackedWebViewShadow.webViews()) {
            // Only web views in the top screen's own window, not in a dialog.
            if (web.isShown() && web.getRootView() == driver.top().getWindow().getDecorView()) {
                System.out.println("== page " + AppDriver.pageUrl(web));
            }
        }
        for (Intent other : driver.otherIntents()) {
            System.out.println("== started outside the app: " + other);
        }
        for (String text : driver.visibleTexts()) {
            System.out.println(text);
        }
        // Drawn in native graphics mode, so the PNG holds real pixels. The default path is
        // relative to the working directory.
        File png = driver.writePng(new File(System.getProperty("start.png", "target/screen.png")));
        System.out.println("== window written to " + png.getPath());
    }

    /** Lets the app run, then draws a few frames, as the screen does, so that what slides in shows. */
    private static void settle(AppDriver driver, long wait) {
        driver.run(wait);
        // Each drawFrame() advances the looper 200 ms, so ten frames add 2 s of app time.
        for (int i = 0; i < 10; i++) {
            driver.drawFrame();
        }
    }
}
