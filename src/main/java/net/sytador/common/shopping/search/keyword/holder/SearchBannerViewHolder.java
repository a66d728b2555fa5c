/*
 * Shows a single clickable banner image in the search list. The image URL and the link are fixed
 * when the holder is created, and the constructor binds them once. Without both, the item gets
 * zero size, so it stays in the list but takes no space.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.utils.Qoo10ImageLoader;

public class SearchBannerViewHolder extends ViewHolder {

    public static SearchBannerViewHolder newInstance(ViewGroup parent, int viewType, String bannerImg,
                                                     String bannerUrl) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_search_banner, parent, false);
        view.setTag(viewType);
        return new SearchBannerViewHolder(view, bannerImg, bannerUrl);
    }

    private SearchBannerViewHolder(View itemView, String bannerImg, String bannerUrl) {
        super(itemView);
        init(bannerImg, bannerUrl);
    }

    private void init(final String bannerImg, final String bannerUrl) {
        // Both the image and the link are needed to show the banner.
        if (!TextUtils.isEmpty(bannerImg) && !TextUtils.isEmpty(bannerUrl)) {
            itemView.setVisibility(View.VISIBLE);
            // Full width, with the height taken from the loaded image.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(lp);
            // The inflated root must be an ImageView, or this cast throws ClassCastException.
            Qoo10ImageLoader.getInstance().displayImage(bannerImg, (ImageView) itemView, CommApplication.getUniversalDisplayImageOptions());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startWebActivity(bannerUrl);
                }
            });
        } else {
            // Zero width and height hide the item without removing it from the adapter.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(0, 0);
            itemView.setLayoutParams(lp);
        }
    }
}
