package net.sytador.common.camera.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;

/**
 * Toast whose view is a single styled TextView built by makeToast.
 */
public class UpLoadToastView extends Toast {

    private Context mContext;

    public UpLoadToastView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Make a standard toast that just contains a text view.
     *
     * @param text     The text to show.
     * @param duration How long to display the message. Either {@link #LENGTH_SHORT} or {@link #LENGTH_LONG}.
     */
    public void makeToast(String text, int duration) {
        // makeToast must be called before show(), since this toast has no view until setView runs
        // here.
        TextView textView = new TextView(mContext);
        textView.setBackgroundResource(R.drawable.toast_qsq);
        textView.setText(text);
        textView.setPadding(AppUtils.dipToPx(mContext, 20), 0, AppUtils.dipToPx(mContext, 20), 0);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // Size is given in pixels because getDimensionPixelSize already converts the dimension
        // from its own units.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.upload_image_bottom_text_size));
        textView.setTextColor(Color.parseColor("#ffffff"));

        setView(textView);
        setDuration(duration);
        setGravity(Gravity.CENTER, 0, 0);
    }

}
