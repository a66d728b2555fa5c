/*
 * Inflates and binds one past-search keyword row. It shows the keyword and sends taps on it to the
 * supplied listener, and the view type is stored as the root view's tag.
 */
package net.sytador.common.shopping.main.section.search;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.sytador.common.R;

class HistoryHolder extends RecyclerView.ViewHolder {

    private TextView keywordText;

    public static HistoryHolder newInstance(ViewGroup parent, int viewType, View.OnClickListener itemClickListener) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_session_history, parent, false);
        view.setTag(viewType);
        return new HistoryHolder(view, itemClickListener);
    }

    private HistoryHolder(View itemView, View.OnClickListener itemClickListener) {
        super(itemView);

        keywordText = (TextView) itemView.findViewById(R.id.keyword);
        keywordText.setOnClickListener(itemClickListener);
    }

    public void bindData(ViewData viewData) {
        String keyword = viewData.getKeyword();
        keywordText.setText(keyword);
    }
}
