package net.sytador.common.utils.dialog;

import android.app.AlertDialog;

/**
 * Shows the app's two-button alert dialogs.
 */
public class QstyleAlertDialogHelper {

    private QstyleAlertDialogHelper() {
    }

    /**
     * Builds and shows the dialog described by the configuration. The left button is the
     * positive one and the right button the negative one; a button with title 0 is left out.
     */
    public static void showQstyleDialog(QstyleDialogConfiguration configuration) {
        // AlertDialog needs a context with a window, such as an Activity, to show.
        AlertDialog.Builder builder = new AlertDialog.Builder(configuration.con);
        if (configuration.title != 0) {
            builder.setTitle(configuration.title);
        }
        if (configuration.message != 0) {
            builder.setMessage(configuration.message);
        }
        // A title of 0 leaves the button out even when a listener is set.
        if (configuration.leftButtonTitle != 0) {
            builder.setPositiveButton(configuration.leftButtonTitle, configuration.leftButtonListener);
        }
        if (configuration.rightButtonTitle != 0) {
            builder.setNegativeButton(configuration.rightButtonTitle, configuration.rightButtonListener);
        }
        // Set before show, because show builds the dialog from the builder's current state.
        builder.setCancelable(configuration.cancelable);
        // The dialog is not returned, so it closes only through its buttons or by being cancelled.
        builder.show();
    }
}
