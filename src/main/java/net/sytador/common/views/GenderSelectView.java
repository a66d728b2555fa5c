/*
 * Draws a row of gender tabs (all, female, male) and reports a tab click to the subclass through
 * onTabSelected. setCurrentGender must run first: it highlights the tab that matches the stored
 * gender and attaches the click listener, but only when the app's package name is one of four
 * listed names. For any other package it hides the row. A click resets every tab to the plain
 * style, bolds the clicked one, maps its view id to a Type and calls onTabSelected. The static
 * helpers convert between one-letter codes and Type.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;

public abstract class GenderSelectView extends RelativeLayout {

    private TextView mTabCurrentText;
    private LinearLayout mTabGenderLayout;
    /**
     * The default is FEMALE until setCurrentGender replaces it.
     */
    private Type mCurrentGender = Type.FEMALE;

    /**
     * Filled lazily on the first setGenderText call in the order all, woman, man, which matches
     * the index order of the gender array there.
     */
    private ArrayList<TextView> mGenderTextView;

    public enum Type {
        ALL, MALE, FEMALE
    }

    View.OnClickListener mGenderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Any id other than woman_text or man_text falls through to ALL, so a click on
            // all_text yields ALL.
            Type gender = Type.ALL;
            if (view.getId() == R.id.woman_text) {
                gender = Type.FEMALE;
            } else if (view.getId() == R.id.man_text) {
                gender = Type.MALE;
            }

            // Every tab is reset before the clicked one is styled, so only one tab stays bold.
            for (TextView text : mGenderTextView) {
                text.setTypeface(Typeface.DEFAULT);
                text.setTextColor(Color.parseColor("#c0c0c0"));
            }

            ((TextView) view).setTypeface((Typeface) null, Typeface.BOLD);
            ((TextView) view).setTextColor(Color.parseColor("#fd5962"));

            // Runs after the restyling, so the subclass sees the new highlight already drawn.
            onTabSelected(gender);
        }
    };

    public GenderSelectView(Context context) {
        super(context);
        init();
    }

    public GenderSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflates with attachToRoot true, so the findViewById calls below look inside this view.
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_best_seller_header_name, this, true);
        mTabGenderLayout = (LinearLayout) findViewById(R.id.tab_gender_linear);
        mTabCurrentText = (TextView) findViewById(R.id.current_text);
    }

    /**
     * Click listeners are attached only inside this call, so tabs ignore taps until it has run
     * once.
     */
    public void setCurrentGender(Type currentGender) {
        mCurrentGender = currentGender;
        setGenderText();
    }

    private void setGenderText() {
        // This is the same four-package check as in setCurrentTabName; for other packages the row
        // stays hidden.
        if (getContext().getPackageName().equals("net.sytador.shopping.jp") || getContext().getPackageName().equals("net.sytador.shopping.sg") || getContext().getPackageName().equals("net.sytador.shopping.id") || getContext().getPackageName().equals("net.sytador.shopping.hub")) {

            // Index i here must match index i of mGenderTextView; for example, index 1 pairs
            // FEMALE with woman_text.
            Type[] gender = {Type.ALL, Type.FEMALE, Type.MALE};


            // Lookups run once, so repeated calls reuse the same three views.
            if (mGenderTextView == null) {
                mGenderTextView = new ArrayList<TextView>();
                mGenderTextView.add((TextView) mTabGenderLayout.findViewById(R.id.all_text));
                mGenderTextView.add((TextView) mTabGenderLayout.findViewById(R.id.woman_text));
                mGenderTextView.add((TextView) mTabGenderLayout.findViewById(R.id.man_text));
            }

            TextView view;
            for (int i = 0; i < mGenderTextView.size(); i++) {
                view = mGenderTextView.get(i);
                if (mCurrentGender == gender[i]) {
                    view.setTypeface((Typeface) null, Typeface.BOLD);
                    view.setTextColor(Color.parseColor("#fd5962"));
                } else {
                    view.setTypeface(Typeface.DEFAULT);
                    view.setTextColor(Color.parseColor("#c0c0c0"));
                }
                view.setOnClickListener(mGenderClickListener);

            }
        } else {
            // current_text is hidden here as well, so neither part of the header shows for other
            // packages.
            mTabGenderLayout.setVisibility(View.GONE);
            mTabCurrentText.setVisibility(View.GONE);
        }
    }

    /**
     * The gender row becomes visible only when isAllTab is true and the package is listed;
     * current_text is hidden in every branch.
     */
    public void setCurrentTabName(boolean isAllTab) {
        if (isAllTab) {
            if (getContext().getPackageName().equals("net.sytador.shopping.jp")
                    || getContext().getPackageName().equals("net.sytador.shopping.sg")
                    || getContext().getPackageName().equals("net.sytador.shopping.id")
                    || getContext().getPackageName().equals("net.sytador.shopping.hub")) {
                mTabGenderLayout.setVisibility(View.VISIBLE);
                mTabCurrentText.setVisibility(View.GONE);
            } else {
                mTabGenderLayout.setVisibility(View.GONE);
                mTabCurrentText.setVisibility(View.GONE);
            }
        } else {
            mTabGenderLayout.setVisibility(View.GONE);
            mTabCurrentText.setVisibility(View.GONE);
        }
    }

    public abstract void onTabSelected(Type genderType);

    /**
     * The match ignores case; "A" gives ALL, "m" gives MALE, and anything else, including null or
     * an empty string, gives FEMALE.
     */
    public static Type getType(String g) {
        if ("a".equalsIgnoreCase(g)) {
            return Type.ALL;
        } else if ("m".equalsIgnoreCase(g)) {
            return Type.MALE;
        } else {
            return Type.FEMALE;
        }
    }

    /**
     * ALL and null both return an empty string, so getType(getString(Type.ALL)) gives FEMALE
     * rather than ALL.
     */
    public static String getString(Type g) {
        if (g == Type.MALE) {
            return "M";
        } else if (g == Type.FEMALE) {
            return "F";
        }
        return "";
    }

}
