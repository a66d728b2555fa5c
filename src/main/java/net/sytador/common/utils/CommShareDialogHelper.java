/*
 * Builds and shows a share chooser for a message and a link. Each method asks the package manager
 * for every activity that accepts plain-text ACTION_SEND and adds a package-targeted intent for
 * each ordinary app. A fixed set of packages is held back and appended at the end, and the app's
 * own share activities replace some of them when they are not installed. The list is then reversed
 * and split: its last element becomes the chooser's base intent and the rest go into
 * EXTRA_INITIAL_INTENTS. showShoppingShareDialogForCN follows the same flow with a different
 * package set.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.activitys.ShareFacebookActivity;
import net.sytador.common.activitys.ShareQQActivity;
import net.sytador.common.activitys.ShareQtalkActivity;
import net.sytador.common.activitys.ShareTwitterActivity;
import net.sytador.common.activitys.ShareWeiboActivity;

public class CommShareDialogHelper {
    /**
     * These match the "link" and "msg" extra keys that the fallback share-activity intents carry.
     */
    public static final String sLinkKey = "link";
    public static final String sMsgKey = "msg";

    /**
     * Nothing is shown when the package manager returns null.
     */
    public static void showShoppingShareDialog(Context con, String msg, String link) {
        List<Intent> targetIntents = new ArrayList<Intent>();

        Intent demoIntent = new Intent(Intent.ACTION_SEND);
        demoIntent.setType("text/plain");

        List<ResolveInfo> resInfo = con.getPackageManager().queryIntentActivities(demoIntent, 0);

        boolean isFaceBookExist = false;
        boolean isTwitterExist = false;
        boolean isLineExist = false;
        boolean isQtalkExist = false;

        if (resInfo != null) {
            for (ResolveInfo info : resInfo) {
                // An app with several matching activities adds one targeted intent per activity,
                // so it can appear more than once.
                String packageName = info.activityInfo.packageName;

                if (packageName.equals("com.facebook.katana")) {
                    isFaceBookExist = true;
                } else if (packageName.equals("jp.quatenex.line.android")) {
                    isLineExist = true;
                } else if (packageName.equals("com.twitter.android")) {
                    isTwitterExist = true;
                } else if (packageName.equals("net.sytador.qpost")) {
                    isQtalkExist = true;
                } else {
                    targetIntents.add(getTargetIntent(msg + " " + link, packageName));
                }
            }

            // This package is added only when installed; it has no fallback activity.
            if (isLineExist) {
                targetIntents.add(getTargetIntent(msg + " " + link, "jp.quatenex.line.android"));
            }

            if (isTwitterExist) {
                targetIntents.add(getTargetIntent(msg + " " + link, "com.twitter.android"));
            } else {
                // This fallback is used when the package is missing: an explicit intent to the
                // app's own activity, carrying only the link under "link" and not the message.
                Intent twitterIntent = new Intent(con, ShareTwitterActivity.class);
                twitterIntent.setAction(Intent.ACTION_SEND);
                twitterIntent.putExtra("link", link);
                twitterIntent.setType("text/plain");
                targetIntents.add(twitterIntent);
            }

            if (isFaceBookExist) {
                targetIntents.add(getTargetIntent(msg + " " + link, "com.facebook.katana"));
            } else {
                Intent facebookIntent = new Intent(con, ShareFacebookActivity.class);
                facebookIntent.setAction(Intent.ACTION_SEND);
                facebookIntent.putExtra("link", link);
                facebookIntent.setType("text/plain");
                targetIntents.add(facebookIntent);
            }

            if (isQtalkExist) {
                targetIntents.add(getTargetIntent(msg + " " + link, "net.sytador.qpost"));
            } else {
                // This fallback carries only the message as EXTRA_TEXT, without the link.
                Intent qtalkIntent = new Intent(con, ShareQtalkActivity.class);
                qtalkIntent.setAction(Intent.ACTION_SEND);
                qtalkIntent.putExtra(Intent.EXTRA_TEXT, msg);
                qtalkIntent.setType("text/plain");
                targetIntents.add(qtalkIntent);
            }

            // Example: ordinary apps A and B and fallbacks F1, F2, F3 in the order added give [A,
            // B, F1, F2, F3], which reversed is [F3, F2, F1, B, A]. A then becomes the base
            // intent, and F3, F2, F1, B are placed ahead of it as initial intents.
            Collections.reverse(targetIntents);

            // The three if/else blocks above always add at least three intents, so this removal
            // never meets an empty list.
            Intent chooserIntent = Intent.createChooser(targetIntents.remove(targetIntents.size() - 1), con.getResources().getString(R
                    .string.share));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toArray(new Parcelable[]{}));
            con.startActivity(chooserIntent);
        }
    }

    /**
     * Same flow as showShoppingShareDialog with a different held-back set; here the two middle
     * fallbacks carry both "link" and "msg".
     */
    public static void showShoppingShareDialogForCN(Context con, String msg, String link) {
        List<Intent> targetIntents = new ArrayList<Intent>();

        Intent demoIntent = new Intent(Intent.ACTION_SEND);
        demoIntent.setType("text/plain");

        List<ResolveInfo> resInfo = con.getPackageManager().queryIntentActivities(demoIntent, 0);

        boolean isWeiboExist = false;
        boolean isWeiboProExist = false;
        boolean isQQExist = false;
        boolean isQtalkExist = false;

        if (resInfo != null) {
            for (ResolveInfo info : resInfo) {
                String packageName = info.activityInfo.packageName;

                if (packageName.equals("com.sina.weibo")) {
                    isWeiboExist = true;
                } else if (packageName.equals("com.sina.weibopro")) {
                    isWeiboProExist = true;
                } else if (packageName.equals("com.tencent.mobileqq")) {
                    isQQExist = true;
                } else if (packageName.equals("net.sytador.qpost")) {
                    isQtalkExist = true;
                } else {
                    targetIntents.add(getTargetIntent(msg + " " + link, packageName));
                }
            }

            // Added only when installed, with no fallback.
            if (isWeiboProExist) {
                targetIntents.add(getTargetIntent(msg + " " + link, "com.sina.weibopro"));
            }

            if (isWeiboExist) {
                targetIntents.add(getTargetIntent(msg + " " + link, "com.sina.weibo"));
            } else {
                Intent weiboIntent = new Intent(con, ShareWeiboActivity.class);
                weiboIntent.setAction(Intent.ACTION_SEND);
                weiboIntent.putExtra("link", link);
                weiboIntent.putExtra("msg", msg);
                weiboIntent.setType("text/plain");
                targetIntents.add(weiboIntent);
            }

            if (isQQExist) {
                targetIntents.add(getTargetIntent(msg + " " + link, "com.tencent.mobileqq"));
            } else {
                Intent qqIntent = new Intent(con, ShareQQActivity.class);
                qqIntent.setAction(Intent.ACTION_SEND);
                qqIntent.putExtra("link", link);
                qqIntent.putExtra("msg", msg);
                qqIntent.setType("text/plain");
                targetIntents.add(qqIntent);
            }

            if (isQtalkExist) {
                targetIntents.add(getTargetIntent(msg + " " + link, "net.sytador.qpost"));
            } else {
                Intent qtalkIntent = new Intent(con, ShareQtalkActivity.class);
                qtalkIntent.setAction(Intent.ACTION_SEND);
                qtalkIntent.putExtra(Intent.EXTRA_TEXT, msg);
                qtalkIntent.setType("text/plain");
                targetIntents.add(qtalkIntent);
            }

            // At least three intents are present here as well, so a base intent can always be
            // removed.
            Collections.reverse(targetIntents);

            Intent chooserIntent = Intent.createChooser(targetIntents.remove(targetIntents.size() - 1), con.getResources().getString(R
                    .string.share));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toArray(new Parcelable[]{}));
            con.startActivity(chooserIntent);
        }
    }

    /**
     * setPackage limits the ACTION_SEND to one app. Despite its name, msg is the whole EXTRA_TEXT,
     * which callers build as message, a space, then the link.
     */
    private static Intent getTargetIntent(String msg, String packageName) {
        Intent targetIntent = new Intent(android.content.Intent.ACTION_SEND);
        targetIntent.putExtra(Intent.EXTRA_TEXT, msg);
        targetIntent.setType("text/plain");
        targetIntent.setPackage(packageName);

        return targetIntent;

    }
}
