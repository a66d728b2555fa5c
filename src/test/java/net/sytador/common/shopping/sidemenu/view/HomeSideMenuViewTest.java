/*
 * Starts the app from its intro screen, opens the main screen's left drawer with its button, and
 * checks the menu rows against three sources: the side menu contents pack read from the app's
 * assets, the stored login, and the stub server's member data. Tapping rows then checks which
 * screen or URL each one opens. menuTexts and clickInMenu look only inside the leftMenu view,
 * walking its shown TextViews. Login and language preferences outlive a test, so the tests that
 * change them restore them in finally blocks.
 */
package net.sytador.common.shopping.sidemenu.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Configuration;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.sytador.common.AppDriver;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.CommIntroActivity;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.SettingActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.categorymap.CategoryActivity;
import net.sytador.common.shopping.main.activities.TimeSaleActivity;
import net.sytador.common.shopping.qbox.QboxActivityTest;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.views.DoubleDrawerLayout;
import net.sytador.common.zxing.CaptureActivity;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.stub.ShopStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's drawers: the home side menu on the left (its rows from the contents pack
 * ContentsHomeSideMenu3, the profile from the stored login and the server) and the recently
 * viewed list on the right.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class HomeSideMenuViewTest {

    @Test
    public void leftDrawerShowsTheContentsMenusAndSignsInAVisitor() throws Exception {
        // The login is cleared before launch so the drawer opens for a visitor.
        signOut();
        AppDriver driver = openLeftDrawer();
        List<String> texts = menuTexts(driver);

        assertTrue(texts.contains(app().getString(R.string.sign_in)));
        // titles in the app's language from the multi-language contents, else the pack's own
        for (JsonObject deal : section("button_menu")) {
            assertTrue(texts.contains(multiLang("ContentsHomeSideMenuButton2", deal)));
        }
        // the events without a language and those of the app's language, "Text  Title"
        for (JsonObject event : section("event")) {
            // An event is expected exactly when it has no LangCd or its LangCd equals the stored
            // language. For example, with "en" stored, an event with LangCd "zh-cn" must be
            // absent. Its Text and Title are joined by two spaces.
            boolean shown = !event.has("LangCd") || event.get("LangCd").getAsString().equals(language());
            assertEquals(shown, texts.contains(event.get("Text").getAsString() + "  " + event.get("Title").getAsString()));
        }
        // Only the first push_info entry is checked.
        assertTrue(texts.contains(section("push_info").get(0).get("Title").getAsString()));
        for (JsonObject group : section("menu2")) {
            assertTrue(texts.contains(multiLang("ContentsHomeSideMenuGroupUpdate", group)));
        }

        // the sign row at the foot opens the site's login page on its secure address
        scrollMenuToEnd(driver);
        View sign = driver.top().findViewById(R.id.side_main_sign_txt);
        assertEquals(app().getString(R.string.sign_in), ((TextView) sign).getText().toString());
        sign.performClick();
        assertTrue(driver.runUntil(() -> driver.top() instanceof ShoppingWebActivity, 2000));
        // The URL must equal the site's SSL URI followed by the login path, with nothing added.
        assertEquals(CommApplication.sApplicationInfo.getSiteSSLUri() + "/gmkt.inc/Mobile/Login/Login.aspx", driver.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void signedInMemberSeesNameCountsAndJoinedSites() throws Exception {
        // signIn returns the member's data. The finally block signs out again so later tests start
        // as visitors.
        JsonObject member = QboxActivityTest.signIn("buyer01");
        try {
            AppDriver driver = openLeftDrawer();
            View menu = driver.top().findViewById(R.id.leftMenu);
            // the counts of GetMyItemCount3 that opening the drawer asked for
            assertTrue(driver.runUntil(() -> menuTexts(driver).contains(member.get("name").getAsString())
                    && menuTexts(driver).contains(Integer.toString(member.get("messages").getAsInt())), 3000));
            // The expected order count includes only the member's order codes that the catalogue
            // knows.
            assertTrue(menuTexts(driver).contains(Integer.toString(orders(member))));

            // the member's other sites (GetCustomJoinedNationLIst) in the selector
            TextView otherSites = menu.findViewById(R.id.otherQoo10TitleView);
            assertTrue(driver.runUntil(otherSites::isShown, 2000));
            otherSites.performClick();
            driver.run(500);
            List<String> dialog = driver.visibleTexts();
            for (JsonElement nation : member.getAsJsonArray("nations")) {
                // Every nation of the member must appear in the dialog, prefixed as the code
                // builds it.
                assertTrue(dialog.contains("qoo10." + nation.getAsString()));
            }
        } finally {
            signOut();
        }
    }

    @Test
    public void dealLinkStartsItsDealScreen() throws Exception {
        AppDriver driver = openLeftDrawer();
        // The pack title of the first button_menu entry is the text tapped, and it must start
        // TimeSaleActivity.
        String timeSale = section("button_menu").get(0).get("Title").getAsString();

        clickInMenu(driver, timeSale);

        assertTrue(driver.runUntil(() -> driver.top() instanceof TimeSaleActivity, 2000));
    }

    @Test
    public void eventOpensItsPage() throws Exception {
        AppDriver driver = openLeftDrawer();
        // The event at index 1 is used, and its Action is the URL expected.
        JsonObject event = section("event").get(1);

        clickInMenu(driver, event.get("Text").getAsString() + "  " + event.get("Title").getAsString());

        assertTrue(driver.runUntil(() -> driver.top() instanceof ShoppingWebActivity, 2000));
        assertEquals(event.get("Action").getAsString(), driver.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void pushNoticeOpensItsPage() throws Exception {
        AppDriver driver = openLeftDrawer();
        JsonObject push = section("push_info").get(0);

        clickInMenu(driver, push.get("Title").getAsString());

        assertTrue(driver.runUntil(() -> driver.top() instanceof ShoppingWebActivity, 2000));
        assertEquals(push.get("Url").getAsString(), driver.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void subMenuOpensItsFoldedEntriesAndTheirPages() throws Exception {
        AppDriver driver = openLeftDrawer();
        JsonObject coupons = entry("Coupons");
        JsonObject myCoupons = coupons.getAsJsonArray("SubItemList").get(0).getAsJsonObject();
        // A sub entry shows as "- " before its title only after its group is unfolded, so it must
        // be absent before Coupons is tapped.
        String folded = "- " + myCoupons.get("Title").getAsString();
        assertFalse(menuTexts(driver).contains(folded));

        clickInMenu(driver, coupons.get("Title").getAsString());
        // Running 300 lets the unfolded rows lay out before the texts are read.
        driver.run(300);
        assertTrue(menuTexts(driver).contains(folded));
        clickInMenu(driver, folded);

        assertTrue(driver.runUntil(() -> driver.top() instanceof ShoppingWebActivity, 2000));
        assertEquals(myCoupons.get("Action").getAsString(), driver.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void menuEntriesStartTheScreensTheirCodeNames() throws Exception {
        AppDriver driver = openLeftDrawer();
        clickInMenu(driver, app().getString(R.string.menu_category));
        assertTrue(driver.runUntil(() -> driver.top() instanceof CategoryActivity, 2000));
        backToMain(driver);

        openDrawerAgain(driver);
        // The settings button is found by its id, not by text.
        driver.top().findViewById(R.id.leftMenu).findViewById(R.id.main_side_btn_setting).performClick();
        assertTrue(driver.runUntil(() -> driver.top() instanceof SettingActivity, 2000));
        backToMain(driver);

        openDrawerAgain(driver);
        clickInMenu(driver, entry("QR code").get("Title").getAsString());
        assertTrue(driver.runUntil(() -> driver.top() instanceof CaptureActivity, 2000));
    }

    @Test
    public void chosenLanguageStaysWhenTheAppHasAppliedIt() throws Exception {
        PreferenceManager prefs = PreferenceManager.getInstance(app());
        // The stored language is kept so finally can put it back.
        String before = prefs.getLanguageType();
        try {
            AppDriver driver = openLeftDrawer();
            scrollMenuToEnd(driver);
            driver.top().findViewById(R.id.leftMenu).findViewById(R.id.textView).performClick();
            driver.run(300);
            View simplified = driver.find("简体中文");
            ListView list = (ListView) simplified.getParent();
            // performItemClick is given the row's own position, so the row is picked as a tap
            // would pick it. btnRight then confirms the choice.
            list.performItemClick(simplified, list.getPositionForView(simplified), 0);
            driver.click("btnRight");
            assertEquals("zh-cn", prefs.getLanguageType());
            assertTrue(driver.visibleTexts().contains(app().getString(R.string.setting_lan_changed_msg)));
            driver.click(app().getString(R.string.ok_text));

            // the app applies the stored language (as at its start); the next main screen keeps it
            app().onConfigurationChanged(new Configuration(app().getResources().getConfiguration()));
            AppDriver again = openLeftDrawer();
            // The event at index 2 is expected once zh-cn is the stored language.
            JsonObject chinese = section("event").get(2);
            assertTrue(menuTexts(again).contains(chinese.get("Text").getAsString() + "  " + chinese.get("Title").getAsString()));
            scrollMenuToEnd(again);
            assertTrue(menuTexts(again).contains("简体中文"));
            assertEquals("zh-cn", prefs.getLanguageType());
        } finally {
            prefs.setLanguageType(before);
        }
    }

    @Test
    public void rightDrawerOpensFromHistoryAndItsMenuClosesIt() throws Exception {
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(CommIntroActivity.class));
        assertTrue(driver.runUntil(() -> driver.top() instanceof ShoppingMainActivity, 20000));
        DoubleDrawerLayout drawer = driver.top().findViewById(R.id.drawer_layout);
        VerticalFlowMenuView menu = driver.top().findViewById(R.id.sideMenu);

        driver.click("btn_history");
        // Both after opening and after closing, the test runs 400 and draws a frame before reading
        // the drawer and menu state.
        driver.run(400);
        driver.drawFrame();
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));
        assertTrue(menu.isOpen());

        // btnHistory differs from the main screen's btn_history, and tapping it must close both
        // the END drawer and the menu.
        driver.click("btnHistory");
        driver.run(400);
        driver.drawFrame();
        assertFalse(drawer.isDrawerOpen(GravityCompat.END));
        assertFalse(menu.isOpen());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String language() {
        return PreferenceManager.getInstance(app()).getLanguageType();
    }

    /** Starts the app and opens the main screen's left drawer with its menu button. */
    private static AppDriver openLeftDrawer() throws Exception {
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(CommIntroActivity.class));
        assertTrue(driver.runUntil(() -> driver.top() instanceof ShoppingMainActivity, 20000));
        RecyclerView list = driver.top().findViewById(R.id.main_side_recycler_view);
        // The test waits for the side list's adapter before opening the drawer, so the menu has
        // rows to read.
        assertTrue(driver.runUntil(() -> list.getAdapter() != null, 3000));
        openDrawerAgain(driver);
        return driver;
    }

    private static void openDrawerAgain(AppDriver driver) {
        // The same steps reopen the drawer after backToMain, and the START drawer must be open
        // each time.
        driver.click("home_left_menu_button");
        driver.run(400);
        driver.drawFrame();
        DoubleDrawerLayout drawer = driver.top().findViewById(R.id.drawer_layout);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    private static void backToMain(AppDriver driver) {
        // Finishing the top activity must bring ShoppingMainActivity back within 2000.
        driver.top().finish();
        assertTrue(driver.runUntil(() -> driver.top() instanceof ShoppingMainActivity, 2000));
        driver.drawFrame();
    }

    private static void scrollMenuToEnd(AppDriver driver) {
        RecyclerView list = driver.top().findViewById(R.id.main_side_recycler_view);
        // The list scrolls to its last adapter position, then runs 300 for the rows to lay out.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        driver.run(300);
    }

    /** The shown texts of the left drawer. */
    private static List<String> menuTexts(AppDriver driver) {
        List<String> out = new ArrayList<>();
        for (TextView v : shownTextViews(driver.top().findViewById(R.id.leftMenu), new ArrayList<>())) {
            // Texts are trimmed so rows compare without surrounding spaces.
            out.add(v.getText().toString().trim());
        }
        return out;
    }

    /** Taps the shown text of the left drawer (the home screen shows some of the same words). */
    private static void clickInMenu(AppDriver driver, String text) {
        for (TextView v : shownTextViews(driver.top().findViewById(R.id.leftMenu), new ArrayList<>())) {
            if (v.getText().toString().trim().equals(text)) {
                View target = v;
                // The loop climbs to the nearest clickable ancestor, since a label may sit inside
                // a clickable row. If none is clickable, the highest View reached is clicked.
                while (!target.isClickable() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                target.performClick();
                driver.run(100);
                return;
            }
        }
        // The error lists the drawer's shown texts to show what was there instead.
        throw new AssertionError("No '" + text + "' in " + menuTexts(driver));
    }

    private static List<TextView> shownTextViews(View v, List<TextView> out) {
        // Only shown TextViews with non-empty text are kept. The walk visits a view before its
        // children, so the list follows the tree's order.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            out.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                shownTextViews(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    private static String multiLang(String name, JsonObject entry) {
        // The lookup passes the contents name and the entry's SeqNo, with its pack Title as the
        // third argument.
        return ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode(name, entry.get("SeqNo").getAsString(), entry.get("Title").getAsString());
    }

    /** The entries of one section of the side menu's contents pack. */
    private static List<JsonObject> section(String title) throws Exception {
        // Each call reads the pack from the assets again. The top-level array holds sections, and
        // the first one whose Title matches yields its SubItemList objects.
        try (InputStreamReader in = new InputStreamReader(app().getAssets().open("contents/ContentsHomeSideMenu3/Contents.json"), "UTF-8")) {
            for (JsonElement s : JsonParser.parseReader(in).getAsJsonArray()) {
                if (s.getAsJsonObject().get("Title").getAsString().equals(title)) {
                    List<JsonObject> out = new ArrayList<>();
                    for (JsonElement e : s.getAsJsonObject().getAsJsonArray("SubItemList")) {
                        out.add(e.getAsJsonObject());
                    }
                    return out;
                }
            }
        }
        // No section has that title.
        throw new IllegalArgumentException(title);
    }

    /** An entry of the sub menus (section "menu2") by its title. */
    private static JsonObject entry(String title) throws Exception {
        // The search runs over the entries inside each menu2 group and returns the first title
        // match.
        for (JsonObject group : section("menu2")) {
            for (JsonElement e : group.getAsJsonArray("SubItemList")) {
                if (e.getAsJsonObject().get("Title").getAsString().equals(title)) {
                    return e.getAsJsonObject();
                }
            }
        }
        throw new IllegalArgumentException(title);
    }

    private static int orders(JsonObject member) throws Exception {
        int n = 0;
        for (JsonElement code : member.getAsJsonArray("orders")) {
            // Only codes the catalogue knows are counted. For example, codes 1005 and one unknown
            // code give 1.
            if (ShopStubServer.start().getCatalogue().item(code.getAsString()) != null) {
                n++;
            }
        }
        return n;
    }

    /** Clears the login as the app's logout does. */
    private static void signOut() {
        PreferenceLoginManager login = PreferenceLoginManager.getInstance(app());
        // Both the login info and the login key are set to empty strings with false.
        login.setLoginInfoValue("", false);
        login.setLoginKeyValue("", false);
    }
}
