package net.sytador.common.activitys;

/**
 * The push alarm dialog shown over the app (a translucent theme, set in the manifest); otherwise
 * the same as PushAlarmDialogActivityThemeBlack.
 */
public class PushAlarmDialogActivityThemeTransParents extends PushAlarmDialogActivityThemeBlack {
}
