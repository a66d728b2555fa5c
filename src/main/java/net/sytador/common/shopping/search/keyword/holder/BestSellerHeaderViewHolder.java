/*
 * Holder for the best-seller header row. The factory inflates the header layout and tags it with
 * the view type, and the constructor fills the title once by formatting the shopping_best string
 * with the app name.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.sytador.common.R;

public class BestSellerHeaderViewHolder extends ViewHolder {
    public static BestSellerHeaderViewHolder newInstance(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_bestseller_header, parent, false);
        view.setTag(viewType);
        return new BestSellerHeaderViewHolder(view);
    }

    private BestSellerHeaderViewHolder(View itemView) {
        super(itemView);

        TextView textView = (TextView) itemView.findViewById(R.id.no_result_list_title);
        // The shopping_best string must contain one format placeholder, which receives the app
        // name.
        textView.setText(String.format(itemView.getContext().getResources().getString(R.string.shopping_best), itemView.getContext().getResources().getString(R.string.app_name)));
    }
}
