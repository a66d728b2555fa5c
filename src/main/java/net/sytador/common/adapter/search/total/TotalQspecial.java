/*
 * Binds list positions to banner cards built from BannerDataList items. Each card has a title,
 * detail text, formatted like and total counts, a banner whose height is recomputed to a fixed
 * aspect ratio once its image arrives, and an optional rounded profile image. onCreateViewHolder
 * inflates the card and QspecialHolder caches its views. onBindViewHolder fills those views and
 * routes a row tap to the subclass's moveLinkPage. The item list is shared with the caller and
 * extended in place by addMoreItem.
 */
package net.sytador.common.adapter.search.total;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.BorderImageView;

public abstract class TotalQspecial implements TotalContents {
    /**
     * The banner goes through displayImage with a listener that resizes it. The profile image goes
     * through loadImage, so the callbacks set it by hand.
     */
    ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    private Context mContext;
    /**
     * This is the same list the caller passed. addMoreItem grows it in place, and a null list
     * makes every bind a no-op.
     */
    private List<BannerDataList.BannerDataItem> mList;

    public TotalQspecial(Context context, List<BannerDataList.BannerDataItem> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Returns null when the list is null or the position is at or past its end; the bind then sets
     * nothing.
     */
    private BannerDataList.BannerDataItem getItem(int position) {
        if (mList != null && position < mList.size()) {
            return mList.get(position);
        }
        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_total_qspecial, null, false);
        return new QspecialHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Only holders made by this class's onCreateViewHolder can be cast here; any other holder
        // type throws ClassCastException.
        final QspecialHolder holder = (QspecialHolder)viewHolder;
        final BannerDataList.BannerDataItem item = getItem(position);

        if (null != item) {
            holder.title.setText(item.getTitle());
            // Etc1 fills the detail text; Etc3 and Etc2 below hold the like and total counts.
            holder.detail.setText(item.getEtc1());

            // An empty Etc3 shows 0. Otherwise the value must parse as an int, or Integer.parseInt
            // throws NumberFormatException and the bind stops here. For example, "12345" is shown
            // as "12,345" under a default locale that groups digits with commas.
            int intLikes = 0;
            if (!TextUtils.isEmpty(item.getEtc3())) {
                intLikes = Integer.parseInt(item.getEtc3());
            }
            holder.likeCount.setText(String.format("%,d", intLikes));

            // Etc2 follows the same rule for totalCount: empty shows 0, and anything else must
            // parse as an int.
            int intCount = 0;
            if (!TextUtils.isEmpty(item.getEtc2())) {
                intCount = Integer.parseInt(item.getEtc2());
            }
            holder.totalCount.setText(String.format("%,d", intCount));

            if (!TextUtils.isEmpty(item.getIconImage())) {
                // Only success is handled. Failure and cancellation leave the banner's size as it
                // was.
                imageLoader.displayImage(item.getIconImage(), holder.banner, CommApplication.getUniversalDisplayImageOptions(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // Scales the banner to a 660 by 300 ratio at its current width, rounding
                        // up. A banner 1080 px wide gets ceil(1080 * 300 / 660) = ceil(490.9) =
                        // 491 px.
                        float width = holder.banner.getWidth();
                        float imgWidth = 660;
                        float imgHeight = 300;
                        int height = (int) (Math.ceil((width * imgHeight) / imgWidth));
                        // A banner that has not been measured yet reports width 0, which gives
                        // height 0, so its layout params are left untouched.
                        if (height > 0) {
                            // RelativeLayout params assume the banner's parent is a
                            // RelativeLayout. Width matches the parent and only the height is
                            // computed.
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
                            holder.banner.setLayoutParams(layoutParams);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });
            }

            if (!TextUtils.isEmpty(item.getEtc4())) {
                // The tag holds the requested URL, which the callbacks receive as s. A result that
                // arrives after the holder was rebound to another profile, or to none, fails the
                // check and is ignored.
                holder.profile.setTag(item.getEtc4());
                imageLoader.loadImage(item.getEtc4(), CommApplication.getUniversalDisplayImageOptions(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        if (!s.equals(holder.profile.getTag())) return;
                        // The profile view becomes visible only once the load settles; on failure
                        // it shows the default drawable.
                        holder.profile.setVisibility(View.VISIBLE);
                        holder.profile.setImageResource(R.drawable.img_qrator_profile_d);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        if (!s.equals(holder.profile.getTag())) return;
                        holder.profile.setVisibility(View.VISIBLE);
                        // Rounds the corners with a radius from AppUtils.dipToPx for 36 and a
                        // margin of 0.
                        Drawable img = new RoundedBitmapDisplayer.RoundedDrawable(bitmap, AppUtils.dipToPx(mContext, 36.0F), 0);
                        holder.profile.setImageDrawable(img);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        if (!s.equals(holder.profile.getTag())) return;
                        holder.profile.setVisibility(View.VISIBLE);
                        holder.profile.setImageResource(R.drawable.img_qrator_profile_d);
                    }
                });
            } else {
                // With no Etc4, clearing the tag stops a pending load for an earlier item from
                // passing the check. GONE then removes the profile view from the layout.
                holder.profile.setTag(null);
                holder.profile.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The whole row opens the item's action link through the subclass.
                    moveLinkPage(item.getAction());
                }
            });

        }
    }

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
     * Caches the view lookups from item_total_qspecial. Banner resizing relies on banner sitting
     * inside a RelativeLayout.
     */
    public class QspecialHolder extends ViewHolder {
        BorderImageView banner;
        TextView title;
        TextView detail;
        TextView likeCount;
        TextView totalCount;
        ImageView profile;

        public QspecialHolder(View itemView) {
            super(itemView);

            banner = (BorderImageView)itemView.findViewById(R.id.banner);
            profile = (ImageView) itemView.findViewById(R.id.qspecial_profile);
            likeCount = (TextView) itemView.findViewById(R.id.like_count);
            totalCount = (TextView) itemView.findViewById(R.id.total_count);
            title = (TextView)itemView.findViewById(R.id.title);
            detail = (TextView)itemView.findViewById(R.id.detail_text);
        }
    }
}
