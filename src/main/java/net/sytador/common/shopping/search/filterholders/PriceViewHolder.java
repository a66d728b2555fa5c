/*
 * Holds the price range filter: two edit fields for a minimum and a maximum price. Their text
 * drives the header value and, after a pause in typing, the stored price values. Each text change
 * cancels any pending update on mFinishEditListener and posts a new one two seconds later, so only
 * the last edit in a burst reaches setChangePriceValue. bindData fills the fields or their hints
 * from saved values, getMin and getMax read them back, and resetEditView clears them.
 */
package net.sytador.common.shopping.search.filterholders;

import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import net.sytador.common.R;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.QMathUtils;

public class PriceViewHolder extends FilterViewHolder implements View.OnFocusChangeListener {
    private EditText mEditMinPrice;
    private EditText mEditMaxPrice;
    /**
     * Consumes only the Enter key-down, which hides the keyboard instead of passing Enter to the
     * field. Key-ups and all other keys go through.
     */
    private View.OnKeyListener mKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean isHandled = false;

            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                hideKeyboard();

                isHandled = true;
            }

            return isHandled;
        }
    };

    private Handler mFinishEditListener;
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Cancelling here and posting again in afterTextChanged turns the 2000 ms delay into a
            // debounce. Typing 1, 2, 0 quickly leaves only the task posted after the 0.
            if (mFinishEditListener != null) mFinishEditListener.removeCallbacksAndMessages(null);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both fields are read together, so the posted task carries the whole range whichever
            // field changed.
            final String min = mEditMinPrice.getText().toString();
            final String max = mEditMaxPrice.getText().toString();

            mFinishEditListener.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(min) && TextUtils.isEmpty(max)) {
                        setTitleValue(getContext().getResources().getString(R.string.filter_any));
                        setDefualtValueText();
                    } else {
                        setChangeTextValue(min, max);
                    }
                    // The range is passed on even when both values are empty strings.
                    setChangePriceValue(min, max);
                }
            }, 2000);
        }
    };

    public PriceViewHolder(View itemView) {
        super(itemView);

        setTitleText(getContext().getResources().getString(R.string.filter_price_title));

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        ViewGroup parent = getContentView();
        View view = inflater.inflate(R.layout.filter_price_view, parent);

        mEditMinPrice = (EditText) view.findViewById(R.id.edit_min_price);
        mEditMaxPrice = (EditText) view.findViewById(R.id.edit_max_price);

        // A Handler made with no argument uses the constructing thread's looper, so the delayed
        // task runs on that thread.
        mFinishEditListener = new Handler();
        mEditMinPrice.addTextChangedListener(mTextWatcher);
        mEditMaxPrice.addTextChangedListener(mTextWatcher);
        mEditMinPrice.setOnKeyListener(mKeyListener);
        mEditMaxPrice.setOnKeyListener(mKeyListener);
        mEditMinPrice.setOnFocusChangeListener(this);
        mEditMaxPrice.setOnFocusChangeListener(this);
    }

    /**
     * setText here also fires mTextWatcher, which queues the delayed update with the same values.
     * A side whose saved value is empty keeps whatever text its field already holds.
     */
    public void bindData(String min, String max) {
        if (TextUtils.isEmpty(min) && TextUtils.isEmpty((max))) {
            setTitleValue(getContext().getResources().getString(R.string.filter_any));
            setDefualtValueText();

            mEditMinPrice.setHint("0");
            mEditMaxPrice.setHint("9,999,999");
        } else {
            if (!TextUtils.isEmpty(min)) mEditMinPrice.setText(min);
            if (!TextUtils.isEmpty(max)) mEditMaxPrice.setText(max);
            setChangeTextValue(min, max);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            hideKeyboard();
        }
    }

    /**
     * Each side is parsed as an int, raised to at least 0, formatted as currency and stripped of a
     * trailing .00. An empty side stays blank, so a min of 5000 with no max gives the formatted
     * 5000 followed by " ~ ".
     */
    private void setChangeTextValue(String min, String max) {
        String titleValue = String.format("%s ~ %s",
                TextUtils.isEmpty(min) ? "" : PriceUtils.getCurrencyPrice(getContext(), Math.max(0, QMathUtils.parseInt(min))).replaceAll("\\.00$", ""),
                TextUtils.isEmpty(max) ? "" : PriceUtils.getCurrencyPrice(getContext(), Math.max(0, QMathUtils.parseInt(max))).replaceAll("\\.00$", ""));
        setTitleValue(titleValue);
        setChangeValueText();
    }

    private void hideKeyboard() {
        InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(itemView.getWindowToken(), 0);
    }

    public String getMin() {
        String min = mEditMinPrice.getText().toString();
        min = TextUtils.isEmpty(min) ? "" : min;

        return min;
    }

    public String getMax() {
        String max = mEditMaxPrice.getText().toString();
        max = TextUtils.isEmpty(max) ? "" : max;

        return max;
    }

    /**
     * Clearing fires mTextWatcher, so two seconds later the header returns to Any and an empty
     * range is passed on.
     */
    public void resetEditView() {
        if (mEditMaxPrice != null) mEditMaxPrice.setText("");
        if (mEditMinPrice != null) mEditMinPrice.setText("");
    }
}
