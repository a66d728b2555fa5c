/*
 * Shows a sale-time string in a single TextView and skips the update when the same non-empty time
 * is bound again.
 */
package net.sytador.common.shopping.main.TimeSale;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class SaleTimeHolder extends MainBaseRecyclerViewAdapter<String> {
    /**
     * Public constant that callers can use as this row's view type.
     */
    public static final int VIEW_TYPE = 2;
    private TextView onTimeText;

    private String goingTime = "";

    public SaleTimeHolder(View itemView) {
        super(itemView);
        init();
    }

    private void init() {
        onTimeText = (TextView) findViewById(R.id.time_text);
    }

    public void bindData(String time) {
        if (!TextUtils.isEmpty(time)) {
            // Only a time that differs from the last one shown is written. An empty or null time
            // clears the view but leaves goingTime unchanged.
            if (!goingTime.equals(time)) {
                goingTime = time;
                if (!TextUtils.isEmpty(goingTime))
                    onTimeText.setText(goingTime);
            }
        } else {
            onTimeText.setText("");
        }
    }
}
