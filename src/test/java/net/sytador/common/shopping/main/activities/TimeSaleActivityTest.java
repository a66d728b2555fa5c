/*
 * Robolectric test of the time-sale screen opened from the side menu. It first waits for two item
 * rows. It reads the sale zone's end ("HH:MM ~ HH:MM") from the visible texts and checks the
 * six-digit countdown against the wall-clock time to that end. It then taps "More" and expects a
 * third row with no "More" left. Finally it taps the first item and expects a web screen whose url
 * carries a goods code.
 */
package net.sytador.common.shopping.main.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import net.sytador.common.AppDriver;
import net.sytador.common.R;
import net.sytador.common.shopping.main.TimeSale.TimeSaleItemViewHolder;
import net.sytador.common.newweb.ShoppingWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class TimeSaleActivityTest {

    @Test
    public void sideMenuOpensTheTimeSaleCountingDownToItsZonesEndAndMoreLoadsTheNextPage() throws Exception {
        AppDriver driver = DealsStart.fromSideMenu("Time Sale", TimeSaleActivity.class);
        RecyclerView list = driver.top().findViewById(R.id.recycler_view);
        // Two item rows make up the first page of the ongoing list.
        driver.await(() -> DealsStart.rows(list, TimeSaleItemViewHolder.class) == 2, 20000);

        // the time left is the time to the end of the sale zone the server computed ("18:00 ~ 21:00")
        Matcher zone = Pattern.compile("\\d\\d:\\d\\d ~ (\\d\\d):(\\d\\d)").matcher(String.join("\n", driver.visibleTexts()));
        // Only the first zone found in the joined texts is used.
        assertTrue(zone.find());
        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, Integer.parseInt(zone.group(1)));
        end.set(Calendar.MINUTE, Integer.parseInt(zone.group(2)));
        end.set(Calendar.SECOND, 0);
        // An end already past today lies tomorrow: at 23:30, a zone "22:00 ~ 01:00" ends at 01:00
        // the next day.
        if (end.getTimeInMillis() <= System.currentTimeMillis()) {
            end.add(Calendar.DATE, 1);
        }
        long expected = (end.getTimeInMillis() - System.currentTimeMillis()) / 1000;
        // The 120-second tolerance covers the time between reading the clock and the countdown's
        // last update.
        assertEquals(expected, secondsLeft(driver), 120);

        // the ongoing list comes in pages: "More" asks for the next one
        driver.click("More");
        driver.await(() -> DealsStart.rows(list, TimeSaleItemViewHolder.class) == 3, 20000);
        // The "More" row disappears when no further page is left.
        assertFalse(driver.visibleTexts().contains("More"));

        // an item opens its goods page
        firstItem(list).findViewById(R.id.root_Layout).performClick();
        assertTrue(driver.runUntil(() -> driver.top() instanceof ShoppingWebActivity, 2000));
        assertTrue(driver.top().getIntent().getStringExtra("url").contains("goodscode="));
    }

    private static long secondsLeft(AppDriver driver) {
        int[] ids = {R.id.time_hour1, R.id.time_hour2, R.id.time_min1, R.id.time_min2, R.id.time_sec1, R.id.time_sec2};
        StringBuilder digits = new StringBuilder();
        for (int id : ids) {
            digits.append(((TextView) driver.top().findViewById(id)).getText());
        }
        // Each of the six views must hold one digit; "012345" parses to 12345.
        int hhmmss = Integer.parseInt(digits.toString());
        // With 12345, this gives 1*3600 + 23*60 + 45 = 5025 seconds; a lost leading zero does not
        // change the value.
        return hhmmss / 10000 * 3600 + hhmmss / 100 % 100 * 60 + hhmmss % 100;
    }

    private static android.view.View firstItem(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildViewHolder(list.getChildAt(i)) instanceof TimeSaleItemViewHolder) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no item row");
    }
}
