/*
 * Binds list positions to post cards, each built from one BannerDataList item that the caller's
 * list holds by position. onCreateViewHolder inflates the card, and PostHolder looks up its views
 * once. onBindViewHolder then fills the text, the post image, a rounded profile image and a badge,
 * and sends taps to moveLinkPage, which a subclass must supply. The list is shared with the caller
 * and grows through addMoreItem, so positions bound later can reach items added after
 * construction.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.BorderImageView;

public abstract class TotalPost implements TotalContents {
    /**
     * Loader instance obtained from CommApplication. displayImage attaches its result to a view,
     * while loadImage only hands the bitmap to a listener.
     */
    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    private Context mContext;
    /**
     * Held by reference, so addMoreItem and the caller see the same list. It may be null, in which
     * case every position binds nothing.
     */
    private List<BannerDataList.BannerDataItem> mList;

    public TotalPost(Context context, List<BannerDataList.BannerDataItem> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Returns null for a null list or for a position at or past the end, so onBindViewHolder skips
     * the row instead of throwing from List.get.
     */
    private BannerDataList.BannerDataItem getItem(int position) {
        if (mList != null && position < mList.size()) {
            return mList.get(position);
        }
        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // With no parent passed, the layout_ attributes on the layout's root are not turned into
        // layout params at inflation time.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_post, null, false);
        return new PostHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // The cast assumes the holder came from this class's onCreateViewHolder; any other holder
        // type throws ClassCastException.
        final PostHolder holder = (PostHolder) viewHolder;
        final BannerDataList.BannerDataItem item = getItem(position);

        // With no item, nothing is set on the holder, including text and listeners.
        if (null != item) {
            holder.postTitle.setText(item.getTitle());
            holder.postDetail.setText(item.getText());
            // Etc5 supplies the profile name, Etc1 the comment count and Etc2 the like count. All
            // three are shown as given, with no number formatting.
            holder.profileName.setText(item.getEtc5());
            holder.commentCount.setText(item.getEtc1());
            holder.likeCount.setText(item.getEtc2());

            // The post image is requested only when a URL is present. displayImage binds the
            // result to postImage itself, so no listener is needed.
            if (!TextUtils.isEmpty(item.getIconImage())) {
                imageLoader.displayImage(item.getIconImage(), holder.postImage, CommApplication.getUniversalDisplayImageOptions());
            }

            if (!TextUtils.isEmpty(item.getEtc4())) {
                // loadImage is not tied to the view, so the view is tagged with the requested URL
                // and a result for an earlier row is dropped once the holder has been reused.
                holder.profileImage.setTag(item.getEtc4());
                imageLoader.loadImage(item.getEtc4(), CommApplication.getUniversalDisplayImageOptions(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        if (!item.getEtc4().equals(holder.profileImage.getTag())) return;
                        // On failure the default profile drawable replaces whatever the holder
                        // showed before.
                        holder.profileImage.setImageResource(R.drawable.img_qrator_profile_d);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        if (!item.getEtc4().equals(holder.profileImage.getTag())) return;
                        // Builds a drawable with rounded corners, using a radius from
                        // AppUtils.dipToPx for 36 and a margin of 0. It is shown in place of the
                        // plain bitmap that loadImage delivers.
                        Drawable img = new RoundedBitmapDisplayer.RoundedDrawable(bitmap, AppUtils.dipToPx(mContext, 36.0F), 0);
                        holder.profileImage.setImageDrawable(img);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        if (!item.getEtc4().equals(holder.profileImage.getTag())) return;
                        // A cancelled load falls back to the same default drawable as a failed
                        // one.
                        holder.profileImage.setImageResource(R.drawable.img_qrator_profile_d);
                    }
                });
            } else {
                // Clearing the tag makes any load still running from an earlier bind fail the tag
                // check, so it cannot replace the default image set next.
                holder.profileImage.setTag(null);
                holder.profileImage.setImageResource(R.drawable.img_qrator_profile_d);
            }

            if (!TextUtils.isEmpty(item.getEtc6())) {
                // P and N pick the two badge icons. Any other non-empty value leaves profileBadge
                // unchanged, while an empty value clears it.
                if ("P".equals(item.getEtc6())) {
                    holder.profileBadge.setImageResource(R.drawable.icon_search_pqrator);
                } else if ("N".equals(item.getEtc6())) {
                    holder.profileBadge.setImageResource(R.drawable.icon_search_qrator);
                }
            } else {
                holder.profileBadge.setImageDrawable(null);
            }

            // Setting a new listener on each bind replaces the one left by the holder's previous
            // item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    moveLinkPage(item.getAction());
                }
            });
            holder.profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A profile tap without an Etc3 link does nothing. Because the image has its
                    // own listener, the tap does not fall through to the row's action.
                    if(!TextUtils.isEmpty(item.getEtc3())) {
                        moveLinkPage(item.getEtc3());
                    }
                }
            });

        }
    }

    /**
     * Receives the row's action link or the profile's Etc3 link; the subclass decides how to open
     * it.
     */
    public abstract void moveLinkPage(String url);

    /**
     * Appends to the shared list in place. A null list ignores the call, and items must not be
     * null because addAll would throw.
     */
    public void addMoreItem(List<BannerDataList.BannerDataItem> items) {
        if (mList != null) {
            mList.addAll(items);
        }
    }

    /**
     * Caches the view lookups from item_search_post so each bind only sets values. If an id is
     * missing from that layout, its field is null and binding throws.
     */
    public class PostHolder extends ViewHolder {
        BorderImageView postImage;
        TextView postTitle, postDetail, profileName;
        TextView commentCount, likeCount;
        ImageView profileImage, profileBadge;


        public PostHolder(View itemView) {
            super(itemView);

            postImage = (BorderImageView)itemView.findViewById(R.id.post_image);
            postTitle = (TextView)itemView.findViewById(R.id.post_title);
            postDetail = (TextView)itemView.findViewById(R.id.post_detail);
            profileImage = (ImageView)itemView.findViewById(R.id.post_profile_image);
            profileBadge = (ImageView)itemView.findViewById(R.id.profile_badge);
            profileName = (TextView)itemView.findViewById(R.id.post_profile_name);
            commentCount = (TextView)itemView.findViewById(R.id.comment_count);
            likeCount = (TextView)itemView.findViewById(R.id.like_count);
        }
    }
}
