/*
 * Builds the pass manager on the test application and asks it to initialise its service. It then
 * runs the main looper so that any posted answer is delivered, and expects exactly one callback,
 * with false.
 */
package net.sytador.common.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SamsungPassManagerTest {

    @Test
    public void passOnAPhoneWithoutSamsungPassIsNotSupported() {
        SamsungPassManager manager = new SamsungPassManager(RuntimeEnvironment.getApplication());
        List<Boolean> results = new ArrayList<>();
        // Each answer is appended to the list, so a second callback would show up as a second
        // element.
        manager.initPassService(results::add);
        shadowOf(Looper.getMainLooper()).idle();

        // one answer, and it is "not supported"
        assertEquals(Collections.singletonList(false), results);
    }
}
