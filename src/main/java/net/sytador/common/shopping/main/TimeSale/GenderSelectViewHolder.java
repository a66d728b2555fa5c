/*
 * Renders two tab-like text views for the "W" and "M" genders, with at most one styled as
 * selected. A click restyles the tabs and reports the choice through the abstract genderSelected,
 * while bindData restyles them from stored state without reporting. startPopUp shows a bubble over
 * the women's or men's side and hides it again after 3000 ms.
 */
package net.sytador.common.shopping.main.TimeSale;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;

public abstract class GenderSelectViewHolder extends MainBaseRecyclerViewAdapter<String> implements View.OnClickListener {
    private TextView mFeMailTextView;
    private TextView mMailTextView;
    private TextView mPopupTextView;

    public GenderSelectViewHolder(View itemView) {
        super(itemView);
        mFeMailTextView = (TextView) itemView.findViewById(R.id.woman_text);
        mMailTextView = (TextView) itemView.findViewById(R.id.man_text);
        mPopupTextView = (TextView) itemView.findViewById(R.id.popup_textview);
        mFeMailTextView.setOnClickListener(this);
        mMailTextView.setOnClickListener(this);
    }

    @Override
    public void bindData(String gender) {
        // Both tabs are reset first, so any value other than "W" or "M" (including null) leaves
        // neither selected.
        initTextState();
        if ("W".equals(gender)) {
            setTextState(mFeMailTextView, true);
        } else if ("M".equals(gender)) {
            setTextState(mMailTextView, true);
        }
    }

    public abstract void genderSelected(String selectedGender);

    @Override
    public void onClick(View v) {
        initTextState();
        // Views are compared by reference; clicks from any other view only reset both tabs and
        // report nothing.
        if (v == mFeMailTextView) {
            setTextState(mFeMailTextView, true);
            genderSelected("W");
        } else if (v == mMailTextView) {
            setTextState(mMailTextView, true);
            genderSelected("M");
        }
    }

    private void initTextState() {
        setTextState(mMailTextView, false);
        setTextState(mFeMailTextView, false);
    }

    /**
     * The selected state uses bold dark text on the selected background, and the unselected state
     * uses default grey text on the unselected background.
     */
    private void setTextState(TextView textView, boolean isActivate) {
        if (isActivate) {
            textView.setTypeface(null, Typeface.BOLD);
            textView.setTextColor(Color.parseColor("#3e3e3e"));
            textView.setBackgroundResource(R.drawable.bg_selected_gender);
        } else {
            textView.setTypeface(Typeface.DEFAULT);
            textView.setTextColor(Color.parseColor("#939393"));
            textView.setBackgroundResource(R.drawable.bg_unselected_gender);
        }
    }

    public void startPopUp(String gender) {
        mPopupTextView.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int align;
        // Empty or null gender falls back to the women's side. Any non-empty value other than "W"
        // uses the right-aligned men's bubble.
        if (!TextUtils.isEmpty(gender)) {
            if ("W".equals(gender)) {
                align = RelativeLayout.ALIGN_LEFT;
                mPopupTextView.setBackgroundResource(R.drawable.gender_bubble_f);
            } else {
                align = RelativeLayout.ALIGN_RIGHT;
                mPopupTextView.setBackgroundResource(R.drawable.gender_bubble_m);
            }
        } else {
            align = RelativeLayout.ALIGN_LEFT;
            mPopupTextView.setBackgroundResource(R.drawable.gender_bubble_f);
        }

        // The bubble is aligned to the left or right edge of the tab_gender_linear view, with a 2
        // dp bottom margin.
        p.addRule(align, R.id.tab_gender_linear);
        p.setMargins(0, 0, 0, AppUtils.dipToPx(getContext(), 2.0f));
        mPopupTextView.setLayoutParams(p);


        // new Handler() posts to the calling thread's looper; each call schedules its own hide
        // 3000 ms after that call.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPopupTextView.setVisibility(View.INVISIBLE);
            }
        }, 3000);
    }
}
