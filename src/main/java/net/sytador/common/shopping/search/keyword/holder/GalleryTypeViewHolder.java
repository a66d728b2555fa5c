/*
 * Holder for one search result in gallery form. The inflated item_search_gallery root must be a
 * GallerySearchItemView, because the constructor casts it. Each bind lets the view draw the item
 * from the nation code, global flag and position, then makes a tap open the item's link URL
 * through startWebActivity.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.search.view.GallerySearchItemView;

public class GalleryTypeViewHolder extends ViewHolder {
    /**
     * Refers to the same view object that was passed to super, typed as GallerySearchItemView so
     * initCell can be called on it.
     */
    GallerySearchItemView itemView;

    public static GalleryTypeViewHolder newInstance(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_gallery, parent, false);
        view.setTag(viewType);
        return new GalleryTypeViewHolder(view);
    }

    private GalleryTypeViewHolder(View itemView) {
        super(itemView);

        this.itemView = (GallerySearchItemView) itemView;
    }

    public void bindData(final SytadorSearchAPIResult item, String lastNationCode, String globalYN, int position) {
        itemView.initCell(item, lastNationCode, globalYN, position);
        // The listener is replaced on every bind, so a recycled holder opens the URL of the item
        // it shows now.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String openUrl = item.getLinkUrl();
                startWebActivity(openUrl);
            }
        });
    }
}
