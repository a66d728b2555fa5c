package net.sytador.common.utils.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * What {@link QstyleAlertDialogHelper#showQstyleDialog(QstyleDialogConfiguration)} shows: texts
 * are string resource ids, 0 leaves the part out.
 */
public class QstyleDialogConfiguration {
    /**
     * Required: the dialog is built with this context.
     */
    public Context con;
    /**
     * String resource id; 0 means no title.
     */
    public int title;
    /**
     * String resource id; 0 means no message.
     */
    public int message;
    /**
     * Text of the left (positive) button.
     */
    public int leftButtonTitle;
    /**
     * Text of the right (negative) button.
     */
    public int rightButtonTitle;
    /**
     * Called on the left button; null only closes the dialog.
     */
    public DialogInterface.OnClickListener leftButtonListener;
    /**
     * Called on the right button; null only closes the dialog.
     */
    public DialogInterface.OnClickListener rightButtonListener;
    /**
     * false: back key and outside touches do not close the dialog.
     */
    public boolean cancelable = true;
}
