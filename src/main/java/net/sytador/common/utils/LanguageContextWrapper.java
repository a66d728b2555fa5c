/*
 * Wraps a Context so that its resources use the language stored in PreferenceManager. When no
 * language is stored, the device's language code is saved first, so later calls reuse it. Chinese
 * codes are reduced to "zh", with country TW or CN chosen by the original code. The locale is also
 * set as the JVM default, so it affects the whole process and not only the returned context.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.qlibrary.utils.QUtils;

public class LanguageContextWrapper extends ContextWrapper {
    public LanguageContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context) {
        // A null value means no language has been stored yet; the device code is then saved so
        // every later call gets the same answer.
        String nextLan = PreferenceManager.getInstance(context).getLanguageType();
        if(nextLan == null){
            String language = QUtils.getLangCodeByDeviceSetting(context);
            PreferenceManager.getInstance(context).setLanguageType(language);
            nextLan = language;
        }



        Locale newLocale;

        String country;

        if (nextLan.startsWith("zh")) {
            // Only the exact lowercase "zh" and "zh-hk" give TW; any other code starting with "zh"
            // gives CN.
            if (nextLan.equals("zh") || nextLan.equals("zh-hk")){
                country = "TW";
            } else {
                country = "CN";
            }
            nextLan = "zh";
        }else{
            // Languages other than Chinese keep the country of the current configuration.
            country = context.getResources().getConfiguration().locale.getCountry();
        }
        Configuration newConfig = context.getResources().getConfiguration();
        // An empty language code leaves the configuration and default locale untouched and only
        // wraps the context.
        if (!nextLan.equals("")) {
            newLocale = new Locale(nextLan, country);
            Locale.setDefault(newLocale);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // SDK 24 OVER
                newConfig.setLocale(newLocale);
            } else {
                newConfig.locale = newLocale;
            }

            if (Build.VERSION.SDK_INT >= 17) {
                // From API 17, a new context carries the configuration; below that, the existing
                // resources are updated in place.
                context = context.createConfigurationContext(newConfig);
            } else {
                context.getResources().updateConfiguration(newConfig, context.getResources().getDisplayMetrics());
            }
        }
        return new LanguageContextWrapper(context);
    }
}
