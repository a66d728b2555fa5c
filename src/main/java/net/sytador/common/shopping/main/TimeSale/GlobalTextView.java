/*
 * Shows the deal_global_text string resource with the bound value substituted into it, prefixed by
 * "*  ".
 */
package net.sytador.common.shopping.main.TimeSale;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class GlobalTextView extends MainBaseRecyclerViewAdapter<String> {
    private TextView textView;

    public GlobalTextView(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.text_view);
    }

    public void bindData(String data) {
        // Empty or null data leaves whatever text the view already shows.
        if (!TextUtils.isEmpty(data)) {
            String string = "*  " + getContext().getResources().getString(R.string.deal_global_text);
            String result = String.format(string, data);
            textView.setText(result);
        }
    }
}
