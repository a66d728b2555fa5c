/*
 * Shows the upcoming time-sale heading as a localized prefix followed by the given time text.
 * bindData updates the text only when the time is non-empty and differs from the last one shown;
 * empty or repeated values leave the previous text in place.
 */
package net.sytador.common.shopping.main.TimeSale;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class UpComingTitleHolder extends MainBaseRecyclerViewAdapter<String> {

    public static final int VIEW_TYPE = 7;
    public static final int VIEW_TYPE2 = 9;

    private TextView comingTimeText;
    private String upComing1Time = "";

    public UpComingTitleHolder(View view) {
        super(view);

        init();
    }

    private void init() {
        comingTimeText = (TextView) findViewById(R.id.upcoming_text);
    }

    @Override
    public void bindData(String time) {

        if (!TextUtils.isEmpty(time) && !upComing1Time.equals(time)) {
            upComing1Time = time;

            if (!TextUtils.isEmpty(upComing1Time)) {
                // setText resets the view before the append, so the prefix appears once; a time of
                // "18:00" shows the prefix followed by "18:00".
                comingTimeText.setText(getContext().getString(R.string.main_time_sale_upcoming_time));
                comingTimeText.append(upComing1Time);
            }

        }
    }
}
