/*
 * A Robolectric test opens the login page in ShoppingWebActivity and has the page's bridge call
 * facebookLogin on a phone with no Facebook account. It then checks three things: Facebook's
 * sign-in activity was created, the same page screen is on top again, and the WebView never ran a
 * script calling Common.FacebookLogin. A private lifecycle listener records the class name of each
 * activity created while it is registered. The test registers it only around the sign-in call, so
 * activities made while launching the page are not counted.
 */
package net.sytador.common.facebook;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.webkit.WebView;

import net.sytador.common.AppDriver;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.WebEngineShadow;
import net.sytador.common.newweb.ShoppingWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {

    /** Notes the activities that are created. */
    private static class Created implements Application.ActivityLifecycleCallbacks {
        /**
         * Fully qualified class names in creation order; an activity created twice appears twice.
         */
        final List<String> names = new ArrayList<>();

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            names.add(activity.getClass().getName());
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    @Test
    public void facebookSignInWithoutASignedInUserTellsThePageNothing() throws Exception {
        String url = CommApplication.sApplicationInfo.getLoginUrl();
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(ShoppingWebActivity.class).putExtra("url", url));
        // Gives the app time to build the page screen before its WebView is looked up.
        driver.run(600);
        ShoppingWebActivity page = (ShoppingWebActivity) driver.top();
        WebView web = (WebView) page.findViewById(R.id.webview);
        Created created = new Created();
        // Registered after the launch so the list holds only activities created by the Facebook
        // call and its return.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(created);

        // the login page's Facebook button: Facebook's sign-in screen opens and comes back
        // without a signed-in user (no Facebook app or account on this phone)
        driver.callPageBridge("Login.aspx", "sytador", "facebookLogin");
        driver.run(500);
        // Unregistered before the checks so no later activity creation changes the list being
        // asserted on.
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(created);

        // The list is the failure message, so a failing run shows which activities were created
        // instead.
        assertTrue(created.names.toString(), created.names.contains("com.facebook.FacebookActivity"));
        assertTrue(driver.top() == page);
        // Scans every script the engine shadow recorded for this WebView; any call to
        // Common.FacebookLogin( would mean the page was handed a sign-in result.
        assertFalse(WebEngineShadow.scripts(web).stream().anyMatch(s -> s.contains("Common.FacebookLogin(")));
    }
}
