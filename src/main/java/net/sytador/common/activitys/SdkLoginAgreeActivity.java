package net.sytador.common.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.utils.managers.PreferenceLoginManager;

/**
 * Asks the signed-in user whether another app may sign in with the user's account. Started by the
 * sign-in scheme (directly when the user is signed in, or after the login page) with the asking
 * app's "appPkg", "appKey", "appCode", "sdkVersion", "appSignature" and "callbackUri".
 * <p>
 * The answer goes back to the asking app by opening callbackUri with "result" Y (with "key_value",
 * the user's login key) or N.
 */
public class SdkLoginAgreeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_activity_sdk_login_agree);

        String appName = getAppName(getIntent().getStringExtra("appPkg"));
        ((TextView) findViewById(R.id.sdk_agree_message)).setText(getString(R.string.sdk_login_agree_message, appName));

        LoginInfoData loginInfo = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        // With no stored login, the user line stays as the layout has it.
        if (loginInfo != null) {
            // Shows the user's name, or the email when the name is empty.
            String user = !TextUtils.isEmpty(loginInfo.getUserName()) ? loginInfo.getUserName() : loginInfo.getUserEmail();
            ((TextView) findViewById(R.id.sdk_agree_user)).setText(user);
        }

        findViewById(R.id.sdk_agree_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendResult(true);
            }
        });
        findViewById(R.id.sdk_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendResult(false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back counts as a refusal, so the asking app still gets "N".
        sendResult(false);
    }

    private String getAppName(String appPkg) {
        // A missing package gives an empty name in the message. An uninstalled package shows the
        // package name itself.
        if (TextUtils.isEmpty(appPkg)) {
            return "";
        }
        try {
            PackageManager pm = getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(appPkg, 0);
            return pm.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return appPkg;
        }
    }

    private void sendResult(boolean isAgreed) {
        String callbackUri = getIntent().getStringExtra("callbackUri");
        // Without a callbackUri nothing is sent and the screen just closes.
        if (!TextUtils.isEmpty(callbackUri)) {
            Uri.Builder builder = Uri.parse(callbackUri).buildUpon().appendQueryParameter("result", isAgreed ? "Y" : "N");
            if (isAgreed) {
                builder.appendQueryParameter("key_value", PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue());
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // When no app handles the uri, no answer is sent, but the screen still closes.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        }
        finish();
    }
}
