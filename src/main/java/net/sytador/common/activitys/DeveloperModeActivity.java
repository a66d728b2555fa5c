/*
 * Shows the developer settings and writes each change straight into the stored preferences.
 * onCreate loads the three stored flags into the checkboxes and sends the clicks of all four views
 * to onClick. onClick tells the views apart by reference and stores the new checked state at once,
 * so leaving the screen needs no save step. The info button builds a text from the stored login
 * JSON and the contents version information, and shows it in a dialog.
 */
package net.sytador.common.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import net.sytador.common.R;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.views.HeaderNavigationView;
import net.sytador.common.views.SendContentsInfoDialog;
import net.sytador.qlibrary.contents.ContentsManager;

/**
 * Developer settings, reached from the settings screen's developer-mode row (shown only while
 * developer mode is on): switches for developer mode itself, the error-log alerts and the web page
 * address dialog, and the dialog that shows the login and contents version information.
 */
public class DeveloperModeActivity extends Activity implements View.OnClickListener {

    private CheckBox mDeveloperModeChk;
    private CheckBox mErrorLogChk;
    private CheckBox mWebViewUrlChk;
    private Button mContentsInfoBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developer_mode);

        HeaderNavigationView header = (HeaderNavigationView) findViewById(R.id.header_layout);
        header.setButtonType(HeaderNavigationView.LeftButtonTypes.Home, HeaderNavigationView.RightButtonTypes.None);
        header.getTitleTextView().setText(R.string.setting_developer_mode);

        mDeveloperModeChk = (CheckBox) findViewById(R.id.developer_mode_check);
        mErrorLogChk = (CheckBox) findViewById(R.id.developer_error_log_check);
        mWebViewUrlChk = (CheckBox) findViewById(R.id.developer_webview_url_check);
        mContentsInfoBtn = (Button) findViewById(R.id.developer_contents_info_btn);

        PreferenceManager pref = PreferenceManager.getInstance(getApplicationContext());
        // The checkboxes start from the stored values, so the screen shows the current settings
        // each time it opens.
        mDeveloperModeChk.setChecked(pref.isDeveloperMode());
        mErrorLogChk.setChecked(pref.getShowErrorLog());
        mWebViewUrlChk.setChecked(pref.isShowWebViewUrl());

        // Click listeners fire only on user taps, so the setChecked calls above write nothing back
        // to the preferences.
        mDeveloperModeChk.setOnClickListener(this);
        mErrorLogChk.setOnClickListener(this);
        mWebViewUrlChk.setOnClickListener(this);
        mContentsInfoBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        PreferenceManager pref = PreferenceManager.getInstance(getApplicationContext());
        if (v == mDeveloperModeChk) {
            // A CheckBox toggles itself before it calls its click listener, so isChecked already
            // gives the new state here.
            pref.setDeveloperMode(mDeveloperModeChk.isChecked());
        } else if (v == mErrorLogChk) {
            pref.setShowErrorLog(mErrorLogChk.isChecked());
            // The contents manager reads the flag at start; it follows the switch at once.
            ContentsManager.sShowErrorLog = mErrorLogChk.isChecked();
        } else if (v == mWebViewUrlChk) {
            pref.setShowWebViewUrl(mWebViewUrlChk.isChecked());
        } else if (v == mContentsInfoBtn) {
            String loginInfo = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoJson();
            SendContentsInfoDialog dialog = new SendContentsInfoDialog(this);
            // The dialog text is "Login info : ", then the login JSON, a blank line, and the
            // contents version info.
            dialog.setInfoText("Login info : " + loginInfo + "\n\n" + ContentsManager.getInstance().getContentsVersionInfo());
            dialog.show();
        }
    }
}
