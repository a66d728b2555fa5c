/*
 * Shows a modal progress view for video encoding or uploading, with a title, a bar, a percentage
 * or size line, and an info line about the size limit. show(int) picks the mode, sets the title
 * and text colour, and resets progress to 0. After that the setProgress overloads only move
 * forward and ignore any value below the last one shown.
 */
package net.sytador.common.camera.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import net.sytador.common.R;

public class VideoProgressDialog extends Dialog {

    public static final int TYPE_ENCODING = 0;
    public static final int TYPE_UPLOADING = 1;

    private TextView mProgressTitle;
    private TextView mProgressText;
    private TextView mTextView;
    private ContentLoadingProgressBar mProgressBar;

    private int mCurrentProgress = 0;
    /**
     * Because this nested OnCancelListener is declared here, the name hides the
     * DialogInterface.OnCancelListener that Dialog inherits. This listener is therefore separate
     * from Dialog.setOnCancelListener and is fired only by the cancel button.
     */
    private OnCancelListener mOnCancelListener;

    public VideoProgressDialog(Context context) {
        super(context);
        init();
    }

    public void setCancelListener(OnCancelListener listener) {
        mOnCancelListener = listener;
    }

    private void init() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View contentsView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_video_progress, null, true);

        mProgressTitle = (TextView) contentsView.findViewById(R.id.progressTitle);
        mProgressText = (TextView) contentsView.findViewById(R.id.progressText);
        mTextView = (TextView) contentsView.findViewById(R.id.infoText);
        mProgressBar = (ContentLoadingProgressBar) contentsView.findViewById(R.id.contentLoadingProgressBar);

        contentsView.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCancelListener != null) {
                    mOnCancelListener.onCancel();
                }
            }
        });

        setContentView(contentsView);
    }

    @SuppressLint("StringFormatInvalid")
    public void setUploadLimitSize(long fileLimitSize) {
        // Integer division truncates: 10,485,760 bytes gives 10, and 15,000,000 bytes gives 14,
        // shown as 14MB.
        long tempProgressRate = fileLimitSize / 1024 / 1024;
        int fileSize = (int) tempProgressRate;

        String text = getContext().getString(R.string.video_dialog_info);
        mTextView.setText(String.format(text, fileSize + "MB"));
    }

    @SuppressLint("StringFormatMatches")
    public void update(int total, int current) {
        String progressTitleTag = getContext().getString(R.string.file_upload_progress);
        String progressTitle = String.format(progressTitleTag, current, total);
        float progressRate = (current / (float) total) * 100;

        mProgressTitle.setText(progressTitle);
        // Sets the bar but neither the percentage text nor mCurrentProgress, so a later
        // setProgress is still compared with the last value it stored.
        mProgressBar.setProgress((int) progressRate);
    }

    /**
     * 인코딩/업로드 progress
     *
     * @param progress int
     */
    public void setProgress(int progress) {
        // Equal values pass and are redrawn. Lower values are dropped until show(int) resets the
        // counter.
        if (mCurrentProgress <= progress) {
            mProgressBar.setProgress(progress);
            mProgressText.setText(progress + "%");
            mCurrentProgress = progress;
        }
    }

    /**
     * 업로드 progress
     *
     * @param bytesWritten int
     * @param totalSize    int
     */
    public void setProgress(int bytesWritten, int totalSize) {
        // For example, 1,572,864 of 3,145,728 bytes gives 50.0. The bar and mCurrentProgress get
        // the truncated int, so 49.7 is stored as 49. If both sizes are 0 the result is NaN, the
        // comparison fails, and nothing changes.
        float progress = ((100f * bytesWritten) / totalSize);
        if (mCurrentProgress <= progress) {
            mProgressBar.setProgress((int) progress);

            float bytesWrittenMB = ((float) bytesWritten) / (1024 * 1024);
            float totalMB = ((float) totalSize) / (1024 * 1024);

            String bytesWrittenText;
            String totalText;

            // Totals under 2 MB keep one decimal, so 524,288 of 1,048,576 bytes shows 0.5MB /
            // 1.0MB. Larger totals drop the fraction, so 3,145,728 bytes shows 3MB. String.format
            // uses the default locale, so the decimal mark can differ.
            if (2 > totalMB) {
                bytesWrittenText = String.format("%.1f", bytesWrittenMB) + "MB";
                totalText = String.format("%.1f", totalMB) + "MB";
            } else {
                bytesWrittenText = (int) bytesWrittenMB + "MB";
                totalText = (int) totalMB + "MB";
            }

            SpannableStringBuilder sp = new SpannableStringBuilder(bytesWrittenText + " / " + totalText);
            // Only the written amount before the slash is red; the rest keeps the text colour set
            // by show(int).
            sp.setSpan(new ForegroundColorSpan(Color.RED), 0, bytesWrittenText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mProgressText.setText(sp);
            mCurrentProgress = (int) progress;
        }
    }

    /**
     * 비디오 progress dlg show 하기
     *
     * @param type int(TYPE_ENCODING, TYPE_UPLOADING)
     */
    public void show(int type) {
        if (type == TYPE_ENCODING) {
            mProgressTitle.setText(R.string.encoding_file);
            mProgressText.setTextColor(Color.RED);
        } else if (type == TYPE_UPLOADING) {
            mProgressTitle.setText(R.string.uploading_file);
            mProgressText.setTextColor(Color.BLACK);
        }

        // Resetting here lets a new phase start from 0 after the previous phase reached a higher
        // value.
        mCurrentProgress = 0;
        mProgressBar.setProgress(0);
        mProgressText.setText("");

        show();
    }

    public interface OnCancelListener {
        void onCancel();
    }
}
