/*
 * Shows a modal upload progress view with a title line, a bar and a cancel button. Subclasses
 * supply cancelUpload, which that button calls, and callers report counts through update.
 */
package net.sytador.common.camera.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import net.sytador.common.R;

public abstract class UploadProgressDialog extends Dialog {

    private TextView mProgressTitle;
    private ContentLoadingProgressBar mProgressBar;

    public UploadProgressDialog(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Back press and outside touches cannot close the dialog, so the user leaves it through
        // the cancel button.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Must run before setContentView below, because Android rejects window features requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View contentsView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_upload_progress, null, true);

        mProgressTitle = (TextView) contentsView.findViewById(R.id.progressTitle);
        mProgressBar = (ContentLoadingProgressBar) contentsView.findViewById(R.id.contentLoadingProgressBar);

        contentsView.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelUpload();
            }
        });

        setContentView(contentsView);
    }

    @SuppressLint("StringFormatMatches")
    public void update(int totalImageCount, int uploadedImageCount) {
        float progressRate = 0;

        String progressTitleTag = getContext().getString(R.string.file_upload_progress);
        String progressTitle = String.format(progressTitleTag, uploadedImageCount, totalImageCount);

        // Float division keeps the fraction: 3 of 4 gives 75.0, and the bar receives 75. With a
        // total of 0 and nothing uploaded the result is NaN, which the int cast turns into 0.
        progressRate = (uploadedImageCount / (float) totalImageCount) * 100;

        mProgressTitle.setText(progressTitle);
        mProgressBar.setProgress((int) progressRate);
    }

    public abstract void cancelUpload();
}
