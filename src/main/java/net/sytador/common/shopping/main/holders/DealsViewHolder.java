/*
 * Binds the four-slot deals row of the shopping home list: entries 0 and 1 of the deals list fill
 * two time sale slots, entry 2 the daily deal slot and entry 3 the group buy slot. bindData
 * collapses the row when the list is null or empty. Otherwise it sizes the row to full width,
 * caches the list in itemList until dealsDataReset clears it, and stores the time sale finish time
 * for both time sale setters to read. Each setter fills the name, image, sell price and discount
 * tag, or shows a default image and hides the tag when its entry is missing. Image and title taps
 * start the matching deal activity.
 */
package net.sytador.common.shopping.main.holders;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.shopping.main.activities.DailyDealActivity;
import net.sytador.common.shopping.main.activities.GroupBuyActivity;
import net.sytador.common.shopping.main.activities.TimeSaleActivity;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;

/**
 * Deals View
 */
public class DealsViewHolder extends MainBaseRecyclerViewAdapter<ShoppingHomeDataList> {
    /**
     * Held across binds: assigned only while null, so a different list passed later is ignored
     * until dealsDataReset runs.
     */
    private ArrayList<SytadorSearchAPIResult> itemList;
    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    /**
     * Read by setTimeSale and setTimeSale2, so bindData must assign it before calling them, as it
     * does.
     */
    private String timeSaleFinishTime;

    //Deals View Holder
    public DealsViewHolder(View itemView) {

        super(itemView);

    }

    /**
     * 1번째
     */
    @Override
    public void bindData(ShoppingHomeDataList shoppingHomeDataList) {

        // The argument itself must be non-null here; a null list and an empty list both collapse
        // the row to zero width and height.
        if (shoppingHomeDataList.getDealsList() == null || shoppingHomeDataList.getDealsList().size() == 0) {
            itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            itemView.requestLayout();
        } else {
            // Restores full width and wrapped height, since a recycled holder may keep the zero
            // size from an earlier bind.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            itemView.requestLayout();
            if (itemList == null) {
                itemList = shoppingHomeDataList.getDealsList();
            }

            // Updated on every bind even when itemList is kept from an earlier one, so the
            // end-time label can change while the items stay the same.
            timeSaleFinishTime = shoppingHomeDataList.getTimeSaleFinishTime();

            // Indexes 0 to 3 map to fixed slots; a slot beyond the list size is filled with null.
            SytadorSearchAPIResult timeSaleItem = itemList.size() > 0 ? itemList.get(0) : null;
            setTimeSale(itemView, timeSaleItem);

            SytadorSearchAPIResult timeSaleItem1 = itemList.size() > 1 ? itemList.get(1) : null;
            setTimeSale2(itemView, timeSaleItem1);

            SytadorSearchAPIResult dailyItem = itemList.size() > 2 ? itemList.get(2) : null;
            setDailyDeal(itemView, dailyItem);

            SytadorSearchAPIResult groupItem = itemList.size() > 3 ? itemList.get(3) : null;
            setGroupBuy(itemView, groupItem);
        }
    }

    /**
     * 2. Deals View의 Time Sale Info set
     */
    private void setTimeSale(View itemView, final SytadorSearchAPIResult item) {
        // First time sale slot; its label shows the finish time shared by both time sale slots,
        // and it is hidden when that time is null or empty.
        if (item != null) {
            TextView saleTagText = (TextView) itemView.findViewById(R.id.time_sale_tag);
            TextView priceText = (TextView) itemView.findViewById(R.id.time_sale_price);
            ImageView image = (ImageView) itemView.findViewById(R.id.time_sale_img);
            TextView nameText = (TextView) itemView.findViewById(R.id.time_sale_name);
            TextView endTimeFlag = (TextView) itemView.findViewById(R.id.end_time_flag);


            //show the time sale finish time when present
            if(!TextUtils.isEmpty(timeSaleFinishTime)) {
                endTimeFlag.setVisibility(View.VISIBLE);
                endTimeFlag.setText(timeSaleFinishTime);
            }else{
                endTimeFlag.setVisibility(View.GONE);
            }

            nameText.setText(item.getGdNm());

            imageLoader.displayImage(getContext(), item.getM4SImageUrl(), image, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());

            // Both prices use the timesale type; the sell price is displayed, and together with
            // the retail price it gives the discount percentage.
            double retailPrice = PriceUtils.calculateRetailPrice(getContext(), item, PriceUtils.GoodsType.timesale);
            double sellPrice = PriceUtils.calculateSellPrice(getContext(), item, PriceUtils.GoodsType.timesale);


            priceText.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));
            int discountValue = PriceUtils.discountRateByNation(retailPrice, sellPrice);

            // Example: 25 shows as 25 followed by the discount_percent string and OFF on a second
            // line; 0 or less hides the tag.
            if (discountValue > 0) {
                saleTagText.setText(discountValue + getContext().getResources().getString(R.string.discount_percent) + "\nOFF");
                saleTagText.setVisibility(View.VISIBLE);
            } else {
                saleTagText.setVisibility(View.GONE);
            }

            // The item is captured at bind time, and its goods number is passed under
            // TimeSaleActivity.SELECTED_NO_KEY.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent nextIntent = new Intent(getContext(), TimeSaleActivity.class);
                    nextIntent.putExtra(TimeSaleActivity.SELECTED_NO_KEY, item.getGdNo());
                    getContext().startActivity(nextIntent);

                }
            });

        } else {

            // Empty slot: only the image and tag are reset; the name, price and end-time views
            // keep whatever an earlier bind put there.
            ImageView image = (ImageView) itemView.findViewById(R.id.time_sale_img);
            image.setImageResource(R.drawable.main_img_category_default);
            TextView saleTagText = (TextView) itemView.findViewById(R.id.time_sale_tag);
            saleTagText.setVisibility(View.GONE);

        }
    }


    /**
     * Second time sale slot, using the views with the 1 suffix and the same finish time; otherwise
     * it follows the same steps as setTimeSale.
     */
    private void setTimeSale2(View itemView, final SytadorSearchAPIResult item) {
        if (item != null) {
            TextView saleTagText = (TextView) itemView.findViewById(R.id.time_tag1);
            TextView priceText = (TextView) itemView.findViewById(R.id.time_sale_price1);
            ImageView image = (ImageView) itemView.findViewById(R.id.time_sale_img1);
            TextView nameText = (TextView) itemView.findViewById(R.id.time_sale_name1);
            TextView endTimeFlag = (TextView) itemView.findViewById(R.id.end_time_flag1);

            //show the time sale finish time when present
            if(!TextUtils.isEmpty(timeSaleFinishTime)) {
                endTimeFlag.setVisibility(View.VISIBLE);
                endTimeFlag.setText(timeSaleFinishTime);
            }else{
                endTimeFlag.setVisibility(View.GONE);
            }


            nameText.setText(item.getGdNm());

            imageLoader.displayImage(getContext(), item.getM4SImageUrl(), image, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());

            double retailPrice = PriceUtils.calculateRetailPrice(getContext(), item, PriceUtils.GoodsType.timesale);
            double sellPrice = PriceUtils.calculateSellPrice(getContext(), item, PriceUtils.GoodsType.timesale);

            priceText.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));
            int discountValue = PriceUtils.discountRateByNation(retailPrice, sellPrice);


            if (discountValue > 0) {
                saleTagText.setText(discountValue + getContext().getResources().getString(R.string.discount_percent) + "\nOFF");
                saleTagText.setVisibility(View.VISIBLE);
            } else {
                saleTagText.setVisibility(View.GONE);
            }

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent nextIntent = new Intent(getContext(), TimeSaleActivity.class);
                    nextIntent.putExtra(TimeSaleActivity.SELECTED_NO_KEY, item.getGdNo());
                    getContext().startActivity(nextIntent);

                }
            });

        } else {

            // Empty second slot: default image and hidden tag, with the other views left as they
            // were.
            ImageView image = (ImageView) itemView.findViewById(R.id.time_sale_img1);
            image.setImageResource(R.drawable.main_img_category_default);
            TextView saleTagText = (TextView) itemView.findViewById(R.id.time_tag1);
            saleTagText.setVisibility(View.GONE);


        }
    }

    private void setDailyDeal(View itemView, final SytadorSearchAPIResult item) {
        // The title listener is set before the null check, so the title opens the daily deal
        // activity even when entry 2 is missing; it passes no goods number.
        TextView dailyDealTitle = (TextView) itemView.findViewById(R.id.daily_title_text);

        dailyDealTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nextIntent = new Intent(getContext(), DailyDealActivity.class);
                getContext().startActivity(nextIntent);

            }
        });

        if (item != null) {
            TextView saleTagText = (TextView) itemView.findViewById(R.id.daily_tag);
            TextView priceText = (TextView) itemView.findViewById(R.id.daily_price);
            ImageView image = (ImageView) itemView.findViewById(R.id.daily_img);
            TextView nameText = (TextView) itemView.findViewById(R.id.daily_name);

            nameText.setText(item.getGdNm());

            imageLoader.displayImage(getContext(), item.getM4SImageUrl(), image, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());

            // The daily slot is priced with the dailydeal type, unlike the timesale type of the
            // first two slots.
            double retailPrice = PriceUtils.calculateRetailPrice(getContext(), item, PriceUtils.GoodsType.dailydeal);
            double sellPrice = PriceUtils.calculateSellPrice(getContext(), item, PriceUtils.GoodsType.dailydeal);

            priceText.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));
            int discountValue = PriceUtils.discountRateByNation(retailPrice, sellPrice);


            if (discountValue > 0) {
                saleTagText.setText(discountValue + getContext().getResources().getString(R.string.discount_percent) + "\nOFF");
                saleTagText.setVisibility(View.VISIBLE);
            } else {
                saleTagText.setVisibility(View.GONE);
            }

            // Passes the goods number under the key defined on TimeSaleActivity, the same key the
            // other slots use.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent nextIntent = new Intent(getContext(), DailyDealActivity.class);
                    nextIntent.putExtra(TimeSaleActivity.SELECTED_NO_KEY, item.getGdNo());
                    getContext().startActivity(nextIntent);

                }
            });


        } else {
            // No daily entry: default image and hidden tag.
            ImageView image = (ImageView) itemView.findViewById(R.id.daily_img);
            image.setImageResource(R.drawable.main_img_category_default);
            TextView saleTagText = (TextView) itemView.findViewById(R.id.daily_tag);
            saleTagText.setVisibility(View.GONE);

        }
    }

    private void setGroupBuy(View itemView, final SytadorSearchAPIResult item) {
        // As in setDailyDeal, the title listener is attached whether or not entry 3 exists.
        TextView groupBuyTitle = (TextView) itemView.findViewById(R.id.group_title_text);

        groupBuyTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nextIntent = new Intent(getContext(), GroupBuyActivity.class);
                getContext().startActivity(nextIntent);

            }
        });

        if (item != null) {
            TextView saleTagText = (TextView) itemView.findViewById(R.id.group_tag);
            TextView priceText = (TextView) itemView.findViewById(R.id.group_price);
            ImageView image = (ImageView) itemView.findViewById(R.id.group_img);
            TextView nameText = (TextView) itemView.findViewById(R.id.group_name);

            nameText.setText(item.getGdNm());

            imageLoader.displayImage(getContext(), item.getM4SImageUrl(), image, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());

            // The group buy slot is priced with the normal goods type rather than a deal-specific
            // one.
            double retailPrice = PriceUtils.calculateRetailPrice(getContext(), item, PriceUtils.GoodsType.normal);
            double sellPrice = PriceUtils.calculateSellPrice(getContext(), item, PriceUtils.GoodsType.normal);


            priceText.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));
            int discountValue = PriceUtils.discountRateByNation(retailPrice, sellPrice);


            if (discountValue > 0) {
                saleTagText.setText(discountValue + getContext().getResources().getString(R.string.discount_percent) + "\nOFF");
                saleTagText.setVisibility(View.VISIBLE);
            } else {
                saleTagText.setVisibility(View.GONE);
            }

            // Opens GroupBuyActivity with the goods number of the item captured at bind time.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent nextIntent = new Intent(getContext(), GroupBuyActivity.class);
                    nextIntent.putExtra(TimeSaleActivity.SELECTED_NO_KEY, item.getGdNo());
                    getContext().startActivity(nextIntent);

                }
            });

        } else {


            // No group entry: default image and hidden tag.
            ImageView image = (ImageView) itemView.findViewById(R.id.group_img);
            image.setImageResource(R.drawable.main_img_category_default);
            TextView saleTagText = (TextView) itemView.findViewById(R.id.group_tag);
            saleTagText.setVisibility(View.GONE);


        }
    }

    /**
     * 웹 페이지 열기
     */
    protected void startWebActivity(String url) {
        // Opens the given url in ShoppingWebActivity under the extra key "url";
        // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an activity.
        Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webIntent.putExtra("url", url);
        getContext().startActivity(webIntent);

    }

    /**
     * Clears only the cached list; the finish time is left as is, but the next bind overwrites it.
     */
    public void dealsDataReset(){

        itemList =null ;
    }

}
