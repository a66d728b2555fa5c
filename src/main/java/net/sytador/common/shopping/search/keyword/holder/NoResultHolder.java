/*
 * Builds the single text view shown when a search returns nothing. One factory formats a message
 * around the searched keyword and the other shows a fixed message. In both, the text is set once
 * at construction and the view type is stored as the view's tag.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.sytador.common.R;

public class NoResultHolder extends ViewHolder {

    public static NoResultHolder newInstance(ViewGroup parent, int viewType, String keyword) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_no_result, parent, false);
        view.setTag(viewType);
        return new NoResultHolder(view, keyword);
    }

    public static NoResultHolder newInstance(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_no_result, parent, false);
        view.setTag(viewType);
        return new NoResultHolder(view);
    }

    private NoResultHolder(View itemView, String keyword) {
        super(itemView);

        // The cast needs the root of view_search_no_result to be a TextView itself.
        TextView textView = (TextView) itemView;
        // String.format places the keyword into the total_no_result format string.
        String msg = String.format(itemView.getContext().getResources().getString(R.string.total_no_result), keyword);
        textView.setText(msg);
    }

    private NoResultHolder(View itemView) {
        super(itemView);

        TextView textView = (TextView) itemView;
        String msg = itemView.getContext().getResources().getString(R.string.no_result_category_image_classification);
        textView.setText(msg);
    }

}
