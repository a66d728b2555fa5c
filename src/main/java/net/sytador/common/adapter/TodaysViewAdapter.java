/*
 * Lists items as a picture and one price line each, using a list supplied through setData. getView
 * picks the price text. Auction items show the successful-bid price, sometimes with a trailing
 * "~", or nothing while their blind time is negative. Other items show the group price if
 * positive, then the display sell price, then the sold-out label.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.PriceUtils;

public class TodaysViewAdapter extends BaseAdapter {

    private ArrayList<SytadorSearchAPIResult> list;
    private LayoutInflater inflater;
    private Context mContext;
    private Qoo10ImageLoader mImageLoader;

    public TodaysViewAdapter(Context con) {
        inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = con;
        mImageLoader = CommApplication.getUniversalImageLoader();
    }

    /**
     * Only replaces the reference; notifyDataSetChanged is not called here.
     */
    public void setData(ArrayList<SytadorSearchAPIResult> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // With no list set yet, the adapter reports zero rows instead of failing.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.shopping_cell_todays_view, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.iv_picture = (ImageView) convertView.findViewById(R.id.iv_picture);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);

            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        SytadorSearchAPIResult data = list.get(position);

        if (data != null) {
            mImageLoader.displayImage(mContext, data.getM4SImageUrl(), viewHolder.iv_picture, CommApplication.getUniversalDisplayImageOptions(), data.isAdultGoods());

            // sellPrice is read only in the instant-purchase branch. A non-blank auction kind
            // sends the item down the auction branch instead.
            double sellPrice = PriceUtils.getDisplayPrice(data.getRetailPrice(), data.getSellPrice(), data.getDiscountPrice(), 1);
            // 옥션
            if (!data.getAuctionKind().trim().equals("")) {
                // 입찰받는상품
                if (data.getBlindTime() < 0) {
                    // A negative blind time clears the price and returns before any other price
                    // text is set.
                    viewHolder.tv_price.setText("");
                    return convertView;
                }

                int auctionBenefitLength = data.getAuctionBenefit().length();
                String price = PriceUtils.getCurrencyPrice(mContext, data.getSuccBidPossPrice());
                // When the benefit string has at least three characters and the third is not "N",
                // a "~" is appended. For example, "YYY" gives the price followed by "~", while
                // "YYN" or a two-character string leaves it plain.
                if (auctionBenefitLength >= 3 && !data.getAuctionBenefit().substring(2, 3).equals("N"))
                    price += "~";

                viewHolder.tv_price.setText(price);

                // 즉시구매상품
            } else {

                // 그룹 구매 가격
                if (data.getGroupPrice() > 0) {
                    viewHolder.tv_price.setText(PriceUtils.getCurrencyPrice(mContext, data.getGroupPrice()));

                    // 일반 가격
                } else if (sellPrice > 0) {
                    viewHolder.tv_price.setText(PriceUtils.getCurrencyPrice(mContext, sellPrice));

                    // sold out
                } else {
                    viewHolder.tv_price.setText(mContext.getResources().getString(R.string.goods_sold_out));
                }
            }
        }

        return convertView;
    }

    class ViewHolder {
        ImageView iv_picture;
        TextView tv_price;
    }
}
