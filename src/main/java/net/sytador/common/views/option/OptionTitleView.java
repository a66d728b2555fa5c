package net.sytador.common.views.option;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;

/**
 * Title row of one option in the option drawer. It shows the option's name, or the chosen value
 * once one is chosen, with an arrow telling whether its list is open; while the choices of the
 * next inventory level load it shows a loading icon instead of the arrow and takes no taps.
 */
public class OptionTitleView extends LinearLayout {
    private final String mTitle;
    private TextView mTitleText;
    private ImageView mArrowImage;
    private ProgressBar mLoadingIcon;

    public OptionTitleView(Context context, String title) {
        super(context);
        mTitle = title;
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.shopping_op_select_option_bar);
        setMinimumHeight(AppUtils.dipToPx(getContext(), 39.0f));
        int padding = AppUtils.dipToPx(getContext(), 10.0f);
        setPadding(padding, 0, padding, 0);

        mTitleText = new TextView(getContext());
        mTitleText.setTextSize(13.0f);
        addView(mTitleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));

        mArrowImage = new ImageView(getContext());
        addView(mArrowImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // The small style is used so the icon fits in the 39dp row in place of the arrow.
        mLoadingIcon = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
        addView(mLoadingIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Every title starts showing the option's name, not chosen, with the list closed.
        resetTitleView();
    }

    /**
     * Back to the option's name, not chosen, list closed.
     */
    public void resetTitleView() {
        // This clears View's selected state. setTitleUnSelected alone leaves that state as it is.
        setSelected(false);
        setTitleUnSelected();
    }

    /**
     * Shows the option's name with a closed arrow and takes taps again; the chosen flag is kept.
     */
    public void setTitleUnSelected() {
        mTitleText.setText(mTitle);
        mTitleText.setTextColor(Color.parseColor("#474343"));
        mTitleText.setTypeface(null, Typeface.NORMAL);
        // The loading icon goes and the arrow comes back, undoing showLoadingIconView.
        mLoadingIcon.setVisibility(GONE);
        mArrowImage.setVisibility(VISIBLE);
        setRightImage(false);
        setClickable(true);
    }

    /**
     * Shows the chosen value in place of the option's name.
     */
    public void setTitleSelectedState(String value) {
        mTitleText.setText(value);
        mTitleText.setTextColor(Color.parseColor("#28b0cd"));
        mTitleText.setTypeface(null, Typeface.BOLD);
        // The arrow turns closed. The chosen flag and the click state are left as they are.
        setRightImage(false);
    }

    /**
     * @param isOpen whether the option's list is open
     */
    public void setRightImage(boolean isOpen) {
        mArrowImage.setImageResource(isOpen ? R.drawable.shopping_op_arrow_up : R.drawable.shopping_op_arrow_down);
    }

    /**
     * The choices of this level are being loaded.
     */
    public void showLoadingIconView() {
        // The arrow stays hidden until setTitleUnSelected brings it back.
        mArrowImage.setVisibility(GONE);
        mLoadingIcon.setVisibility(VISIBLE);
    }
}
