/*
 * Builds the view on a plain Application, checks that its layout has the gender tab row and the
 * woman text, then sets the current gender to male. With the configuration used here, the tab row
 * and the current text must both end up hidden.
 */
package net.sytador.common.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.View;

import net.sytador.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GenderSelectViewTest {

    @Test
    public void inflatesItsLayoutAndHidesTheGenderTabsOutsideTheGenderMarkets() {
        // An anonymous subclass with an empty onTabSelected, so tab selections have no effect in
        // this test.
        GenderSelectView view = new GenderSelectView(RuntimeEnvironment.getApplication()) {
            @Override
            public void onTabSelected(Type genderType) {
            }
        };
        View tabs = view.findViewById(R.id.tab_gender_linear);
        assertNotNull(tabs);
        assertNotNull(view.findViewById(R.id.woman_text));

        view.setCurrentGender(GenderSelectView.Type.MALE);

        // GONE, not INVISIBLE, is expected, so the tab row takes no space.
        assertEquals(View.GONE, tabs.getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.current_text).getVisibility());
    }
}
