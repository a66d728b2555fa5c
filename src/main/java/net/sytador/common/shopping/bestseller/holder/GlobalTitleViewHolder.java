package net.sytador.common.shopping.bestseller.holder;

import android.view.View;

import net.sytador.common.CommApplication;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

/**
 * Title row for the global section, whose tap opens the global shop page for the bound group code
 * in a web activity.
 */
public class GlobalTitleViewHolder extends MainBaseRecyclerViewAdapter<String> {

    public GlobalTitleViewHolder(final View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(final String groupCode) {
        // The listener is set at bind time because the URL depends on groupCode; each bind
        // replaces the previous listener. For example, groupCode "abc" yields the site URL plus
        // "/gmkt.inc/Mobile/GlobalQShop/Default.aspx?g=abc#bestItem".
        itemView.setOnClickListener((v) -> {
            String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
            String url = webServerUrl + String.format("/gmkt.inc/Mobile/GlobalQShop/Default.aspx?g=%s#bestItem", groupCode);
            startWebActivity(getContext(), url);
        });
    }
}
