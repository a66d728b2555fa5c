/*
 * Renders one major category card: a tappable title, a row of up to three product thumbnails with
 * prices, and an optional promotional banner with live-user, like, visit and share counts. init
 * inflates the layout and caches its child views once. Each call to setContents then rebuilds the
 * item list, fills or hides the item row and the banner, and rewires the click handlers. Product
 * and banner taps open ShoppingWebActivity through startWebActivity, and a title tap asks the
 * hosting Searches activity to move into that category.
 */
package net.sytador.common.shopping.contentsview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.GroupCategoryQcashContents;
import net.sytador.common.jsonentity.MobileAppContents;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.CellItemTextView;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

public class CategoryMajorItemView extends RelativeLayout {
    private LinearLayout mItemLayout;
    private RelativeLayout mTitleLayout, mBannerLayout;

    private TextView    mTitleText;
    private TextView    bannerTitle, liveUserCountText, visitText, likeText, shareText;
    private ImageView   mItemImageLeft, mItemImageCenter, mItemImageRight, mSpecialBannerImage;
    private CellItemTextView  mItemPriceLeft, mItemPriceCenter, mItemPriceRight;

    /**
     * Fetched from the application once per view and shared by the product thumbnails and the
     * banner.
     */
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    /**
     * Reused across setContents calls and cleared at the start of each one; holds at most three
     * items, one per slot.
     */
    private ArrayList<SytadorSearchAPIResult> mItemList = new ArrayList<>();


    public CategoryMajorItemView(Context context) {
        super(context);
        init();
    }

    public CategoryMajorItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Called from both constructors before anything else. Inflating with attachToRoot true makes
     * the layout's views children of this view, so the findViewById calls that follow resolve.
     * Every other method relies on these fields being set here.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.group_category_recycler_major_item, this, true);

        mItemLayout = (LinearLayout) findViewById(R.id.category_item_layout);
        mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        mTitleText = (TextView)findViewById(R.id.category_title);

        mItemImageLeft = (ImageView)findViewById(R.id.major_item_image1);
        mItemImageCenter = (ImageView)findViewById(R.id.major_item_image2);
        mItemImageRight = (ImageView)findViewById(R.id.major_item_image3);

        mItemPriceLeft = (CellItemTextView)findViewById(R.id.major_item_price1);
        mItemPriceCenter = (CellItemTextView)findViewById(R.id.major_item_price2);
        mItemPriceRight = (CellItemTextView)findViewById(R.id.major_item_price3);

        mBannerLayout = (RelativeLayout) findViewById(R.id.group_category_special_layout);
        mSpecialBannerImage = (ImageView) findViewById(R.id.banner_img_top);
        liveUserCountText = (TextView) findViewById(R.id.user_count);
        bannerTitle = (TextView) findViewById(R.id.major_category_banner_title);
        visitText = (TextView) findViewById(R.id.visit_count);
        likeText = (TextView) findViewById(R.id.like_count);
        shareText = (TextView) findViewById(R.id.share_count);
    }

    public void setContents(final GroupCategoryQcashContents data) {
        if (data == null)
            return;

        // Without this, repeated calls would keep items from earlier data and shift which products
        // land in each slot.
        mItemList.clear();

        // The listener reads the code and name from data when the title is tapped. It casts the
        // context at that moment, so the view must sit inside a Searches activity.
        mTitleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String categoryCode = data.getGdlcCode();
                String categoryName = data.getGdlcName();
                ((Searches) getContext()).moveDownCategory(categoryCode, categoryName);
            }
        });

        // The list is the first item followed by at most two category items. For example, a first
        // item plus five category items gives 1 + 2 = 3 entries, while no first item and four
        // category items gives only 2.
        if (data.getFirstItem() != null) {
            mItemList.add(data.getFirstItem());
        }

        if (data.getCategoryItem() != null && data.getCategoryItem().size() > 0) {
            // Fewer than three category items are all taken; three or more are cut to the first
            // two.
            if (data.getCategoryItem().size() < 3) {
                mItemList.addAll(data.getCategoryItem());
            } else {
                for (int i = 0; i < 2; i++) {
                    mItemList.add(data.getCategoryItem().get(i));
                }
            }
        }

        // The title is looked up by category code, with the category name also passed in; the
        // result is shown as is.
        String multiLangName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", data.getGdlcCode(), data.getGdlcName());
        mTitleText.setText(multiLangName);

        if (mItemList != null && mItemList.size() > 0) {
            mItemLayout.setVisibility(View.VISIBLE);

            // The left slot's visibility is never changed here, so it keeps whatever the layout or
            // an earlier call left it with.
            if (mItemList.size() >= 1 && mItemList.get(0) != null) {
                setItemLayout(mItemList.get(0), mItemImageLeft, mItemPriceLeft);
            }

            if (mItemList.size() >= 2 && mItemList.get(1) != null) {
                // INVISIBLE rather than GONE keeps the empty slot's space, so the remaining
                // thumbnails stay in their columns.
                setItemLayoutVisible(mItemImageCenter, mItemPriceCenter, View.VISIBLE);
                setItemLayout(mItemList.get(1), mItemImageCenter, mItemPriceCenter);
            } else {
                setItemLayoutVisible(mItemImageCenter, mItemPriceCenter, View.INVISIBLE);
            }

            // The right slot fills only when the list holds exactly three entries.
            if (mItemList.size() == 3 && mItemList.get(2) != null) {
                setItemLayoutVisible(mItemImageRight, mItemPriceRight, View.VISIBLE);
                setItemLayout(mItemList.get(2), mItemImageRight, mItemPriceRight);
            } else {
                setItemLayoutVisible(mItemImageRight, mItemPriceRight, View.INVISIBLE);
            }
        } else {
            mItemLayout.setVisibility(View.GONE);
        }

        if (data.getCategorySpecial() != null && data.getCategorySpecial().size() > 0) {
            mBannerLayout.setVisibility(View.VISIBLE);

            // Only the first special entry is shown, even when the list holds more.
            final MobileAppContents specialBanner = data.getCategorySpecial().get(0);

            // The etc10 value "Y" marks the banner as adult; that flag is passed to the loader
            // along with the image.
            boolean isAdult = "Y".equals(specialBanner.getEtc10());
            imageLoader.displayImage(getContext(), specialBanner.getIconImage(), mSpecialBannerImage, getUniversalDisplayImageOptions(), isAdult, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) { }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) { }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // keep the banner at a 672:310 aspect ratio
                    int height = (int) Math.ceil(mSpecialBannerImage.getWidth() * 310f / 672f);

                    // The width is 0 if the image has not been laid out yet, and then the size is
                    // left unchanged. For example, a width of 1080 gives ceil(1080 * 310 / 672) =
                    // ceil(498.2) = 499.
                    if (height > 0) {
                        mSpecialBannerImage.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) { }
            });

            int userCount = 0;

            if (!TextUtils.isEmpty(specialBanner.getEtc6())) {
                // parseInt throws NumberFormatException on non-numeric text, and that exception
                // leaves setContents uncaught. The same holds for the like, visit and share counts
                // below.
                userCount = Integer.parseInt(specialBanner.getEtc6());
            }

            if ("Y".equals(specialBanner.getEtc9())) {
                liveUserCountText.setVisibility(View.VISIBLE);
                String count = String.format("%,d", userCount);
                String wholeText = String.format(getContext().getString(R.string.users), userCount);
                SpannableStringBuilder countSp = new SpannableStringBuilder(wholeText);
                // This bolds the first count.length() characters, for example 6 for "12,345". It
                // matches the number only when the users string begins with the count formatted
                // the same way.
                countSp.setSpan(new StyleSpan(Typeface.BOLD), 0, count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                liveUserCountText.setText(countSp);
            } else {
                liveUserCountText.setVisibility(View.GONE);
            }

            bannerTitle.setText(specialBanner.getTitle());

            int likeCount = 0;
            if (!TextUtils.isEmpty(specialBanner.getEtc3())) {
                likeCount = Integer.parseInt(specialBanner.getEtc3());
            }
            // The counts come from etc3 for likes, etc2 for visits and etc5 for shares. An empty
            // value shows as 0.
            setBoldCountText(likeText, String.format(getContext().getString(R.string.like)), likeCount);

            int visitCount = 0;
            if (!TextUtils.isEmpty(specialBanner.getEtc2())) {
                visitCount = Integer.parseInt(specialBanner.getEtc2());
            }
            setBoldCountText(visitText, String.format(getContext().getString(R.string.visit)), visitCount);

            int shareCount = 0;
            if (!TextUtils.isEmpty(specialBanner.getEtc5())) {
                shareCount = Integer.parseInt(specialBanner.getEtc5());
            }
            setBoldCountText(shareText, String.format(getContext().getString(R.string.share)), shareCount);

            // Taps on a banner with an empty action do nothing.
            mBannerLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(specialBanner.getAction())) {
                        startWebActivity(specialBanner.getAction());
                    }
                }
            });
        } else {
            mBannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills one product slot. The thumbnail is always loaded with the adult flag false. Setting
     * the click listener on each call replaces the one left by the previous data.
     */
    private void setItemLayout(final SytadorSearchAPIResult data, ImageView itemImageView, CellItemTextView itemPriceView) {
        imageLoader.displayImage(getContext(), data.getM4SImageUrl(), itemImageView, getUniversalDisplayImageOptionsItem(), false);

        // The price is computed as a normal goods type. The sold-out and auction flags are passed
        // on so the price view can change how it shows the price.
        double calculateSellPrice = PriceUtils.calculateSellPrice(getContext(), data, PriceUtils.GoodsType.normal);
        itemPriceView.setSellPriceText(calculateSellPrice, data.isSoldOut(), PriceUtils.isAuction(data));

        itemImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(data.getLinkUrl())) {
                    startWebActivity(data.getLinkUrl());
                }
            }
        });
    }

    /**
     * A new options object is built on every banner bind. It uses RGB_565 (two bytes per pixel, no
     * alpha), a 500 ms fade-in, memory and disk caching, and a loading placeholder.
     */
    private DisplayImageOptions getUniversalDisplayImageOptions(){
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_m)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        return options;
    }

    /**
     * Product thumbnails use the small placeholder both while loading and when the URL is empty,
     * without the fade used for the banner.
     */
    private DisplayImageOptions getUniversalDisplayImageOptionsItem(){
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.loading_s)
                .showImageOnLoading(R.drawable.loading_s)
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(false)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        return displayImageOptions;
    }

    /**
     * Appends the grouped count to the label and bolds only the number. For example, "Like" and
     * 1234 give "Like 1,234", with the bold span covering indices 5 to 10.
     */
    private void setBoldCountText(TextView textView, String text, int count) {
        String itemCount = String.format("%,d", count);
        String itemString = text + " " + itemCount;
        SpannableStringBuilder searchCountSp = new SpannableStringBuilder(itemString);
        // indexOf finds the first match, so a label that already contains the same digit text
        // would move the bold span onto the label.
        int index = itemString.indexOf(itemCount);
        searchCountSp.setSpan(new StyleSpan(Typeface.BOLD), index, itemCount.length() + index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(searchCountSp);
    }

    private void startWebActivity(String url) {
        Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
        // NEW_TASK allows the launch even when the context is not an activity.
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webIntent.putExtra("url", url);
        getContext().startActivity(webIntent);
    }

    /**
     * Applies the same visibility to a slot's image and its price so they always appear or
     * disappear together.
     */
    private void setItemLayoutVisible(ImageView imageView, TextView textView, int visible) {
        imageView.setVisibility(visible);
        textView.setVisibility(visible);
    }
}
