/*
 * Base holder for the search rows. It gives subclasses the item view's context and a helper that
 * opens a URL in ShoppingWebActivity, passing it as the "url" extra and starting the activity from
 * that context.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.sytador.common.newweb.ShoppingWebActivity;

public class ViewHolder extends RecyclerView.ViewHolder {


    public ViewHolder(View itemView) {
        super(itemView);
    }

    public void startWebActivity(String url) {
        Intent webIntent = new Intent(itemView.getContext(), ShoppingWebActivity.class);
        webIntent.putExtra("url", url);

        itemView.getContext().startActivity(webIntent);
    }

    public Context getContext() {
        return itemView.getContext();
    }
}
