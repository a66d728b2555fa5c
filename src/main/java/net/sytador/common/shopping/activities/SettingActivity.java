package net.sytador.common.shopping.activities;

import android.os.Bundle;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.views.CommSettingView;
import net.sytador.common.views.HeaderNavigationView;

/**
 * Settings screen (push reception, keep login, language, cache and version), opened from the Qbox
 * screens and the side menu's profile. Its content is {@link CommSettingView}.
 */
public class SettingActivity extends EventBusActivity {

    private HeaderNavigationView mHeaderNavigationView;
    private CommSettingView mSettingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_activity_setting);

        mHeaderNavigationView = (HeaderNavigationView) findViewById(R.id.header_layout);
        // The left button goes home; the right side stays empty.
        mHeaderNavigationView.setButtonType(HeaderNavigationView.LeftButtonTypes.Home, HeaderNavigationView.RightButtonTypes.None);
        mHeaderNavigationView.getTitleTextView().setText(R.string.qbox_settings);

        // Kept so that onDestroy can hand the teardown to the view.
        mSettingView = (CommSettingView) findViewById(R.id.settingView);
    }

    @Override
    protected void onDestroy() {
        // Requests still pending for the push settings are cancelled with the screen.
        mSettingView.onDestroyView();
        // Runs after the view's cleanup, so the activity is still intact while that cleanup runs.
        super.onDestroy();
    }
}
