/*
 * Static helpers for leaving the app, switching its locale and clearing web view state. Both exit
 * dialogs end in requestKillProcess. setLocale changes the default locale and the context's
 * resource configuration, and getLanguage reads the language back from that configuration.
 */
package net.sytador.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import java.util.Locale;

import net.sytador.common.R;
import net.sytador.common.utils.RoundedDrawable;

public class CommApplicationUtils {
    /**
     * The private constructor keeps the class to static methods only.
     */
    private CommApplicationUtils() {
    }

    /**
     * A plain confirmation dialog: OK finishes the activity and then kills the process, and Cancel
     * only dismisses it.
     */
    public static void showExitDialog(final Activity act) {
        int title = R.string.shopping_quit_message;
        new AlertDialog.Builder(act).setMessage(title).setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                act.finish();
                requestKillProcess(act);
            }
        }).setNegativeButton(R.string.cancel_text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * When exitBannerBit is null, the image view gets no drawable and no click handler, and
     * listener is never used.
     */
    public static void showExitDialogWithAd(final Activity act, final Bitmap exitBannerBit, final View.OnClickListener listener) {
        View contentView = LayoutInflater.from(act).inflate(R.layout.shopping_view_exit_dialog_ad, null, true);

        final Dialog exitDialog = new Dialog(act);

        if (exitBannerBit != null) {
            ImageView imageView = (ImageView) contentView.findViewById(R.id.contentImageView);
            RoundedDrawable drawable = new RoundedDrawable(exitBannerBit, 10, 0);
            imageView.setImageDrawable(drawable);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                    // Dismissing first means listener runs with the dialog already closed.
                    listener.onClick(v);
                }
            });
        }

        Button leftButton = (Button) contentView.findViewById(R.id.btnLeft);
        Button rightButton = (Button) contentView.findViewById(R.id.btnRight);

        leftButton.setText(R.string.cancel_text);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });

        rightButton.setText(R.string.ok_text);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes straight to requestKillProcess without dismissing the dialog; that method
                // finishes act itself on newer API levels.
                requestKillProcess(act);
            }
        });

        // A colour of 0 is fully transparent, so only the inflated layout's own background shows.
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // This must come before setContentView, because Android rejects window features requested
        // after content has been added.
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(contentView);

        exitDialog.show();
    }

    /**
     * On API levels below FROYO this only asks the system to restart the package. On later
     * levels it sends the task back, finishes the activity and kills its own process.
     */
    public static void requestKillProcess(Activity act) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            ActivityManager am = (ActivityManager) act.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            am.restartPackage(act.getPackageName());
        } else {
            act.moveTaskToBack(true);
            act.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            ActivityManager am = (ActivityManager) act.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            am.killBackgroundProcesses(act.getPackageName());
        }
    }

    public static void setLocale(Context con, String lan) {
        String countryCode = "";

        // Any code starting with "zh" becomes "zh". Exactly "zh" maps to country TW, and anything
        // longer, such as "zh-HK", maps to CN. Other codes keep an empty country, so "en" gives
        // the locale en. A null lan throws here.
        if (lan.startsWith("zh")) {
            if (lan.equals("zh")) {
                countryCode = "TW";
            } else {
                countryCode = "CN";
            }
            lan = "zh";
        }

        Locale locale = new Locale(lan, countryCode);
        // Setting the JVM default also affects formatting that uses the default locale, such as
        // SimpleDateFormat built without a locale.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // Only this context's resources are updated; text loaded from them afterwards uses the new
        // locale.
        con.getResources().updateConfiguration(config, con.getResources().getDisplayMetrics());
    }

    public static String getLanguage(Context con) {
        // Returns only the language part, for example "zh" for both zh_TW and zh_CN.
        Locale locale = con.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        return language;
    }

    /**
     * Drops the web view's cached files (memory and disk), so the next load fetches fresh pages
     * and scripts.
     */
    public static void clearWebViewCache(WebView webView) {
        webView.clearCache(true);
    }

    /**
     * Removes the session cookies (those without an expiry) of all web views; kept cookies stay.
     */
    public static void removeSessionCookie() {
        // Passing null means no callback is told when the removal completes.
        CookieManager.getInstance().removeSessionCookies(null);
    }
}
