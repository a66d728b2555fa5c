/*
 * Binds the two-slot deals row of the shopping home list: entry 0 of the deals list fills the
 * daily deal slot and entry 1 fills the group buy slot. bindData collapses the row to zero size
 * when there is no data; otherwise it sizes the row to full width and hands each entry to a
 * per-slot setter. Each setter delegates to setView for a filled slot or to setPrepareView for an
 * empty one. The list stays in itemList across binds until dealsAdapterReset clears it, so later
 * binds reuse the first list seen. Taps on a product image or a section title start the matching
 * deal activity.
 */
package net.sytador.common.shopping.main.holders;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.shopping.main.activities.DailyDealActivity;
import net.sytador.common.shopping.main.activities.GroupBuyActivity;
import net.sytador.common.shopping.main.activities.TimeSaleActivity;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;

/**
 * Deals View Holder CnHk
 */
public class DealsCnHkViewHolder extends MainBaseRecyclerViewAdapter<ShoppingHomeDataList> {
    /**
     * Cached deals list, set only on a bind where it is still null, so a newer list reaches the
     * views only after dealsAdapterReset.
     */
    private ArrayList<SytadorSearchAPIResult> itemList;

    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    /**
     * Slot markers passed to setView, which compares against these fields to pick the price type
     * and the activity a tap opens.
     */
    private String dailyFlag = "D";
    private String groupFlag = "G";

    public DealsCnHkViewHolder(View itemView) {
        super(itemView);

    }

    @Override
    public void bindData(ShoppingHomeDataList shoppingHomeDataList) {

        // A null data object and a null deals list both hide the row by giving it zero width and
        // height; requestLayout makes the new size take effect.
        if (shoppingHomeDataList != null) {
            if (shoppingHomeDataList.getDealsListCnHk() == null) {
                itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
                itemView.requestLayout();
            } else {
                if (itemList == null) {
                    itemList = shoppingHomeDataList.getDealsListCnHk();
                }


                // A recycled holder may still carry the zero size from an earlier bind, so the
                // full size is restored whenever there is data.
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                itemView.requestLayout();


                // Index 0 is the daily deal and index 1 the group buy; a missing entry is bound as
                // null and shows the placeholder.
                SytadorSearchAPIResult dailyItem = itemList.size() > 0 ? itemList.get(0) : null;
                setDailyDeal(itemView, dailyItem);

                SytadorSearchAPIResult groupItem = itemList.size() > 1 ? itemList.get(1) : null;
                setGroupBuy(itemView, groupItem);

                // The title listeners are attached only when the slot's item is present, so with
                // an empty list neither title gets a listener on this bind.
                setDailyDealTitleClick(itemView, dailyItem);
                setGroupBuyTitleClick(itemView, groupItem);

            }
        } else {
            itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            itemView.requestLayout();
        }
    }

    /**
     * 3. Deals CnHk View의 Daily Deal Info set
     */
    private void setDailyDeal(View itemView, final SytadorSearchAPIResult dailyItem) {
        // Looks up the four daily views and fills them through setView; with no item only the tag
        // and image are reset, and the price and name text keep their previous content.
        if (dailyItem != null) {
            TextView saleTagText = (TextView) itemView.findViewById(R.id.daily_deal_tag);
            TextView priceText = (TextView) itemView.findViewById(R.id.daily_deal_price);
            ImageView image = (ImageView) itemView.findViewById(R.id.daily_deal_img);
            TextView nameText = (TextView) itemView.findViewById(R.id.daily_deal_name);
            setView(dailyItem, saleTagText, priceText, image, nameText, dailyFlag);

        } else {
            TextView saleTagText = (TextView) itemView.findViewById(R.id.daily_deal_tag);
            ImageView image = (ImageView) itemView.findViewById(R.id.daily_deal_img);
            setPrepareView(saleTagText, image);
        }
    }

    /**
     * 4Group Buy의 각 파트 Info set
     */
    private void setGroupBuy(View itemView, final SytadorSearchAPIResult groupItem) {
        // Same steps as setDailyDeal, using the group views and groupFlag.
        if (groupItem != null) {
            TextView saleTagText = (TextView) itemView.findViewById(R.id.group_deal_tag);
            TextView priceText = (TextView) itemView.findViewById(R.id.group_deal_price);
            ImageView image = (ImageView) itemView.findViewById(R.id.group_deal_img);
            TextView nameText = (TextView) itemView.findViewById(R.id.group_deal_name);
            setView(groupItem, saleTagText, priceText, image, nameText, groupFlag);

        } else {
            TextView saleTagText = (TextView) itemView.findViewById(R.id.group_deal_tag);
            ImageView image = (ImageView) itemView.findViewById(R.id.group_deal_img);
            setPrepareView(saleTagText, image);
        }
    }

    /**
     * 5각 아이템들의 view set
     */
    private void setView(final SytadorSearchAPIResult item, TextView saleTagText,
                         TextView priceText, ImageView image, TextView nameText, final String flag) {

        // The adult-goods flag goes with the image request, so the loader can treat such goods
        // differently.
        imageLoader.displayImage(getContext(), item.getM4SImageUrl(), image, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());

        // Only the daily flag switches the price type; the group slot keeps normal pricing, so its
        // prices follow the same rules as an ordinary product.
        PriceUtils.GoodsType type = PriceUtils.GoodsType.normal;

        if (flag.equals(dailyFlag))
            type = PriceUtils.GoodsType.dailydeal;

        double retailPrice = PriceUtils.calculateRetailPrice(getContext(), item, type);
        double sellPrice = PriceUtils.calculateSellPrice(getContext(), item, type);
        // The percentage shown in the tag is derived from the two prices just computed, not read
        // from the item.
        int discountValue = PriceUtils.discountRateByNation(retailPrice, sellPrice);

        priceText.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));

        // Example: a value of 30 gives the text 30, then the discount_percent string, then a line
        // break and OFF; zero or a negative value hides the tag.
        if (discountValue > 0) {
            saleTagText.setText(discountValue + getContext().getResources().getString(R.string.discount_percent) + "\nOFF");
            saleTagText.setVisibility(View.VISIBLE);
        } else {
            saleTagText.setVisibility(View.GONE);
        }

        nameText.setText(item.getGdNm());

        // The listener captures item and flag, so a tap opens the activity for the goods number
        // bound at this time, passed under TimeSaleActivity.SELECTED_NO_KEY.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A flag matching neither marker makes the tap do nothing.
                if (flag.equals(dailyFlag)) {
                    Intent nextIntent = new Intent(getContext(), DailyDealActivity.class);
                    nextIntent.putExtra(TimeSaleActivity.SELECTED_NO_KEY, item.getGdNo());
                    getContext().startActivity(nextIntent);
                } else if (flag.equals(groupFlag)) {
                    Intent nextIntent = new Intent(getContext(), GroupBuyActivity.class);
                    nextIntent.putExtra(TimeSaleActivity.SELECTED_NO_KEY, item.getGdNo());
                    getContext().startActivity(nextIntent);
                }

            }
        });
    }


    /**
     * 6 데이터가 아직 없으면 로컬의 값을 쓴다.
     */
    private void setPrepareView(TextView saleTagText, ImageView image) {
        // Fallback for an empty slot: a local default image and no discount tag.
        image.setImageResource(R.drawable.main_img_category_default);
        saleTagText.setVisibility(View.GONE);
    }

    private void setDailyDealTitleClick(View itemView, final SytadorSearchAPIResult dailyItem) {
        // The title opens the daily deal activity without a selected goods number; when the item
        // is null no listener is attached here.
        if (dailyItem != null || dailyItem != null) {
            TextView dailyTitle = (TextView) itemView.findViewById(R.id.daily_title_text);
            dailyTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent nextIntent = new Intent(getContext(), DailyDealActivity.class);
                    getContext().startActivity(nextIntent);

                }
            });
        }
    }

    private void setGroupBuyTitleClick(View itemView, final SytadorSearchAPIResult groupItem) {
        // Same rule as the daily title: the listener opens the group buy activity with no goods
        // number and is attached only when the item exists.
        if (groupItem != null || groupItem != null) {
            TextView groupTitle = (TextView) itemView.findViewById(R.id.group_title_text);
            groupTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent nextIntent = new Intent(getContext(), GroupBuyActivity.class);
                    getContext().startActivity(nextIntent);

                }
            });
        }
    }


    /**
     * Clears the cached list so the next bindData takes the deals list from its argument.
     */
    public void dealsAdapterReset() {
        itemList = null;
    }
}
