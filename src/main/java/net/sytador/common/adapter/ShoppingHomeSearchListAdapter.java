/*
 * Shows each search suggestion string in a row's text view, either with one span recolored or as
 * plain text styled by list type. The constructor takes a list of match offsets that runs parallel
 * to the items, plus one keyword length that all rows share. getView reads the offset stored at
 * the same position as the item.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;

public class ShoppingHomeSearchListAdapter extends ArrayAdapter<String> {

    public final int SEARCHWORD = 0;
    public final int RECOMMANDWORD = 1;

    int textResId;
    int listType;
    int keywordLength;
    /**
     * Match start offset for each item, indexed like the item list. A value below zero means that
     * row gets no highlight. The list needs at least as many entries as the adapter has items, or
     * the get in getView throws.
     */
    List<Integer> locList;

    public ShoppingHomeSearchListAdapter(Context context, int textViewResourceId, List<String> objects, List<Integer> locList, int keywordLength, int listType) {
        super(context, textViewResourceId, objects);
        this.textResId = textViewResourceId;
        this.keywordLength = keywordLength;
        this.locList = locList;
        this.listType = listType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(this.textResId, parent, false);
        }

        TextView searchResultText = (TextView) row.findViewById(R.id.search_result_text);

        // A highlight needs both a nonzero keyword length and a non-negative offset. For example,
        // item "apple pie" with offset 6 and keywordLength 3 colors characters 6 to 8, which is
        // "pie". The offset plus keywordLength must not pass the item's length, or setSpan throws.
        if (keywordLength != 0 && locList.get(position) > -1) {
            SpannableStringBuilder sp = new SpannableStringBuilder(getItem(position));
            String strColor = "#2780ed";
            sp.setSpan(new ForegroundColorSpan(Color.parseColor(strColor)), locList.get(position), locList.get(position) + keywordLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // setText replaces whatever text a recycled row still holds.
            searchResultText.setText(sp);
        } else {
            // A listType of 1 gets the blue bullet and its text color. Any other value gets the
            // gray pair.
            if (listType == 1) {
                searchResultText.setTextColor(Color.parseColor("#009bce"));
                searchResultText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_search_bullet_blue, 0);
            } else {
                searchResultText.setTextColor(Color.parseColor("#333333"));
                searchResultText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_search_bullet_gray, 0);
            }
            searchResultText.setText(getItem(position));
        }
        return row;
    }
}
