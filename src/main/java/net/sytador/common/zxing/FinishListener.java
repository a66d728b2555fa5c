package net.sytador.common.zxing;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Closes the activity when its dialog (e.g. "the camera can't be used") is confirmed or cancelled.
 */
public final class FinishListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    private final Activity activityToFinish;

    public FinishListener(Activity activityToFinish) {
        this.activityToFinish = activityToFinish;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        activityToFinish.finish();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The button index is ignored: any button closes the activity, as does cancelling.
        activityToFinish.finish();
    }
}
