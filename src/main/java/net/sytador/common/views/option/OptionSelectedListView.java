/*
 * Lays out the selection as a vertical stack: the count line, one row per selected option, and the
 * totals line, all rebuilt together by initView. Each row is tagged with its option's index so
 * that the page's later answers can find it again. The minus, plus and Done actions never change a
 * row themselves; they send the proposed quantity and the row's index to the executor, and the new
 * values arrive through changeSelectedQty. Taps do nothing until initView has supplied an
 * executor.
 */
package net.sytador.common.views.option;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.OptionViewData;
import net.sytador.common.utils.AppUtils;

/**
 * The options put in the list so far, under the choices in the option drawer: a line with their
 * count, one row per selected option (its values, quantity with minus and plus, price, remove) and
 * a line with the totals.
 * <p>
 * The page keeps the list: a quantity change asks the page with {@code checkSelectedQty(qty,
 * index)} and the rows show what the page answers ({@link #changeSelectedQty}); remove asks it
 * with {@code removeMultiOption(index)}.
 */
public class OptionSelectedListView extends LinearLayout {
    /**
     * May stay null; it is checked before each call.
     */
    private QtyFocusListener mQtyFocusListener;
    /**
     * Replaced on every initView; while null, the quantity and remove actions send nothing.
     */
    private OptionDrawer.JavascriptExecutor mJavascriptExecutor;

    /**
     * Both are created once in init and added again on every initView.
     */
    private TextView mCountText;
    private TextView mTotalText;

    public OptionSelectedListView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = dpToPx(15);
        setLayoutParams(lp);

        mCountText = new TextView(getContext());
        mCountText.setTextSize(13.0f);
        mCountText.setTextColor(Color.parseColor("#474343"));
        mCountText.setTypeface(null, Typeface.BOLD);

        mTotalText = new TextView(getContext());
        mTotalText.setTextSize(13.0f);
        mTotalText.setTextColor(Color.parseColor("#28b0cd"));
        mTotalText.setGravity(Gravity.END);
    }

    public void setQtyFocusListener(QtyFocusListener listener) {
        mQtyFocusListener = listener;
    }

    /**
     * Shows the selection.
     *
     * @param count        number of selected options
     * @param qtyData      totals of the selection
     * @param selectedList the selected rows
     * @param executor     runs the page's quantity and remove functions
     */
    public void initView(int count, OptionViewData.QtyData qtyData,
                         ArrayList<OptionViewData.SelectedOptionData> selectedList,
                         OptionDrawer.JavascriptExecutor executor) {
        mJavascriptExecutor = executor;
        // This also detaches the count and total lines, which is why they can be added again below
        // without a parent conflict.
        removeAllViews();

        mCountText.setText(getResources().getString(R.string.option_selected_count, count));
        addView(mCountText);

        // The list must not be null. An empty list leaves only the count and totals lines.
        for (OptionViewData.SelectedOptionData data : selectedList) {
            addView(createRow(data));
        }

        addView(mTotalText);
        // Called after the totals line is added, so it can hide that line when there is no total.
        setTotal(qtyData);
    }

    /**
     * Shows the quantities and prices the page answered for the rows of the same index.
     */
    public void changeSelectedQty(ArrayList<OptionViewData.SelectedOptionData> selected,
                                  OptionViewData.QtyData qtyData) {
        if (selected != null) {
            for (OptionViewData.SelectedOptionData data : selected) {
                // The tag is the boxed int set in createRow and is matched with equals. Indexes
                // that have no row are skipped.
                View row = findViewWithTag(data.getIndex());
                if (row != null) {
                    ((EditText) row.findViewById(R.id.option_selected_qty)).setText(data.getQty());
                    ((TextView) row.findViewById(R.id.option_selected_price)).setText(data.getPrice());
                }
            }
        }
        // Totals are refreshed even when no rows came back.
        setTotal(qtyData);
    }

    private void setTotal(OptionViewData.QtyData qtyData) {
        // The line hides when there is no QtyData or its total quantity is empty. A null price
        // shows as an empty string.
        if (qtyData != null && !TextUtils.isEmpty(qtyData.getTotalQty())) {
            mTotalText.setText(getResources().getString(R.string.option_selected_total,
                    qtyData.getTotalQty(), qtyData.getTotalPrice() != null ? qtyData.getTotalPrice() : ""));
            mTotalText.setVisibility(VISIBLE);
        } else {
            mTotalText.setVisibility(GONE);
        }
    }

    private View createRow(final OptionViewData.SelectedOptionData data) {
        final LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // This tag is the key changeSelectedQty looks rows up by.
        row.setTag(data.getIndex());
        row.setMinimumHeight(dpToPx(44));

        TextView optionText = new TextView(getContext());
        optionText.setTextSize(13.0f);
        optionText.setTextColor(Color.parseColor("#474343"));
        optionText.setText(data.getOptionText());
        row.addView(optionText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));

        final EditText qtyEdit = new EditText(getContext());
        // Every row reuses this id. Lookups start from the row, so each finds its own field.
        qtyEdit.setId(R.id.option_selected_qty);
        qtyEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        qtyEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        qtyEdit.setSingleLine();
        qtyEdit.setGravity(Gravity.CENTER);
        qtyEdit.setText(data.getQty());

        Button minusButton = createSmallButton(R.string.option_qty_minus);
        minusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that cannot be read parses as 0, so nothing is sent. At 1 nothing is sent
                // either, so this button never asks for less than 1. For example, "3" sends "2".
                int qty = parseQty(qtyEdit.getText().toString());
                if (qty > 1) {
                    // The field keeps its text until the page's answer is shown.
                    checkSelectedQty(Integer.toString(qty - 1), data.getIndex());
                }
            }
        });
        row.addView(minusButton);

        row.addView(qtyEdit, new LayoutParams(dpToPx(48), LayoutParams.WRAP_CONTENT));
        qtyEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && mQtyFocusListener != null) {
                    // The whole row is passed, not just the field.
                    mQtyFocusListener.onFocused(row);
                }
            }
        });
        qtyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Only a positive number is sent. "0" or "abc" sends nothing, and the field
                    // keeps what was typed.
                    int qty = parseQty(v.getText().toString());
                    if (qty > 0) {
                        checkSelectedQty(Integer.toString(qty), data.getIndex());
                    }
                }
                // Returning false leaves the Done action to the field's default handling as well.
                return false;
            }
        });

        Button plusButton = createSmallButton(R.string.option_qty_plus);
        plusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no upper limit here; the page decides. Empty or unreadable text counts
                // as 0, so it sends "1", and "3" sends "4".
                checkSelectedQty(Integer.toString(parseQty(qtyEdit.getText().toString()) + 1), data.getIndex());
            }
        });
        row.addView(plusButton);

        TextView priceText = new TextView(getContext());
        priceText.setId(R.id.option_selected_price);
        priceText.setTextSize(13.0f);
        priceText.setTextColor(Color.parseColor("#474343"));
        priceText.setGravity(Gravity.END);
        priceText.setMinWidth(dpToPx(70));
        priceText.setText(data.getPrice());
        row.addView(priceText);

        Button removeButton = createSmallButton(R.string.option_remove);
        removeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mJavascriptExecutor != null) {
                    // The row stays on screen; only a later initView removes rows.
                    mJavascriptExecutor.removeMultiOption(Integer.toString(data.getIndex()));
                }
            }
        });
        row.addView(removeButton);

        return row;
    }

    private void checkSelectedQty(String qty, int index) {
        if (mJavascriptExecutor != null) {
            mJavascriptExecutor.checkSelectedQty(qty, index);
        }
    }

    private Button createSmallButton(int textResId) {
        Button button = new Button(getContext());
        button.setText(textResId);
        // The Button style's own minimum width and height are cleared, so the 36 dp view minimums
        // decide the size.
        button.setMinWidth(0);
        button.setMinimumWidth(dpToPx(36));
        button.setMinHeight(0);
        button.setMinimumHeight(dpToPx(36));
        button.setPadding(0, 0, 0, 0);
        return button;
    }

    private static int parseQty(String text) {
        try {
            // Surrounding spaces are ignored. Empty text, non-digits, or numbers outside int range
            // give 0, which minus and Done ignore and plus counts up from.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private int dpToPx(int dp) {
        return AppUtils.dipToPx(getContext(), dp);
    }

    /**
     * Lets the owner react when a row's quantity field is focused, with the row itself as the
     * argument.
     */
    public interface QtyFocusListener {
        /**
         * @param focusedView the row whose quantity field got the focus
         */
        void onFocused(View focusedView);
    }
}
