/*
 * Fills one product card (image, name, price) and a seller strip (nickname, follower text, forum
 * marker) from a search API result, and makes each open a web screen when tapped. setItemInfo and
 * setSellerInfo work independently, and each does nothing when given null. Both click handlers
 * build or read a URL and pass it to startWebViewActivity.
 */
package net.sytador.common.views;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;

/**
 * 
 * (쇼핑 - 홈, 매장) 플러스 상품 뷰
 *
 */
public class DealPlusView extends RelativeLayout {
    private RelativeLayout mRootLayout;
    private SquareImageView itemImageView;
    private TextView itemText;
    private CellItemTextView itemPrice;
    
    private RelativeLayout sellerLayout;
    private ImageView rightArrow;
    private TextView sellerTitle;
    private TextView sellerLiveForum;
    
    /**
     * Fetched once when the view is constructed and reused for every image this instance loads.
     */
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public DealPlusView(Context context) {
        super(context);
        init();
    }
    
    public DealPlusView(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.group_category_deal_plus_view, this, true);
        mRootLayout = (RelativeLayout) findViewById(R.id.deal_root_layout);
        itemImageView = (SquareImageView) findViewById(R.id.plus_item_img);
        itemText = (TextView)findViewById(R.id.plus_item_title);
        itemPrice = (CellItemTextView)findViewById(R.id.plus_item_price);
        sellerLayout = (RelativeLayout) findViewById(R.id.seller_layout);
        rightArrow = (ImageView)findViewById(R.id.right_arrow);
        sellerTitle = (TextView)findViewById(R.id.seller_title);
        sellerLiveForum = (TextView)findViewById(R.id.seller_forum);
    }
    
    public void setItemInfo(final SytadorSearchAPIResult item) {
        if(item != null) {
            // An empty name or image URL leaves the previous text or image in place, so a reused
            // view can show stale values for those fields.
            if(!TextUtils.isEmpty(item.getGdNm())) {
                itemText.setText(item.getGdNm());
            }
            if(!TextUtils.isEmpty(item.getM4SImageUrl())) {
                imageLoader.displayImage(getContext(), item.getM4SImageUrl(), itemImageView,
                        CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());
            }
            // The price is computed as normal goods and handed, with the sold-out and auction
            // flags, to the cell text view, which decides how to render it.
            double sellPrice = PriceUtils.calculateSellPrice(getContext(), item, PriceUtils.GoodsType.normal);
            itemPrice.setSellPriceText(sellPrice, item.isSoldOut(), PriceUtils.isAuction(item));
            mRootLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The site base URL is read when the tap happens, not when the item is bound,
                    // and the goods number is placed as the goodscode query value.
                    String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
                    String url = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, item.getGdNo());
                    startWebViewActivity(url);
                }
            });
        }
    }
    
    public void setSellerInfo(final SytadorSearchAPIResult item) {
        if(item != null) {
            sellerTitle.setText(item.getSellerpShopNickName());
            // The follower count fills the format resource; when the live forum is on, " / " and
            // the forum label are appended and an icon is set on the right. Otherwise all compound
            // drawables are cleared so a reused view does not keep the icon.
            String sellerInfo = String.format(getContext().getResources().getString(R.string.seller_shop_info_fellows), item.getFollowCnt());
            if(item.isLiveForumOnOff()) {
                sellerLiveForum.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plusitems_sellershopinfo_forumicon, 0);
                sellerInfo = sellerInfo+ " / " + getContext().getResources().getString(R.string.forum);
            } else {
                sellerLiveForum.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            sellerLiveForum.setText(sellerInfo);

            sellerLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is attached only to sellerLayout, so this check passes for its
                    // taps; an empty minishop URL makes the tap do nothing.
                    if(v == sellerLayout) {
                        String url = item.getMinishopUrl();
                        if(!TextUtils.isEmpty(url))
                            startWebViewActivity(url);
                    }
                }
            });
        }
    }
    
    private void startWebViewActivity(String url) {
        Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
        // NEW_TASK lets the start succeed even when the view's context is not an Activity.
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webIntent.putExtra("url", url);
        getContext().startActivity(webIntent);
    }
}
