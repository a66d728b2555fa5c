/*
 * Fills RecyclerView rows with paged search results for goods and flier entries, and opens a web
 * page when a row is tapped. The list and the current page number are read from the shared
 * FlierSearchItemData on every bind. Each bind first resets the reused row, then decides whether
 * the row shows the "more" footer, then runs one bind helper per part of the row. Most helpers
 * branch on whether gdType is "FI" and on which letters appear in flierType. A tap builds a goods
 * URL from the application's site URL and the item's gdNo, and starts ShoppingWebActivity from the
 * parent activity.
 */
package net.sytador.common.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.FlierSearchItemData;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.newweb.ShoppingWebActivity;

public class FlierSearchItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Number of items per loaded page. checkMoreData multiplies it by the current page number to
     * find the last loaded row: on page 2 that is row index 99.
     */
    public static final int SEARCH_PAGE_SIZE = 50;

    /**
     * Read afresh by getItemCount and every bind, so changes to this object show once the adapter
     * is notified.
     */
    private FlierSearchItemData _itemsData;

    /**
     * Taken from the application once, at construction. If it is null, bindGoodsImageView loads
     * nothing and the row keeps the placeholder set by refreshView.
     */
    private ImageLoader _imageLoader;

    /**
     * Used to resolve string resources and as the context that starts the web activity.
     */
    private Activity _parentActivity;


    public FlierSearchItemsAdapter(Activity parentActivity, FlierSearchItemData itemsData) {
        this._itemsData = itemsData;
        this._parentActivity = parentActivity;

        _imageLoader = CommApplication.getUniversalImageLoader();
    }

    /**
     * Every row uses the same layout and holder type. The layout is inflated with no parent, so
     * the layout_ attributes on its root in the XML are not applied.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate the layout

        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.flier_goods_list_item, null);

        final CategorySearchItemViewHolder viewHolder = new CategorySearchItemViewHolder(_parentActivity, itemLayoutView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Leaves the row untouched when there is no data or the page number is 0 or less. Without
        // this guard, a page number of 0 would make the modulus in checkMoreData divide by zero.
        if (_itemsData == null || _itemsData.getGoodsItemDataList()==null
                || _itemsData.getCurrentPageNo() <= 0) {
            return;
        }
        // The cast holds because onCreateViewHolder only ever creates
        // CategorySearchItemViewHolder.
        final CategorySearchItemViewHolder viewHolder = (CategorySearchItemViewHolder) holder;

        if (viewHolder != null) {
            final ArrayList<SytadorSearchAPIResult> goodsList = _itemsData.getGoodsItemDataList();

            // Reset happens before any binding, so a recycled row never keeps the previous item's
            // image, name or rating when a helper skips a field (for example, an empty name).
            refreshView(viewHolder);
            checkMoreData(position, viewHolder);

            ImageView goodsImageView = viewHolder.goodsImageView;

            View clickView = viewHolder.clickRowView;
            TextView goodsNameView = viewHolder.goodsNameTextView;
            RatingBar goodsRatingbar = viewHolder.goodsRatingBar;

            TextView deliveryTextView = viewHolder.deliveryTextView;
            TextView reviewVountTextView = viewHolder.reviewCountTextView;
            TextView goodsTimeTextView = viewHolder.goodsTimeTextView;
            TextView distanceTextView = viewHolder.distanceTextView;
            TextView openCloseTextView = viewHolder.openCloseTextView;

            TextView payMethodTextView = viewHolder.payMethodTextView;
            ImageView iconClock = viewHolder.iconClock;


            // 상품 데이터를 보여준다.
            if (goodsList != null && goodsList.size() > 0 && goodsList.get(position) != null) {
                // A null entry at this position leaves the row in the reset state from
                // refreshView.
                final SytadorSearchAPIResult goodsData = goodsList.get(position);

                // 클릭했을 경우에 처리함
                bindClickView(clickView, goodsData);

                // 상품 이미지 -> 서버에서 주는 url로 처리
                bindGoodsImageView(goodsImageView, openCloseTextView, goodsData);

                // 상품 명 처리
                bindGoodsName(goodsNameView, goodsData);

                // 상품 별점 평가를 처리함
                bindGoodsRatingAndReviews(goodsRatingbar, reviewVountTextView, goodsData);

                // 배달 상품, 픽업 상품, 예약 상품 플래그를 처리함
                bindDeliveryInfo(viewHolder, goodsData);

                // 영업 시간 정보를넣음
                bindServiceTime(iconClock, goodsTimeTextView, goodsData);

                // 거리 정보를 넣음
                bindDistanceInfo(distanceTextView, goodsData);

                // 결제 정보를 넣음
                bindPayInfo(payMethodTextView, goodsData);

            }
        }
    }


    /**
     * For "FI" items the text depends on the letters in flierType. "Q" gives online pay. "C" or
     * "O" gives post pay, added after " / " when "Q" is also present. "QC" shows online then post,
     * "C" shows post only, and "D" alone leaves the text blank. Every other type shows online pay.
     */
    private void bindPayInfo(final TextView payMethodTextView, SytadorSearchAPIResult goodsData) {
        // 결제 수단
        if (goodsData.getGdType().equals("FI")) {
            // Cleared first, so a recycled row does not keep earlier text when no letter matches.
            payMethodTextView.setText("");
            String flag = goodsData.getFlierType();
            if (!TextUtils.isEmpty(flag)) {
                if (flag.contains("Q")) {
                    payMethodTextView.setText(R.string.online_pay);
                }
                if (flag.contains("C") || flag.contains("O")) {
                    if (flag.contains("Q")) {
                        payMethodTextView.append(" / ");
                        payMethodTextView.append(_parentActivity.getString(R.string.post_pay));
                    } else {
                        payMethodTextView.setText(R.string.post_pay);
                    }
                }
            }
        } else {
            // 상품 - 온라인 결재
            payMethodTextView.setText(R.string.online_pay);
        }


    }

    private void bindDistanceInfo(final TextView distanceInfo, SytadorSearchAPIResult goodsData) {
        // Uses %s, so the distance value is shown exactly as its string form: 1.2 gives "~ 1.2km".
        distanceInfo.setText(String.format("~ %skm", goodsData.getDistanceQube()));
    }

    /**
     * All three flags are hidden first. For "FI" items each of the letters D, P and R in flierType
     * then shows delivery, pickup or booking: "DR" shows delivery and booking. Items of any other
     * type always show pickup and booking, but not delivery.
     */
    private void bindDeliveryInfo(final CategorySearchItemViewHolder viewHolder,
                                  SytadorSearchAPIResult goodsData) {
        // 배달 상품
        TextView deliveryFlagTextView = viewHolder.deliveryFlagTextView;
        // 픽업 상품
        TextView pickupFlagTextView = viewHolder.pickUpFlagTextView;
        // 예약 상품
        TextView bookingFlagTextView = viewHolder.bookingFlagTextView;

        deliveryFlagTextView.setVisibility(View.GONE);
        pickupFlagTextView.setVisibility(View.GONE);
        bookingFlagTextView.setVisibility(View.GONE);

        if (goodsData.getGdType().equals("FI")) {
            String flag = goodsData.getFlierType();
            if (!TextUtils.isEmpty(flag)) {
                if (flag.contains("D")) {
                    deliveryFlagTextView.setVisibility(View.VISIBLE);
                }
                if (flag.contains("P")) {
                    pickupFlagTextView.setVisibility(View.VISIBLE);
                }
                if (flag.contains("R")) {
                    bookingFlagTextView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // 상품
            deliveryFlagTextView.setVisibility(View.GONE);
            pickupFlagTextView.setVisibility(View.VISIBLE);
            bookingFlagTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     *
     * OpTime "09:00,21:00" => 09:00 ~ 21:00<br/>
     * iconClock<br/>
     * goodsTimeTextView 가 반드시 들어가야 보임
     */
    private void bindServiceTime(final ImageView iconClock,
                                 final TextView goodsTimeTextView,
                                 SytadorSearchAPIResult goodsData) {
        // Made visible again on each bind, because an earlier non-"FI" item may have hidden it in
        // this recycled row.
        iconClock.setVisibility(View.VISIBLE);
        if (goodsData.getGdType().equals("FI")) {
            goodsTimeTextView.setVisibility(View.VISIBLE);
            String timeData = goodsData.getOpTime();
            goodsTimeTextView.setText("");
            // OpTime should hold a comma, as in "09:00,21:00" giving "09:00 ~ 21:00"; an empty
            // value or one with no comma leaves the label blank.
            if (!TextUtils.isEmpty(timeData) && timeData.contains(",")) {
                // Limit -1 keeps a trailing empty field, so "09:00," yields an empty close time
                // instead of a one-element array. The comma check above guarantees index 1 exists,
                // and anything after a second comma is ignored.
                String openTime = timeData.split(",", -1)[0];
                String closeTime = timeData.split(",", -1)[1];
                goodsTimeTextView.setText(openTime + " ~ " + closeTime);
            }
        } else {
            iconClock.setVisibility(View.GONE);
            // INVISIBLE rather than GONE, so the label keeps its space in the row layout.
            goodsTimeTextView.setVisibility(View.INVISIBLE);
        }
    }

    private void bindGoodsRatingAndReviews(final RatingBar ratingBar,
                                           final TextView reviewCountTextView,
                                           SytadorSearchAPIResult goodsData) {
        // 상품 평점
        String pointString = String.valueOf(goodsData.getGoodsAvgPoint());

        if (!TextUtils.isEmpty(pointString)) {
            // Only a plain digit string gives stars. "4.5" fails isDigitsOnly in getGoodsAvgPoint
            // and yields 0, the same rating refreshView already set.
            ratingBar.setRating(getGoodsAvgPoint(pointString));
        }

        // 리뷰 + 프리 리뷰 카운트
        reviewCountTextView.setVisibility(View.VISIBLE);

        // The count adds reviews and pre-reviews. 80 + 25 = 105 shows "(99+ …)", 3 + 0 shows "(3
        // …)", and 0 hides the label. It was set VISIBLE just above, so a row hidden for an
        // earlier zero count shows again.
        int count = goodsData.getReviewCnt() + goodsData.getPreReviewCnt();

        if (count == 0) {
            reviewCountTextView.setVisibility(View.GONE);
        } else {
            if (count > 99) {
                reviewCountTextView.setText("(99+ "
                        + _parentActivity.getString(R.string.reviews) + ")");
            } else {
                reviewCountTextView.setText(String.format(
                        "(%d " + _parentActivity.getString(R.string.reviews) + ")",
                        count));
            }
        }
    }

    /**
     * 상품 평균 점수 문자열을 int 별점으로 바꾸기
     */
    private int getGoodsAvgPoint(String pointString) {
        // The caller has already rejected an empty string, which isDigitsOnly accepts but
        // Integer.valueOf cannot parse. A digit string beyond int range makes Integer.valueOf
        // throw.
        int rating = 0;

        if (TextUtils.isDigitsOnly(pointString)) {
            rating = Integer.valueOf(pointString);
            rating = getGoodsAvgPointToStarCount(rating);
        }

        return rating;
    }

    /**
     * 상품 평균 점수의 정수 값을 도형의 별 갯수로 바꿔주기
     *
     * @return 0 이하는 0개, 1~10은 1개, 11~20은 2개, 21~50은 3개, 51~99는 4개, 100 이상은 5개
     */
    private int getGoodsAvgPointToStarCount(int goodsAvgPoint) {
        // Ladder checked from the low end: 35 is above 20 but at most 50, giving 3 stars. 100
        // passes every test and gives 5.
        return goodsAvgPoint <= 0 ? 0 : goodsAvgPoint <= 10 ? 1 : goodsAvgPoint <= 20 ? 2
                : goodsAvgPoint <= 50 ? 3 : goodsAvgPoint <= 99 ? 4 : 5;
    }

    private void bindClickView(View clickView,
                               final SytadorSearchAPIResult goodsData) {
        goodsData.getLinkUrl();
        // The listener is replaced on every bind, so a recycled row opens the item it currently
        // shows.
        clickView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String goodsCode = goodsData.getGdNo();
                String url="http://" + CommApplication.sApplicationInfo.getSiteUrl() + "/G/"
                        + goodsCode;

                startWebActivity(url);
            }
        });
    }

    private void startWebActivity(String url) {
        // An empty URL starts nothing. Otherwise the URL is passed under the extra key "url".
        if (!TextUtils.isEmpty(url)) {
            Intent webIntent = new Intent(_parentActivity, ShoppingWebActivity.class);

            webIntent.putExtra("url", url);

            _parentActivity.startActivity(webIntent);
        }
    }

    private void checkMoreData(int position,
                               CategorySearchItemViewHolder viewHolder) {
        // 위치가 끝 부분인지 체크한다
        // - 현재까지 불러온 페이지의 마지막 항목이면 더보기 표시
        if ((position + 1) % (SEARCH_PAGE_SIZE * _itemsData.getCurrentPageNo()) == 0) {
            viewHolder.moreButtonLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.moreButtonLayout.setVisibility(View.GONE);
        }
    }

    private void refreshView(CategorySearchItemViewHolder viewHolder) {
        if (viewHolder != null) {
            // 이미지 뷰 샘플로 바꾸기
            viewHolder.goodsImageView.setImageResource(R.drawable.shopping_loading_400);

            // 텍스트 뷰를 ""로 바꾸기
            viewHolder.goodsNameTextView.setText("");

            // 더보기 이미지 버튼 활성 및 이미지 지우기
            viewHolder.moreImageButton.setEnabled(true);
            // Puts the footer in its loading state (progress shown, image hidden) for when
            // checkMoreData makes it visible.
            viewHolder.moreImageView.setVisibility(View.GONE);
            viewHolder.moreProgress.setVisibility(View.VISIBLE);

            // 레이팅 바를 0으로 바꾸기
            viewHolder.goodsRatingBar.setRating(0);
        }
    }

    /**
     * 왼쪽 딸 이미지 로딩
     */
    private void bindGoodsImageView(ImageView imageView, TextView stateTextView, SytadorSearchAPIResult goodsData) {

        // The open-state overlay is hidden first and shown only for closed "FI" items, with a
        // black background at alpha 0x77. A time-only closure shows just the close text. Otherwise
        // a second line for pre-order is added.
        stateTextView.setVisibility(View.GONE);

        String gdType = goodsData.getGdType();
        if ("FI".equals(gdType)) {
            if (!goodsData.isOpen()) {
                stateTextView.setVisibility(View.VISIBLE);
                stateTextView.setBackgroundColor(0x77000000);
                String close = _parentActivity.getString(R.string.close);
                String preOrder = _parentActivity.getString(R.string.pre_order_only);
                String lineCut = "\n";
                if (goodsData.isTimeOnly()) {
                    stateTextView.setText(close);
                } else {
                    Spannable span = new SpannableString(close + lineCut + preOrder);
                    // Shrinks only the second line to 60% size: the span starts just after the
                    // close text and the "\n", and runs to the end.
                    span.setSpan(new RelativeSizeSpan(0.6f), close.length() + lineCut.length(), span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    stateTextView.setText(span);
                }

            } else {
                stateTextView.setVisibility(View.GONE);
            }
        }


        String goodsImageURL = goodsData.getM4SImageUrl();

        // Built on each bind. A reset before loading keeps a recycled view from flashing the old
        // bitmap. Images fade in over 500 ms, are cached in memory and on disk, and are decoded as
        // RGB_565, which uses half the bytes of ARGB_8888 and has no alpha.
        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.shopping_loading_400)
                .showImageOnLoading(R.drawable.shopping_all_images_loading280)
                .resetViewBeforeLoading(true).displayer(new FadeInBitmapDisplayer(500))
                .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // With an empty URL or no loader, the view keeps the placeholder from refreshView.
        if (_imageLoader != null && !TextUtils.isEmpty(goodsImageURL)) {

            _imageLoader.displayImage(goodsImageURL, imageView, displayOptions);
        }
    }

    /**
     * 상품 명 처리
     */
    private void bindGoodsName(TextView textView, SytadorSearchAPIResult goodsData) {
        String goodsName = goodsData.getGdNm();

        // An empty name leaves the blank text set by refreshView.
        if (!TextUtils.isEmpty(goodsName)) {
            textView.setText(goodsName);
        }
    }


    @Override
    public int getItemCount() {
        // Zero when the data object or its list is null.
        int count = 0;
        if (_itemsData != null) {
            ArrayList<SytadorSearchAPIResult> goodsDataList = _itemsData.getGoodsItemDataList();
            if (goodsDataList != null && goodsDataList.size() > 0) {
                count=goodsDataList.size();
            }
        }

        return count;
    }


    @Override
    public int getItemViewType(int position) {
        // Returns the default type for every position, matching the single holder type.
        return super.getItemViewType(position);
    }


    /**
     * Looks up every child view once per inflated row. The fields are package-visible so the
     * adapter reads them directly.
     */
    public static final class CategorySearchItemViewHolder extends RecyclerView.ViewHolder {
        // 더보기 전용
        RelativeLayout moreButtonLayout;
        ImageView moreImageView;
        ProgressBar moreProgress;

        // 딸 이미지와 제목
        ImageView goodsImageView;
        View clickRowView;
        TextView goodsNameTextView;

        // 별점과 리뷰 + 프리리뷰 보기
        RatingBar goodsRatingBar;
        TextView deliveryTextView;
        TextView reviewCountTextView;
        TextView goodsTimeTextView;
        TextView distanceTextView;
        TextView openCloseTextView;
        TextView deliveryFlagTextView;
        TextView pickUpFlagTextView;
        TextView bookingFlagTextView;
        TextView payMethodTextView;
        ImageView iconClock;
        ImageButton moreImageButton;

        public CategorySearchItemViewHolder(Activity parentActivity, View itemView) {
            super(itemView);

            // 더보기 전용
            moreButtonLayout = (RelativeLayout) itemView.findViewById(R.id.more_button_layout);
            moreImageView = (ImageView) itemView.findViewById(R.id.more_image_view);
            moreProgress = (ProgressBar) itemView.findViewById(R.id.more_progress);

            // 별점과 리뷰 + 프리리뷰 보기
            reviewCountTextView = (TextView) itemView.findViewById(R.id.goods_reviews_count_textview);
            goodsTimeTextView = (TextView) itemView.findViewById(R.id.goods_item_open_time_textview);
            distanceTextView = (TextView) itemView.findViewById(R.id.goods_item_distance_textview);
            openCloseTextView = (TextView) itemView.findViewById(R.id.open_state_textview);
            deliveryFlagTextView = (TextView) itemView.findViewById(R.id.delivery_flag_textview);
            pickUpFlagTextView = (TextView) itemView.findViewById(R.id.pickup_flag_textview);
            bookingFlagTextView = (TextView) itemView.findViewById(R.id.booking_flag_textview);
            payMethodTextView = (TextView) itemView.findViewById(R.id.goods_item_payment_textview);
            iconClock = (ImageView) itemView.findViewById(R.id.goods_item_time_icon_imageview);
            moreImageButton = (ImageButton) itemView.findViewById(R.id.more_image_button);

            // 더보기 전용
            moreImageView.setVisibility(View.GONE);
            // Starts the footer in its loading state, as refreshView does on each bind.
            moreProgress.setVisibility(View.VISIBLE);

            // 딸 이미지와 제목
            goodsImageView = (ImageView) itemView.findViewById(R.id.goods_item_imageview);
            clickRowView = itemView.findViewById(R.id.row_click_view);
            goodsNameTextView = (TextView) itemView.findViewById(R.id.goods_item_title_textview);

            // 별점
            goodsRatingBar = (RatingBar) itemView.findViewById(R.id.goods_ratingbar);

            // Mirrors press state onto the name text so it can show a pressed style. Returning
            // false lets the event go on to the click listener set in bindClickView.
            clickRowView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (goodsNameTextView != null) {
                            goodsNameTextView.setPressed(true);
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (goodsNameTextView != null) {
                            goodsNameTextView.setPressed(false);
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        if (goodsNameTextView != null) {
                            goodsNameTextView.setPressed(false);
                        }
                    }
                    return false;
                }
            });

        }
    }

}
