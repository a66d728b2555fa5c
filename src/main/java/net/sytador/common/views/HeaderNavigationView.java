package net.sytador.common.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;

/**
 * Title bar of the sub screens: a button on the left, the screen title in the middle with an
 * optional guide button beside it, and one of the right buttons.
 * <p>
 * The left home button closes the screen, which brings back the screen it was opened from, until
 * a screen sets its own listener on {@link #getLBackButton()}. The right list type and login
 * buttons have no action of their own; the screen sets their listeners and looks.
 */
public class HeaderNavigationView extends RelativeLayout {

    public enum LeftButtonTypes {
        Home
    }

    public enum RightButtonTypes {
        None, ListType, Login
    }

    private ImageButton mLeftButton;
    private TextView mTitleText;
    private ImageButton mGuideButton;
    private Button mListTypeButton;
    private Button mLoginButton;

    private String mGuideTitle;
    private String mGuideContents;

    public HeaderNavigationView(Context context) {
        super(context);
        init();
    }

    public HeaderNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setBackgroundColor(Color.WHITE);
        // Sizes are in dp and converted with the screen density, so the bar looks the same on
        // every screen.
        int height = dipToPx(48);
        int buttonSize = dipToPx(40);
        int margin = dipToPx(8);
        setMinimumHeight(height);

        mLeftButton = new ImageButton(getContext());
        mLeftButton.setImageResource(R.drawable.shopping_btn_header_home);
        mLeftButton.setBackgroundColor(Color.TRANSPARENT);
        // The screen closes only when the view's context is an Activity. Under any other context
        // the tap does nothing.
        mLeftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        LayoutParams leftParams = new LayoutParams(buttonSize, buttonSize);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        leftParams.leftMargin = margin;
        addView(mLeftButton, leftParams);

        mTitleText = new TextView(getContext());
        // The title needs an id so the guide button can be placed to its right.
        mTitleText.setId(generateViewId());
        mTitleText.setTextColor(Color.parseColor("#333333"));
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        mTitleText.setTypeface(null, Typeface.BOLD);
        mTitleText.setSingleLine();
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        // The title is centred in the whole bar, whichever side buttons are shown.
        titleParams.addRule(CENTER_IN_PARENT);
        mTitleText.setGravity(Gravity.CENTER);
        addView(mTitleText, titleParams);

        mGuideButton = new ImageButton(getContext());
        mGuideButton.setImageResource(R.drawable.shopping_btn_header_guide);
        mGuideButton.setBackgroundColor(Color.TRANSPARENT);
        mGuideButton.setVisibility(GONE);
        mGuideButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built at tap time, so it shows the title and contents from the
                // latest setGuideVisible call.
                new AlertDialog.Builder(getContext())
                        .setTitle(mGuideTitle)
                        .setMessage(mGuideContents)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
        LayoutParams guideParams = new LayoutParams(buttonSize, buttonSize);
        guideParams.addRule(RIGHT_OF, mTitleText.getId());
        guideParams.addRule(CENTER_VERTICAL);
        addView(mGuideButton, guideParams);

        mListTypeButton = new Button(getContext());
        mListTypeButton.setVisibility(GONE);
        LayoutParams listTypeParams = new LayoutParams(buttonSize, buttonSize);
        // The list type and login buttons take the same place on the right; setButtonType shows at
        // most one of them.
        listTypeParams.addRule(ALIGN_PARENT_RIGHT);
        listTypeParams.addRule(CENTER_VERTICAL);
        listTypeParams.rightMargin = margin;
        addView(mListTypeButton, listTypeParams);

        mLoginButton = new Button(getContext());
        mLoginButton.setVisibility(GONE);
        mLoginButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        LayoutParams loginParams = new LayoutParams(LayoutParams.WRAP_CONTENT, buttonSize);
        loginParams.addRule(ALIGN_PARENT_RIGHT);
        loginParams.addRule(CENTER_VERTICAL);
        loginParams.rightMargin = margin;
        addView(mLoginButton, loginParams);
    }

    private int dipToPx(float dip) {
        // Adding 0.5 rounds to the nearest pixel. 8dp at density 1.33 is 10.64, which becomes 11.
        return (int) (dip * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Shows the left button of the type and the right button of the type, hiding the other right
     * button.
     */
    public void setButtonType(LeftButtonTypes leftType, RightButtonTypes rightType) {
        // Every right type other than its own hides a right button, so None hides both.
        mLeftButton.setVisibility(leftType == LeftButtonTypes.Home ? VISIBLE : GONE);
        mListTypeButton.setVisibility(rightType == RightButtonTypes.ListType ? VISIBLE : GONE);
        mLoginButton.setVisibility(rightType == RightButtonTypes.Login ? VISIBLE : GONE);
    }

    public TextView getTitleTextView() {
        return mTitleText;
    }

    /**
     * A listener set on this button replaces the one that closes the screen.
     */
    public ImageButton getLBackButton() {
        return mLeftButton;
    }

    public Button getRListTypeButton() {
        return mListTypeButton;
    }

    public Button getRLoginButton() {
        return mLoginButton;
    }

    /**
     * Shows or hides the guide button beside the title; tapping it shows the guide title and
     * contents in a dialog.
     */
    public void setGuideVisible(boolean visible, String title, String contents) {
        mGuideTitle = title;
        mGuideContents = contents;
        mGuideButton.setVisibility(visible ? VISIBLE : GONE);
    }
}
