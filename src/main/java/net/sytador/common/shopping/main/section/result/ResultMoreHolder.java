/*
 * Row that acts as a "more" button. The click listener is given at creation and attached to the
 * whole row. bindData does nothing because the inflated layout has no per-item content.
 */
package net.sytador.common.shopping.main.section.result;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.R;
import net.sytador.common.shopping.search.BaseViewHolder;

class ResultMoreHolder extends BaseViewHolder<String> {

    public static ResultMoreHolder newInstance(ViewGroup parent, View.OnClickListener listener) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_result_more, parent, false);
        return new ResultMoreHolder(view, listener);
    }

    /**
     * The listener is set once, so every bind of this holder keeps the same click behavior.
     */
    private ResultMoreHolder(View itemView, View.OnClickListener listener) {
        super(itemView);
        itemView.setOnClickListener(listener);
    }

    @Override
    public void bindData(String s) {
    }
}
