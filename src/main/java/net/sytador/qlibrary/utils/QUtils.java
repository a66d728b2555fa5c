package net.sytador.qlibrary.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Locale;

/**
 * Small helpers shared by the app's screens.
 */
public class QUtils {

    private QUtils() {
    }

    /**
     * Language set on the context's resources (the device's, or the one the app applied at its
     * start from the stored choice), as the app names languages: "ko", "en", "ja", "id", ...,
     * "zh-cn" for simplified and "zh" for traditional Chinese.
     */
    public static String getLangCodeByDeviceSetting(Context con) {
        Locale locale = con.getResources().getConfiguration().locale;
        String language = locale.getLanguage().toLowerCase(Locale.US);
        // Chinese is split by region. China and Singapore use simplified script ("zh-cn"); every
        // other region, including none, gets "zh".
        if ("zh".equals(language)) {
            String country = locale.getCountry();
            return ("CN".equalsIgnoreCase(country) || "SG".equalsIgnoreCase(country)) ? "zh-cn" : "zh";
        }
        // Java reports Indonesian under the old code "in", while the app names it "id".
        return "in".equals(language) ? "id" : language;
    }

    /**
     * Opens the mail apps' chooser with a mail to nobody yet.
     */
    public static void sendEmail(Context con, Uri attachment, String subject, String text) {
        // An empty array rather than null, so EXTRA_EMAIL always holds a String array.
        sendEmail(con, attachment, new String[0], subject, text);
    }

    /**
     * Opens the mail apps' chooser with the mail filled in.
     *
     * @param attachment file to attach, or null
     */
    public static void sendEmail(Context con, Uri attachment, String[] mailTo, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, mailTo);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (attachment != null) {
            intent.putExtra(Intent.EXTRA_STREAM, attachment);
            // Lets the chosen mail app read the attachment's content uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        Intent chooser = Intent.createChooser(intent, subject);
        // Needed when con is not an activity, since starting an activity from such a context
        // requires a new task.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        con.startActivity(chooser);
    }
}
