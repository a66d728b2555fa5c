/*
 * Section title row. The inflated layout root is itself the TextView, and bindData sets its text
 * to the given title.
 */
package net.sytador.common.shopping.main.section.result;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.search.BaseViewHolder;

class ResultTitleHolder extends BaseViewHolder<String> {

    private TextView mTextView;

    public static ResultTitleHolder newInstance(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_result_title, parent, false);
        return new ResultTitleHolder(view);
    }

    private ResultTitleHolder(View itemView) {
        super(itemView);
        // The cast requires the root of item_section_result_title to be a TextView.
        mTextView = (TextView) itemView;
    }

    @Override
    public void bindData(String s) {
        mTextView.setText(s);
    }
}
