/*
 * Shows a goods image loaded through the shared image loader, with a horizontal row of tag icons
 * on top of it. The square image and the icon row are built in code, not inflated. initTag and
 * initSearchTag each clear the row before adding icons, so a recycled view never piles up icons
 * from earlier bindings.
 */
package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.utils.Qoo10ImageLoader;

public class QplayImageView extends RelativeLayout {

    private BorderImageView mMainImageView;

    private LinearLayout mIconLayout;

    private int mTagGroupBuy;
    private int mTagTimeSale;
    private int mTagDailyDeal;
    private int mTagAuction;
    private int mTagLuckyAuction;
    private int mTagGlobal;

    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public static final int TWOLIST = 0;
    public static final int QPLAYLIST = 2;

    public QplayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mMainImageView = new SquareImageView(getContext());
        RelativeLayout.LayoutParams imageParm = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mMainImageView.setLayoutParams(imageParm);

        // The loading drawable goes on the inner image only when this view has no background of
        // its own, such as one set from XML attributes.
        if (getBackground() == null) {
            mMainImageView.setBackgroundResource(R.drawable.shopping_loading_400);
        }
        addView(mMainImageView);

        mIconLayout = new LinearLayout(getContext());
        RelativeLayout.LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mIconLayout.setLayoutParams(param);
        mIconLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Added after the image view, so the icon row draws above it at the top left.
        addView(mIconLayout);

    }
	
	public void setImage(String url, boolean isAdult){
        imageLoader.displayImage(getContext(), url, mMainImageView, CommApplication.getUniversalDisplayImageOptions(), isAdult);
	}

    /**
     * Fills the drawable ids that initTag reads, so it has to run before any of those fields is
     * used.
     */
    private void setTagSize(int vesion){
        mTagGroupBuy = R.drawable.qstyle_tag_groupbuy;
        mTagTimeSale = R.drawable.qstyle_tag_timesale;
        mTagDailyDeal = R.drawable.qstyle_tag_dailydeal;
        mTagAuction = R.drawable.qstyle_tag_auction;
        mTagLuckyAuction = R.drawable.qstyle_tag_luckyauction;
        mTagGlobal = R.drawable.qstyle_tag_global;
    }
	
	public void initTag(String auctionKind, String basisType, boolean global, int version){

        mIconLayout.removeAllViews();

        setTagSize(version);
		
		// The global flag decides the one icon added here.
		if (global) {
            addTagIcon(mTagGlobal);
        }
	}

	/**
	 * Search cells tag the image with the coupon icon when the seller offers a coupon; the icons
	 * of an earlier binding are cleared first.
	 */
	public void initSearchTag(boolean isSellerCoupon){
        mIconLayout.removeAllViews();

        if (isSellerCoupon) {
            addTagIcon(R.drawable.search_tag_coupon);
        }
	}

	public void addTagIcon(int resId){
        ImageView iconView = getTagIcon(resId);
        mIconLayout.addView(iconView);
	}
	
	private ImageView getTagIcon(int resId){
		ImageView icon = new ImageView(getContext());
		icon.setImageResource(resId);
		
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The 6 is in pixels, not dip, so the gap between icons changes with screen density.
		param.rightMargin = 6;
		
		icon.setLayoutParams(param);
		return icon;
	}
}
