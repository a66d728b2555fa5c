/*
 * Title row for the best-value section of the bestseller list; tapping it opens the best-value web
 * page in a web activity. The URL is the configured web site URL with a fixed path appended.
 */
package net.sytador.common.shopping.bestseller.holder;

import android.view.View;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class BestValueTitleViewHolder extends MainBaseRecyclerViewAdapter<String> {


    public BestValueTitleViewHolder(final View itemView) {
        super(itemView);

        // Listeners are attached once in the constructor because the target page does not depend
        // on bound data, so this holder needs no bindData override.
        itemView.setOnClickListener((v) -> {
            String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
            String url = webServerUrl + "/gmkt.inc/Mobile/Bestsellers/BestValueDefault.aspx";
            startWebActivity(itemView.getContext(), url);
        });

        // The "more" button gets its own listener with the same URL, so its taps go to the same
        // page as taps on the rest of the row.
        itemView.findViewById(R.id.best_value_more).setOnClickListener((v) -> {
            String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
            String url = webServerUrl + "/gmkt.inc/Mobile/Bestsellers/BestValueDefault.aspx";
            startWebActivity(itemView.getContext(), url);
        });
    }
}
