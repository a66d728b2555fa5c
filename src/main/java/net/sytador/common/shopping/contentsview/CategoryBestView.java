/*
 * Renders one best-seller cell from a SytadorSearchAPIResult passed to setData: a square product
 * image, a rank, a title and a sell price. Both constructors inflate the same layout into this
 * view and cache its children. Tapping the image opens the product page in ShoppingWebActivity.
 */
package net.sytador.common.shopping.contentsview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.SquareImageView;

public class CategoryBestView extends RelativeLayout {
    /**
     * Shared image loader taken from the application object when this view is created.
     */
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    private RelativeLayout mRootLayout;

    private SquareImageView mImageView;

    private TextView mRankView;
    private TextView mTitleView;

    private CellItemTextView mPriceView;

    public CategoryBestView(Context context) {
        super(context);
        init();
    }

    public CategoryBestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Attaches the inflated layout to this view, so the findViewById calls below search it
        // directly.
        LayoutInflater.from(getContext()).inflate(R.layout.group_category_best_item, this, true);

        mRootLayout = (RelativeLayout) findViewById(R.id.best_root_layout);
        mImageView = (SquareImageView) findViewById(R.id.best_image);
        mRankView = (TextView) findViewById(R.id.best_rank);
        mTitleView = (TextView) findViewById(R.id.title_text);
        mPriceView = (CellItemTextView) findViewById(R.id.best_price);
    }

    public void setData(final SytadorSearchAPIResult data, int position) {
        if (data == null)
            return;

        // Even positions pad 12dp left and 8dp right, and odd positions the reverse, so cells at
        // alternating positions mirror each other.
        if (position%2 == 0) {
            mRootLayout.setPadding(AppUtils.dipToPx(getContext(), 12), 0, AppUtils.dipToPx(getContext(), 8), 0);
        } else {
            mRootLayout.setPadding(AppUtils.dipToPx(getContext(), 8), 0, AppUtils.dipToPx(getContext(), 12), 0);
        }

        String imagePath = data.getM4SImageUrl();
        // The adult-goods flag is passed through to the loader along with the shared display
        // options.
        imageLoader.displayImage(getContext(), imagePath, mImageView, CommApplication.getUniversalDisplayImageOptions(), data.isAdultGoods());

        // Rank is one-based: position 0 shows 1.
        mRankView.setText(Integer.toString(position+1));
        mTitleView.setText(data.getGdNm());

        // Price is computed as normal goods; the sold-out and auction flags are passed to the
        // price view along with it.
        double sellPrice = PriceUtils.calculateSellPrice(getContext(), data, PriceUtils.GoodsType.normal);
        mPriceView.setSellPriceText(sellPrice, data.isSoldOut(), PriceUtils.isAuction(data));

        mImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
                // The goods page URL is the site URL from application info, followed by the goods
                // page path with this item's goods number as goodscode.
                String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, data.getGdNo());
                startWebActivity(openUrl);
            }
        });
    }

    private void startWebActivity(String url) {
        Intent intent = new Intent(getContext(), ShoppingWebActivity.class);
        // Lets the start work from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        getContext().startActivity(intent);
    }

}
