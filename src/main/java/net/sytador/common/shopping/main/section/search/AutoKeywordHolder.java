/*
 * Inflates and binds one autocomplete keyword row, colouring the part of the keyword that matches
 * the typed text. Taps on the text go to the listener supplied at creation.
 */
package net.sytador.common.shopping.main.section.search;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.sytador.common.R;

class AutoKeywordHolder extends RecyclerView.ViewHolder {

    private TextView searchResultText;

    public static AutoKeywordHolder newInstance(ViewGroup parent, int viewType, View.OnClickListener listener) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_item_search, parent, false);
        // The tag goes on the row's root view, while the click listener is set on the inner text
        // view.
        view.setTag(viewType);
        return new AutoKeywordHolder(view, listener);
    }

    private AutoKeywordHolder(View itemView, View.OnClickListener listener) {
        super(itemView);
        searchResultText = (TextView) itemView.findViewById(R.id.search_result_text);
        searchResultText.setOnClickListener(listener);
    }

    public void bindData(int keywordLength, ViewData viewData) {
        int location = viewData.getLocation();
        String keyword = viewData.getKeyword();

        // A location of -1 shows the keyword uncoloured. A zero keyword length or a location below
        // -1 binds nothing, so a recycled view keeps its old text.
        if (keywordLength != 0 && location >= -1) {
            SpannableStringBuilder sp = new SpannableStringBuilder(keyword);
            String strColor = "#ff3380";
            if (location != -1) {
                // For example, keyword "red shoes" with location 4 and length 3 colours characters
                // 4 to 6, "sho".
                sp.setSpan(new ForegroundColorSpan(Color.parseColor(strColor)), location, location + keywordLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            searchResultText.setText("");
            // Right after clearing, the text is empty, so the styled keyword is set whenever the
            // keyword is non-empty; an empty keyword leaves the row blank.
            if (searchResultText.getText().toString().length() < keyword.length()) {
                searchResultText.setText(sp);
            }

        }
    }
}
