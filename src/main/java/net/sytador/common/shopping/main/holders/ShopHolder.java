/*
 * Shows a row with up to three product tiles and a title link; the title text and its target page
 * depend on AppUtils.getPackageSGOrJP. bindData(List) fills the three fixed layers from the first
 * three entries, blanks any layer without an entry, and collapses the row to 0x0 when the list is
 * null or empty. Each filled layer keeps its connect URL in its tag. onClick opens through
 * startWebActivity either the title's page or the URL in the tapped layer's tag.
 */
package net.sytador.common.shopping.main.holders;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.SquareImageView;

public class ShopHolder extends MainBaseRecyclerViewAdapter<String> implements View.OnClickListener {

    private TextView expressTitle;
    public static int VIEW_TYPE = 9;

    public ShopHolder(View itemView) {
        super(itemView);
        expressTitle = (TextView) findViewById(R.id.shop_title);

        if (AppUtils.getPackageSGOrJP(getContext())) {
            expressTitle.setText(R.string.main_qprime_shop);
        } else {
            expressTitle.setText(R.string.main_express_shop);
        }
        expressTitle.setOnClickListener(this);
    }

    /**
     * The String overload ignores its argument; tiles are filled only through the List overload.
     */
    @Override
    public void bindData(String data) {

    }

    public void bindData(List<ShoppingHomeDataList.QsquareInfo> expressList) {
        if (expressList != null && expressList.size() > 0) {
            // Full width and wrapped height are set again because an earlier empty bind may have
            // left the row at 0x0.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            setOneView((RelativeLayout) findViewById(R.id.shop_layer1), getItem(expressList, 0));
            setOneView((RelativeLayout) findViewById(R.id.shop_layer2), getItem(expressList, 1));
            setOneView((RelativeLayout) findViewById(R.id.shop_layer3), getItem(expressList, 2));
        } else {
            itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            itemView.requestLayout();
        }
    }

    /**
     * Example: with a two-item list, position 2 returns null, so the third layer is blanked.
     */
    private ShoppingHomeDataList.QsquareInfo getItem(List<ShoppingHomeDataList.QsquareInfo> list, int position) {
        return position >= list.size() ? null : list.get(position);
    }

    private void setOneView(RelativeLayout layer, ShoppingHomeDataList.QsquareInfo info) {
        SquareImageView image = (SquareImageView) layer.findViewById(R.id.shop_image);
        if (info != null) {
            TextView price = (TextView) layer.findViewById(R.id.shop_price);

            // parseDouble throws if the final price string is null or not numeric, so one bad
            // entry stops the whole bind.
            double sellPrice = PriceUtils.calculateMainSellPrice(getContext(), Double.parseDouble(info.getmFinalPrice()), info.getFinalCalSellPrice(), info.getFinalCalDiscountPrice());
            price.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));
            // With an empty image source the view keeps whatever image it already shows.
            if (!TextUtils.isEmpty(info.getmImageSrc())) {
                Qoo10ImageLoader.getInstance().displayImage(info.getmImageSrc(), image, CommApplication.getUniversalDisplayImageOptions());
            }

            layer.setOnClickListener(this);
            // The tag carries the tile's URL to onClick.
            layer.setTag(info.getmConnectUrl());
        } else {
            image.setImageResource(R.drawable.main_img_category_default);
            ((TextView) layer.findViewById(R.id.shop_price)).setText("");
            // A null tag makes onClick ignore taps on this layer; a listener set by an earlier
            // bind stays attached.
            layer.setTag(null);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == expressTitle) {
            String url = CommApplication.sApplicationInfo.getWebSiteUrl();
            // The same package check as the constructor picks a path, which is appended to the
            // site URL from the application info.
            if (AppUtils.getPackageSGOrJP(getContext())) {
                url += "/gmkt.inc/mobile/express/prime.aspx";
            } else {
                url += "/gmkt.inc/mobile/express/default.aspx";
            }
            startWebActivity(url, false);
        } else {
            // Taps on a tile open the URL stored in its tag; a tile with no string tag does
            // nothing.
            if (v.getTag() != null && v.getTag() instanceof String) {
                startWebActivity((String) v.getTag(), false);
            }
        }
    }
}
