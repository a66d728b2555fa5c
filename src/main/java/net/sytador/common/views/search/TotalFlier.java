/*
 * Shows flier-type search results as list rows. onCreateViewHolder inflates a row layout and wraps
 * it in a FlierHolder. onBindViewHolder fills that row's image, service flags, title, distance,
 * star rating and review count from the result at the given position. Every set or display helper
 * writes through the shared holder field, which onBindViewHolder assigns first, so the helpers
 * must run after that assignment within the same bind. Tapping a row opens ShoppingWebActivity on
 * a goods page URL built from the site URL and the item's goods number.
 */
package net.sytador.common.views.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.adapter.search.total.TotalContents;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.Qoo10ImageLoader;

public class TotalFlier implements TotalContents {
    List<SytadorSearchAPIResult> list;
    private Context mContext;
    /**
     * Holds the row most recently bound. The helper methods read it instead of taking a parameter,
     * so it points at the right row only while onBindViewHolder runs.
     */
    private FlierHolder holder;
    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public TotalFlier(Context con, List<SytadorSearchAPIResult> data) {
        mContext = con;
        list = data;
    }

    private SytadorSearchAPIResult getItem(int position) {
        // Returns null for a null list or a position at or past the end. onBindViewHolder then
        // skips every field update for that row.
        return list != null && position < list.size() ? list.get(position) : null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_flier_item_row, null, false);

        return new FlierHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        holder = (FlierHolder) viewHolder;

        // A new listener is attached on every bind and replaces the one from the row's previous
        // item.
        holder.mLayoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the list at click time, using the position captured when the row was
                // bound, so the list's contents when tapped decide which goods opens.
                SytadorSearchAPIResult goodsData = list.get(position);
                String goodsCode = goodsData.getGdNo();

                String url = "http://" + CommApplication.sApplicationInfo.getSiteUrl() + "/G/" + goodsCode;
                Intent webIntent = new Intent(mContext, ShoppingWebActivity.class);
                webIntent.putExtra("url", url);
                mContext.startActivity(webIntent);
            }
        });

        SytadorSearchAPIResult data = getItem(position);

        // With no data, the row's views keep whatever an earlier bind set on them.
        if (data != null) {
            /** 이미지*/
            String goodsImagePath = data.getM4SImageUrl();
            setImage(goodsImagePath);

            /** 서비스 플래그*/
            String gdType = data.getGdType();
            String filterType = data.getFlierType();
            setServiceFlagInfo(gdType, filterType);

            /** 타이틀*/
            String title = data.getGdNm();
            setTitle(title);

            /** 거리*/
            String distance = data.getDistanceQube();
            displayDistanceInfo(distance);

            /** 리뷰 평점*/
            String pointString = String.valueOf(data.getGoodsAvgPoint());
            setRatingPoint(pointString);

            /** 리뷰 수*/
            int count = data.getReviewCnt();
            setReviewCountText(count);
        }
    }

    private void setImage(String path) {
        // A missing loader or a null or empty path skips loading, and the image view stays as it
        // was.
        if (imageLoader != null && !TextUtils.isEmpty(path)) {
            // Options are rebuilt on each bind. They show a placeholder while loading, clear the
            // view first, fade in over 500 ms, cache in memory and on disk, scale exactly, and
            // decode as RGB_565 (16 bits per pixel, no alpha).
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.shopping_loading_400) // resource or drawable
                    .showImageOnLoading(R.drawable.shopping_all_images_loading280) // resource or drawable
                    .resetViewBeforeLoading(true)
                    .displayer(new FadeInBitmapDisplayer(500))
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();

            imageLoader.displayImage(path, holder.mContentsImageView, options);
        }
    }

    private void setServiceFlagInfo(String gdType, String filterType) {
        // All three flags are hidden first, so a reused row drops flags left from an earlier item.
        holder.mDeliveryFlagView.setVisibility(View.GONE);
        holder.mPickupFlagView.setVisibility(View.GONE);
        holder.mBookingFlagView.setVisibility(View.GONE);

        // gdType must be non-null or equals throws. For "FI" with flier type "DR", delivery and
        // booking show; any other gdType shows pickup and booking whatever the flier type.
        if (gdType.equals("FI")) {
            if (!TextUtils.isEmpty(filterType)) {

                if (filterType.contains("D")) {
                    holder.mDeliveryFlagView.setVisibility(View.VISIBLE);
                }

                if (filterType.contains("P")) {
                    holder.mPickupFlagView.setVisibility(View.VISIBLE);
                }

                if (filterType.contains("R")) {
                    holder.mBookingFlagView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            holder.mDeliveryFlagView.setVisibility(View.GONE);
            holder.mPickupFlagView.setVisibility(View.VISIBLE);
            holder.mBookingFlagView.setVisibility(View.VISIBLE);
        }
    }

    private void setTitle(String title) {
        holder.mTitleTextView.setText(title);
    }

    private void displayDistanceInfo(String distance) {
        // A distance of "3.2" is shown as "~ 3.2km".
        holder.mDistanceTextView.setText(String.format("~ %skm", distance));
    }

    private void setRatingPoint(String pointString) {
        if (!TextUtils.isEmpty(pointString)) {
            holder.mStarRAtingBar.setRating(getGoodsAvgPoint(pointString));
        }
    }

    private int getGoodsAvgPoint(String pointString) {
        int rating = 0;

        // Only plain digit strings are parsed, so "4.5" or "-3" give 0 stars. A digit string too
        // large for an int makes Integer.valueOf throw NumberFormatException.
        if (TextUtils.isDigitsOnly(pointString)) {
            rating = Integer.valueOf(pointString);
            rating = getGoodsAvgPointToStarCount(rating);
        }
        return rating;
    }

    /**
     * Maps a point value to stars: 0 or less gives 0, 1–10 gives 1, 11–20 gives 2, 21–50 gives 3,
     * 51–99 gives 4, and 100 or more gives 5. For example, 35 gives 3 stars.
     */
    private int getGoodsAvgPointToStarCount(int goodsAvgPoint) {
        int resultCount = 0;

        if (goodsAvgPoint <= 0) {
            resultCount = 0;

        } else if (goodsAvgPoint <= 10) {
            resultCount = 1;

        } else if (goodsAvgPoint <= 20) {
            resultCount = 2;

        } else if (goodsAvgPoint <= 50) {
            resultCount = 3;

        } else if (goodsAvgPoint <= 99) {
            resultCount = 4;

        } else {
            resultCount = 5;
        }

        return resultCount;
    }

    private void setReviewCountText(int count) {
        // Zero hides the text. Counts above 99 are capped as "(99+ label)", and 42 becomes "(42
        // label)". Negative counts take the last branch.
        if (count == 0) {
            holder.mReviewCountTextView.setVisibility(View.GONE);
        } else if (count > 99) {
            holder.mReviewCountTextView.setVisibility(View.VISIBLE);
            holder.mReviewCountTextView.setText("(99+ " + mContext.getString(R.string.reviews) + ")");
        } else {
            holder.mReviewCountTextView.setVisibility(View.VISIBLE);
            holder.mReviewCountTextView.setText(String.format("(%d " + mContext.getString(R.string.reviews) + ")", count));
        }
    }

    /**
     * Looks up each child view once per inflated row, so binding never searches the layout again.
     */
    public class FlierHolder extends ViewHolder {
        View mLayoutView;
        ImageView mContentsImageView;
        TextView mDeliveryFlagView, mPickupFlagView, mBookingFlagView;
        TextView mTitleTextView;
        TextView mDistanceTextView;
        RatingBar mStarRAtingBar;
        TextView mReviewCountTextView;

        public FlierHolder(View itemView) {
            super(itemView);

            mLayoutView = itemView;
            mContentsImageView = (ImageView) itemView.findViewById(R.id.contentsImageView);
            mDeliveryFlagView = (TextView) itemView.findViewById(R.id.deliveryFlag);
            mPickupFlagView = (TextView) itemView.findViewById(R.id.pickupFlag);
            mBookingFlagView = (TextView) itemView.findViewById(R.id.bookingFlag);
            mTitleTextView = (TextView) itemView.findViewById(R.id.contentsTitleTextView);
            mDistanceTextView = (TextView) itemView.findViewById(R.id.distanceTextView);
            mStarRAtingBar = (RatingBar) itemView.findViewById(R.id.goods_ratingbar);
            mReviewCountTextView = (TextView) itemView.findViewById(R.id.reviewcount_text);
        }
    }
}
