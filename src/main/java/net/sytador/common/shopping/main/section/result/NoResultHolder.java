/*
 * Row holder that shows a message when there are no results. The inflated layout root is itself
 * the TextView, and bindData just sets its text.
 */
package net.sytador.common.shopping.main.section.result;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.search.BaseViewHolder;

class NoResultHolder extends BaseViewHolder<String> {

    private TextView mTextView;

    public static NoResultHolder newInstance(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_noresult, parent, false);
        return new NoResultHolder(view);
    }

    public NoResultHolder(View itemView) {
        super(itemView);
        // The cast requires the root of item_section_noresult to be a TextView.
        mTextView = (TextView) itemView;
    }

    @Override
    public void bindData(String s) {
        mTextView.setText(s);
    }
}
