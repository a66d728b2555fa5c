/*
 * Wraps a KeywordHistoryView created in code, with the view-type id as its tag, and passes the
 * keyword list to that view on each bind.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.sytador.common.views.search.KeywordHistoryView;

public class HistoryHolder extends ViewHolder {

    public static HistoryHolder newInstance(ViewGroup parent, int id) {
        View view = new KeywordHistoryView(parent.getContext());

        view.setTag(id);
        return new HistoryHolder(view);
    }

    private HistoryHolder(View itemView) {
        super(itemView);
    }

    public void bindData(List<String> keywords) {
        ((KeywordHistoryView) itemView).setKeywordHistory(keywords);
    }
}
