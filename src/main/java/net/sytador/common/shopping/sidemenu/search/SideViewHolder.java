/*
 * Base holder for side-menu rows that start screens from the row's own context. Both launch
 * helpers clear the tracking data with empty values before they start the activity.
 */
package net.sytador.common.shopping.sidemenu.search;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.managers.PreferenceManager;

public class SideViewHolder extends RecyclerView.ViewHolder {

    public SideViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Opens the web screen and passes the given URL in the url extra.
     */
    protected void startWebActivity(String url) {
        Context con = itemView.getContext();
        PreferenceManager.getInstance(con).setTrackingData("", "");

        Intent webIntent = new Intent(con, ShoppingWebActivity.class);
        webIntent.putExtra("url", url);
        con.startActivity(webIntent);
    }

    protected void startActivity(Class type, int flag) {
        Context con = itemView.getContext();
        PreferenceManager.getInstance(con).setTrackingData("", "");

        Intent intent = new Intent(con, type);
        // flag only turns the behavior on or off. Any value of 0 or more sets REORDER_TO_FRONT,
        // whatever the value is, and -1 or less starts the activity with no flags.
        if (flag > -1)
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        con.startActivity(intent);
    }
}
