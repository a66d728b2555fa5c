package net.sytador.common.shopping.main.activities;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;

import net.sytador.common.AppDriver;
import net.sytador.common.R;
import net.sytador.common.activitys.CommIntroActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.stub.Catalogue;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Opens a deal screen where the program starts it: the app's start, then the deal link of the main
 * screen's left side menu.
 */
public final class DealsStart {

    private DealsStart() {
    }

    /**
     * Returns once the screen is on top; each wait fails the test through an assertion rather than
     * throwing a timeout.
     */
    public static AppDriver fromSideMenu(String title, Class<? extends Activity> screen) throws Exception {
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(CommIntroActivity.class));
        assertTrue(driver.runUntil(() -> driver.top() instanceof ShoppingMainActivity, 20000));
        RecyclerView menu = driver.top().findViewById(R.id.main_side_recycler_view);
        // The menu's adapter must be set before the button is tapped, or the menu opens with no
        // rows.
        assertTrue(driver.runUntil(() -> menu.getAdapter() != null, 3000));
        driver.click("home_left_menu_button");
        // 400 ms lets the drawer slide open, and the drawn frame lays out its rows so the title
        // can be found.
        driver.run(400);
        driver.drawFrame();
        // Looks only inside the left menu, so the same title elsewhere on screen is not the one
        // tapped.
        driver.clickIn(R.id.leftMenu, title);
        assertTrue(driver.runUntil(() -> screen.isInstance(driver.top()), 2000));
        return driver;
    }

    /** The rows of the list that the given holder class shows. */
    public static int rows(RecyclerView list, Class<?> holder) {
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holder.isInstance(list.getChildViewHolder(list.getChildAt(i)))) {
                n++;
            }
        }
        return n;
    }

    /** Names of the items, of the category group's categories only unless group is null. */
    public static List<String> names(Catalogue c, List<JsonObject> items, String group) {
        List<String> out = new ArrayList<>();
        for (JsonObject item : items) {
            // Every item's category must be in the catalogue with a group, since the lookup chains
            // without a check.
            if (group == null || group.equals(c.find("categories", item.get("category").getAsString()).get("group").getAsString())) {
                out.add(item.get("name").getAsString());
            }
        }
        return out;
    }

    /** Those of the names that the screen shows. */
    public static List<String> shown(AppDriver driver, List<String> names) {
        List<String> texts = driver.visibleTexts();
        // Keeps the order of the given names, not the screen's order.
        return names.stream().filter(texts::contains).collect(Collectors.toList());
    }
}
