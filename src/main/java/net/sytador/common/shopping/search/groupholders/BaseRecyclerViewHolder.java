package net.sytador.common.shopping.search.groupholders;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import net.sytador.common.shopping.main.ImageRecyclerViewAdapter;
import net.sytador.common.utils.Qoo10ImageLoader;

/**
 * Base of the group, search and filter holders: the image-loading holder of the main screen,
 * plus an adult-aware image load and a web link opened from the item view's context.
 */
public class BaseRecyclerViewHolder extends ImageRecyclerViewAdapter {

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Adult goods show the adult placeholder unless the last login is adult-verified.
     */
    protected void displayImage(String path, ImageView view, DisplayImageOptions options, boolean isAdultGoods) {
        Qoo10ImageLoader.getInstance().displayImage(getContext(), path, view, options, isAdultGoods);
    }

    /**
     * Uses the item view's context, so subclasses can open a link without holding a context of
     * their own.
     */
    protected void startWebActivity(String url) {
        startWebActivity(getContext(), url);
    }
}
