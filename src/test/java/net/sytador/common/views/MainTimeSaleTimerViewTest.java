/*
 * Drives the time sale countdown with end times in the server's GMT string form and reads its six
 * digit views. An end time 1 h 2 min 30 s ahead must show "010" in its leading digits while the
 * handler runs. After the end is moved a minute into the past, advancing the main looper must show
 * all zeros, stop the handler and call the next-sale listener exactly once.
 */
package net.sytador.common.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import net.sytador.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainTimeSaleTimerViewTest {

    @Test
    public void countsDownToTheSaleEndThenShowsZerosAndAsksForTheNextSale() {
        MainTimeSaleTimerView timer = new MainTimeSaleTimerView(RuntimeEnvironment.getApplication());
        int[] asked = {0};
        // The counter sits in an array so the lambda can increment it.
        timer.setRequestTimeSaleApiListener(() -> asked[0]++);

        // 1 h 2 min 30 s left (in the GMT form of the server's sale times)
        timer.setEndTime(gmt(System.currentTimeMillis() + (3600 + 120 + 30) * 1000L));
        timer.startTimer();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first three digits, hours and minute tens, are compared, because the seconds
        // can tick between setting the end and reading the views.
        assertEquals("010", digits(timer).substring(0, 3));
        assertTrue(timer.getExecuteHandler());
        assertEquals(0, asked[0]);

        timer.setEndTime(gmt(System.currentTimeMillis() - 60000));
        // Looper time moves forward one second, so the running countdown reads the new, past end
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("000000", digits(timer));
        // the countdown stops, and a second later the screen is asked for the next sale once
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        // Three more seconds pass, and the listener must still have been called only once.
        assertEquals(1, asked[0]);
        assertTrue(!timer.getExecuteHandler());
    }

    private static String gmt(long ms) {
        // The fraction is written as the literal ".0000000Z", so milliseconds are dropped. For
        // example, noon GMT becomes "…T12:00:00.0000000Z".
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.0000000Z'", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(ms));
    }

    private static String digits(MainTimeSaleTimerView timer) {
        StringBuilder out = new StringBuilder();
        // Views are read in hour, minute, second order, so the string reads hhmmss.
        for (int id : new int[] {R.id.time_hour1, R.id.time_hour2, R.id.time_min1, R.id.time_min2, R.id.time_sec1, R.id.time_sec2}) {
            out.append(((TextView) timer.findViewById(id)).getText());
        }
        return out.toString();
    }
}
