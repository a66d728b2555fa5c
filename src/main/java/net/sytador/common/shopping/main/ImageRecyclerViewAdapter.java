/*
 * Base ViewHolder for home rows: it shares the application's image loader and offers helpers to
 * show images, open a URL in ShoppingWebActivity, and reach the row view's children and context.
 */
package net.sytador.common.shopping.main;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.sytador.common.CommApplication;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.Qoo10ImageLoader;

public class ImageRecyclerViewAdapter extends RecyclerView.ViewHolder {
    /**
     * Fetched from CommApplication when the holder is built; both displayImage helpers pass
     * straight through to it.
     */
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    public ImageRecyclerViewAdapter(View itemView) {
        super(itemView);
    }

    protected void displayImage(String path, ImageView view, DisplayImageOptions options){
        imageLoader.displayImage(path, view, options);
    }

    protected void displayImage(String path, ImageView view, DisplayImageOptions options, ImageLoadingListener listener){
        imageLoader.displayImage(path, view, options, listener);
    }

    protected void startWebActivity(Context context, String url) {
        Intent webIntent = new Intent(context, ShoppingWebActivity.class);
        // The context may not be an Activity, and starting an activity from a non-Activity context
        // requires FLAG_ACTIVITY_NEW_TASK.
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webIntent.putExtra("url", url);
        context.startActivity(webIntent);
    }

    protected View findViewById(int id) {
        return itemView.findViewById(id);
    }

    protected Context getContext(){
        return itemView.getContext();
    }
}
