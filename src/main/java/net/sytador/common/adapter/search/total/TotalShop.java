/*
 * Binds list positions to shop cards built from BannerDataList items. Each card has a name, an
 * image, an item count and a follower count with the number styled, and two tap targets.
 * onCreateViewHolder inflates the card and ShopHolder caches its views. onBindViewHolder fills
 * those views and passes links to the subclass's moveLinkPage. The list is shared with the caller
 * and grows in place through addMoreItem.
 */
package net.sytador.common.adapter.search.total;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.BorderImageView;

public abstract class TotalShop implements TotalContents {
    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    private Context mContext;
    private List<BannerDataList.BannerDataItem> mList;

    public TotalShop(Context context, List<BannerDataList.BannerDataItem> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Returns null when the list is null or the position is at or past its end, so nothing is
     * bound for that row.
     */
    private BannerDataList.BannerDataItem getItem(int position) {
        if (mList != null && position < mList.size()) {
            return mList.get(position);
        }
        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_shop, null, false);
        return new ShopHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // The cast needs a holder from this class's onCreateViewHolder; any other holder type
        // throws ClassCastException.
        ShopHolder holder = (ShopHolder) viewHolder;
        final BannerDataList.BannerDataItem item = getItem(position);

        if (null != item) {
            holder.shopName.setText(item.getTitle());

            // The shop image is requested only when a URL exists, and displayImage sets it on
            // shopImage directly.
            if (!TextUtils.isEmpty(item.getIconImage())) {
                imageLoader.displayImage(item.getIconImage(), holder.shopImage, CommApplication.getUniversalDisplayImageOptions());
            }

            // getBrandGroup must hold an int; null, empty or non-numeric text makes
            // Integer.parseInt throw. For example, "1234" becomes "1,234" under a default locale
            // that groups digits with commas.
            String count = String.format("%,d", Integer.parseInt(item.getBrandGroup()));
            SpannableStringBuilder spCount = new SpannableStringBuilder(count);
            // The gray color and bold style cover only the number. The exclusive spans do not
            // extend to the suffix appended below, so "1,234 items on Sale" emphasizes just
            // "1,234".
            spCount.setSpan(new ForegroundColorSpan(Color.parseColor("#73767c")), 0, count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spCount.setSpan(new StyleSpan(Typeface.BOLD), 0, count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.itemsCount.setText(spCount);
            holder.itemsCount.append(" items on Sale");

            // getPriority is formatted the same way without parsing, so it must already be an
            // integral value for %,d.
            String follow = String.format("%,d", item.getPriority());
            SpannableStringBuilder fb = new SpannableStringBuilder(follow);
            fb.setSpan(new ForegroundColorSpan(Color.parseColor("#73767c")), 0, follow.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            fb.setSpan(new StyleSpan(Typeface.BOLD), 0, follow.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.followsCount.setText(fb);
            holder.followsCount.append(" Follows");

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    moveLinkPage(item.getAction());
                }
            });
            // The button's own listener handles its taps, so they open getEtc1 rather than the
            // row's getAction.
            holder.shopGalleryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    moveLinkPage(item.getEtc1());
                }
            });

        }
    }

    /**
     * Receives the row's action link or the gallery button's Etc1 link; the subclass decides how
     * to open it.
     */
    public abstract void moveLinkPage(String url);

    /**
     * Appends to the shared list in place. A null list ignores the call; items must not be null.
     */
    public void addMoreItem(List<BannerDataList.BannerDataItem> items) {
        if (mList != null) {
            mList.addAll(items);
        }
    }

    /**
     * Caches the view lookups from item_search_shop so that each bind only sets values.
     */
    public class ShopHolder extends ViewHolder {
        BorderImageView shopImage;
        TextView shopName;
        Button shopGalleryBtn;
        TextView itemsCount;
        TextView followsCount;

        public ShopHolder(View itemView) {
            super(itemView);

            shopImage = (BorderImageView)itemView.findViewById(R.id.shop_image);
            shopName = (TextView)itemView.findViewById(R.id.shop_name);
            shopGalleryBtn = (Button)itemView.findViewById(R.id.shop_gallery_btn);
            itemsCount = (TextView)itemView.findViewById(R.id.items_count);
            followsCount = (TextView)itemView.findViewById(R.id.follows_count);
        }
    }
}
