/*
 * Shows deal items two per row. getCount reports half the item count, rounded up. getView turns
 * row position p into item indices 2p and 2p+1 and fills the left and right halves through
 * setItemView. On every bind, the title given to the constructor is compared with menu strings to
 * choose how prices, the discount badge and the remaining-quantity label are worked out. Tapping
 * an item image builds a goods page URL and passes it to goGoodsInfo.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.activities.TodaysSaleActivity;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.SquareImageView;

public class TodaysDealsTwoArrayAdapter extends ArrayAdapter<SytadorSearchAPIResult> {
    /**
     * Shared image loader taken from the application once per adapter; setItemView uses it to load
     * the picture of each half.
     */
    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    LayoutInflater inflater;
    /**
     * Menu label this list was opened for. setItemView matches it against the time-sale,
     * daily-deal and group-buy strings, and any other value falls through to the general price
     * rules.
     */
    String title;

    public TodaysDealsTwoArrayAdapter(Context context, int viewResourceId, List<SytadorSearchAPIResult> itemList, String title) {
        super(context, viewResourceId, itemList);
        this.title = title;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public Context getContext() {
        return super.getContext();
    }


    /**
     * Reports rows, not items: 5 items give 5 / 2 + 1 = 3 rows, and 4 items give 2 rows. Code that
     * needs the raw item count, such as the right-half check in getView, calls super.getCount()
     * instead.
     */
    @Override
    public int getCount() {
        return super.getCount() % 2 == 0 ? super.getCount() / 2 : super.getCount() / 2 + 1;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row p covers items 2p and 2p+1; for row 2 that is items 4 and 5.
        final int leftPosition = position * 2;
        final int rightPosition = position * 2 + 1;

        TodaysSaleViewHolder viewHolder;
        // Views are looked up once per inflated row and cached in the holder stored as the tag, so
        // recycled rows skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.comm_item_todays_sale_two, parent, false);
            viewHolder = new TodaysSaleViewHolder();

            viewHolder.rootLayout = (LinearLayout) convertView.findViewById(R.id.root_layout);
            // left
            viewHolder.itemLeftImage = (SquareImageView) convertView.findViewById(R.id.item_image_left_imageButton);
            viewHolder.gdLeftName = (TextView) convertView.findViewById(R.id.gdname_left_textview);
            viewHolder.gdLeftRetailPrice = (TextView) convertView.findViewById(R.id.retailprice_left_textview);
            viewHolder.gdLeftSellPrice = (TextView) convertView.findViewById(R.id.sellprice_left_textview);
            viewHolder.gdLeftSoldCount = (TextView) convertView.findViewById(R.id.gdcount_left_textview);
            viewHolder.timeSaleLeftDiscount = (TextView) convertView.findViewById(R.id.item_left_discount);
            viewHolder.qtyLeft = (TextView) convertView.findViewById(R.id.qty_left_count);
            // right
            viewHolder.itemRightImage = (SquareImageView) convertView.findViewById(R.id.item_image_right_imageButton);
            viewHolder.gdRightName = (TextView) convertView.findViewById(R.id.gdname_right_textview);
            viewHolder.gdRightRetailPrice = (TextView) convertView.findViewById(R.id.retailprice_right_textview);
            viewHolder.gdRightSellPrice = (TextView) convertView.findViewById(R.id.sellprice_right_textview);
            viewHolder.gdRightSoldCount = (TextView) convertView.findViewById(R.id.gdcount_right_textview);
            viewHolder.timeSaleRightDiscount = (TextView) convertView.findViewById(R.id.item_right_discount);
            viewHolder.qtyRight = (TextView) convertView.findViewById(R.id.qty_right_count);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TodaysSaleViewHolder) convertView.getTag();
        }

        final SytadorSearchAPIResult itemData = getItem(leftPosition);
        // A left item with no goods number and a nonzero getTitle() value collapses the whole row,
        // right half included, without binding either side.
        if (itemData.getGdNo() == null && itemData.getTitle() != 0) {
            viewHolder.rootLayout.setVisibility(View.GONE);
        } else {
            viewHolder.rootLayout.setVisibility(View.VISIBLE);
            setItemView(itemData, viewHolder.itemLeftImage, viewHolder.gdLeftName, viewHolder.gdLeftSoldCount, viewHolder.gdLeftRetailPrice, viewHolder.gdLeftSellPrice, viewHolder.timeSaleLeftDiscount, viewHolder.qtyLeft);

            RelativeLayout listRight = (RelativeLayout) convertView.findViewById(R.id.list_grid_right_relative);
            // With an odd item count the last row has no right item. For 5 items, row 2 asks for
            // index 5, which is not below 5, so the right half is made invisible while still
            // keeping its space.
            if (rightPosition < super.getCount()) {
                SytadorSearchAPIResult rightItemData = getItem(rightPosition);

                listRight.setVisibility(View.VISIBLE);
                // right
                setItemView(rightItemData, viewHolder.itemRightImage, viewHolder.gdRightName, viewHolder.gdRightSoldCount, viewHolder.gdRightRetailPrice, viewHolder.gdRightSellPrice, viewHolder.timeSaleRightDiscount, viewHolder.qtyRight);
            } else {
                listRight.setVisibility(View.INVISIBLE);
            }
        }


        return convertView;
    }

    /**
     * Binds one item into one half of a row: image, click target, name, sold count, prices,
     * discount badge and time-sale quantity.
     */
    private void setItemView(final SytadorSearchAPIResult itemData, SquareImageView itemImage, TextView name, TextView soldCount, TextView retail, TextView sell, TextView discount, TextView qty) {
        String imageURL = itemData.getM4SImageUrl();
        if (imageURL != null) {
            imageLoader.displayImage(getContext(), imageURL, itemImage, CommApplication.getUniversalDisplayImageOptions(), itemData.isAdultGoods());
        }

        // The listener reads itemData only when tapped, so it opens the goods number of the item
        // last bound here; rebinding replaces the listener.
        itemImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String webServerUrl = "http://" + CommApplication.sApplicationInfo.getSiteUrl();
                String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, itemData.getGdNo());
                goGoodsInfo(openUrl);
            }
        });
        // goods name
        name.setText(itemData.getGdNm());

        // sold count
        if (itemData.getSoldCnt() < 5) {
            // Fewer than five sold shows the new-arrival label instead of a count; otherwise 1234
            // sold is formatted as "1,234" followed by the sold-count label.
            soldCount.setText(getContext().getResources().getString(R.string.goods_new_arrival));
        } else {
            DecimalFormat df = new DecimalFormat("###,###");
            String count = df.format(itemData.getSoldCnt());
            soldCount.setText(count + " " + getContext().getResources().getString(R.string.goods_sold_count));
        }

        double retailPrice = 0, sellPrice = 0;
        // Time sale subtracts the time-sale discount and shows the sell price as the struck price
        // only when that discount is positive. Daily deal subtracts the ordinary discount and
        // always strikes the sell price. Other lists take both values from
        // PriceUtils.getDisplayPrice, with mode 0 for retail and 1 for sell. Time-sale example:
        // sell 10000 and discount 2000 give 8000 shown and 10000 struck; discount 0 gives retail
        // 0, which is hidden below.
        if (title.equals(getContext().getResources().getString(R.string.menu_time_sale))) {
            double discountPrice = itemData.getTimeSaleDiscountPrice();
            sellPrice = itemData.getSellPrice() - discountPrice;
            retailPrice = discountPrice > 0 ? itemData.getSellPrice() : 0;
        } else if (title.equals(getContext().getResources().getString(R.string.menu_daily_deal))) {
            double discountPrice = itemData.getDiscountPrice();
            sellPrice = itemData.getSellPrice() - discountPrice;
            retailPrice = itemData.getSellPrice();
        } else {
            double discountPrice = itemData.getDiscountPrice();
            retailPrice = PriceUtils.getDisplayPrice(itemData.getRetailPrice(), itemData.getSellPrice(), discountPrice, 0);
            sellPrice = PriceUtils.getDisplayPrice(itemData.getRetailPrice(), itemData.getSellPrice(), discountPrice, 1);
        }

        // retail price
        if (retailPrice > 0) {
            // A positive retail price is shown with strike-through; otherwise the text is emptied.
            retail.setText(PriceUtils.getCurrencyPrice(getContext(), retailPrice));
            retail.setPaintFlags(retail.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            retail.setText("");
        }

        // sell price
        if (sellPrice > 0) {
            // A zero or negative sell price, for example when the discount equals the price, shows
            // the sold-out label.
            sell.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));
        } else {
            sell.setText(getContext().getResources().getString(R.string.goods_sold_out));
        }

        // discount
        if (title.equals(getContext().getResources().getString(R.string.menu_time_sale)) ||
                title.equals(getContext().getResources().getString(R.string.menu_daily_deal)) ||
                title.equals(getContext().getResources().getString(R.string.menu_group_buy))) {
            // The badge appears only for the time-sale, daily-deal and group-buy lists, and only
            // when discountRateByNation returns a positive rate for the two prices worked out
            // above.
            int discountValue = PriceUtils.discountRateByNation(retailPrice, sellPrice);

            if (discountValue > 0) {
                discount.setVisibility(View.VISIBLE);
                discount.setText(discountValue + getContext().getResources().getString(R.string.discount_percent));
            } else {
                discount.setVisibility(View.GONE);
            }
        } else {
            discount.setVisibility(View.GONE);
        }


        if (title.equals(getContext().getResources().getString(R.string.menu_time_sale))) {
            // Time-sale items show the remaining count when it is a positive number. An empty or
            // zero count hides the label, and if a positive limit was set, the sold-count text
            // written above is replaced by the time-sale sold-out label.
            if (!TextUtils.isEmpty(itemData.getTimeSaleLimitRemainCnt()) &&
                    Integer.parseInt(itemData.getTimeSaleLimitRemainCnt()) > 0) {
                qty.setVisibility(View.VISIBLE);
                qty.setText(String.format(getContext().getResources().getString(R.string.qty_left), Integer.parseInt(itemData.getTimeSaleLimitRemainCnt())));
            } else {
                qty.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(itemData.getTimeSaleLimitCnt()) &&
                        Integer.parseInt(itemData.getTimeSaleLimitCnt()) > 0) {
                    soldCount.setText(getContext().getResources().getString(R.string.timesale_soldout));
                }
            }
        } else {
            qty.setVisibility(View.GONE);
        }
    }

    /**
     * The cast reaches the activity's startWebViewActivity; a context of any other type throws
     * ClassCastException when an image is tapped.
     */
    private void goGoodsInfo(String openUrl) {
        ((TodaysSaleActivity) getContext()).startWebViewActivity(openUrl);
    }

    /**
     * Holds the views of both halves of one row, filled at inflation and read back from the view
     * tag on reuse.
     */
    public class TodaysSaleViewHolder {
        public LinearLayout rootLayout;

        public SquareImageView itemLeftImage;
        public TextView gdLeftName;
        public TextView gdLeftRetailPrice;
        public TextView gdLeftSellPrice;
        public TextView gdLeftSoldCount;
        public TextView timeSaleLeftDiscount;
        public TextView qtyLeft;

        public SquareImageView itemRightImage;
        public TextView gdRightName;
        public TextView gdRightRetailPrice;
        public TextView gdRightSellPrice;
        public TextView gdRightSoldCount;
        public TextView timeSaleRightDiscount;
        public TextView qtyRight;
    }
}
