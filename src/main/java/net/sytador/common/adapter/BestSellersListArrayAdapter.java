/*
 * Binds search results into one-row list cells for a best-seller screen. Positions 0 to 9 are
 * ranked best sellers. The next bestValueSize positions form a best-value block with its own
 * background and a header on its first row. Later positions are ranked again, with the block left
 * out of the count. getView inflates resId only for views without a holder tag and caches child
 * lookups in a ViewHolder. setSelectedItem highlights the one cell whose goods number matches
 * selectedGdNo. bestValueSize starts at 0, so until setBestValueSize is called no position falls
 * in the block.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ShippingPriceTag;

public class BestSellersListArrayAdapter extends ArrayBaseAdapter<SytadorSearchAPIResult> {

	/**
	 * Gets a weak reference to each bound cell's listRelative on every bind with data, so it grows
	 * by one per such getView call; weak references do not keep the views alive.
	 */
	private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();
	/**
	 * Length of the best-value block that starts at position 10; drives both the unranked range
	 * and the rank offset in getView.
	 */
	int bestValueSize;
	String mPackageName;
	int resId;
	String selectedGdNo;
	/**
	 * -1 means no bound position has claimed the highlight yet; otherwise it is the first position
	 * bound with the selected goods number, so only one of several duplicate entries is
	 * highlighted.
	 */
	int selectedPosition;

	Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
	
	/**
	 * textViewResourceId is the row layout inflated in getView; selectedGdNo must be non-null
	 * because setSelectedItem calls equals on it.
	 */
	public BestSellersListArrayAdapter(Context context, ArrayList<SytadorSearchAPIResult> objects, int textViewResourceId,  String selectedGdNo) {
		super(context, objects);
		this.resId = textViewResourceId;
		mPackageName = getContext().getPackageName();
		this.selectedGdNo = selectedGdNo;
		this.selectedPosition = -1;
	}

	public void setBestValueSize( int bestValueSize ) {
		this.bestValueSize = bestValueSize;
	}

	/**
	 * Resetting selectedPosition lets the new goods claim the highlight at whatever position it is
	 * bound first.
	 */
	public void setSelectedGdNo( String selectedGdNo ) {
		this.selectedGdNo = selectedGdNo;
		this.selectedPosition = -1;
	}

	public class ViewHolder {
		public RelativeLayout listRelative;
		public RelativeLayout bestValueHeader;
		public TextView itemNumber;	/* note : 베스트 셀러의 랭킹 */
		public ImageView listImage;
		public TextView gdName;		/* note : 상품 이름 */
		public CellItemTextView gdRetailPrice;
		public CellItemTextView gdSellPrice;
		public ImageButton itemImage;
		public ShippingPriceTag freeDelivery;
		public TextView gdReviewCount;
		public ImageView starCount;
		public ImageView clickedIcon;;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A view with no tag is not reused, including the blank placeholder View returned for
		// empty data, so the holder cast below always gets a ViewHolder.
		if ( convertView == null || convertView.getTag() == null ) {

			convertView = getInflater().inflate(resId, parent, false);
			holder = new ViewHolder();
			holder.listRelative = (RelativeLayout)convertView.findViewById(R.id.list_relative);
			holder.bestValueHeader = (RelativeLayout)convertView.findViewById(R.id.best_value_header);
			holder.itemNumber = (TextView)convertView.findViewById(R.id.item_numbering_textview);
			holder.listImage = (ImageView)convertView.findViewById(R.id.list_image);
			holder.gdName = (TextView)convertView.findViewById(R.id.title_text);
			holder.gdReviewCount = (TextView)convertView.findViewById(R.id.reviewcount_text);
			holder.gdRetailPrice = (CellItemTextView)convertView.findViewById(R.id.retailprice_text);
			holder.gdSellPrice = (CellItemTextView)convertView.findViewById(R.id.sellprice_text);
			holder.freeDelivery = (ShippingPriceTag)convertView.findViewById(R.id.free_delivery);
			holder.starCount = (ImageView)convertView.findViewById(R.id.star_image);
			holder.clickedIcon = (ImageView) convertView.findViewById(R.id.list_clicked_icon);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		SytadorSearchAPIResult bsData = getItem(position);
		if( bsData != null && bsData.getGdNo() != null ) {
			// ranking
			// note : 10개의 베스트셀러 상품 밑에 오는 category 상품들은 ranking이 표시되지 않도록                   
			if( (position >= 10) && (position < (10 + bestValueSize)) ) {
				holder.itemNumber.setVisibility(View.GONE);
				setSelectedItem(bsData.getGdNo(), holder.listRelative, holder.clickedIcon, R.drawable.shopping_border_selected_item_two, R.drawable.shopping_list_best_value, position);
				if ( position == 10 ) {
					holder.bestValueHeader.setVisibility(View.VISIBLE);
				} else {
					holder.bestValueHeader.setVisibility(View.GONE);
				}
			} else {
				holder.bestValueHeader.setVisibility(View.GONE);
				holder.itemNumber.setVisibility(View.VISIBLE);
				setSelectedItem(bsData.getGdNo(), holder.listRelative, holder.clickedIcon, R.drawable.shopping_border_selected_item_two, R.drawable.shopping_best_seller_one_row_selector, position);
				if( position < 10 ) {	/* note : 10개의 베스트셀러 상품 */
					holder.itemNumber.setText(Integer.toString(position+1));
				} else {
					// Ranks after the block skip it: with bestValueSize 5, position 15 shows 11,
					// continuing from rank 10 at position 9.
					holder.itemNumber.setText(Integer.toString(position+1-bestValueSize));
				}
			}

			String imageURL = bsData.getM4SImageUrl();
			// With no URL nothing is loaded, and a recycled ImageView keeps whatever image it
			// showed before.
			if ( imageURL != null )
				imageLoader.displayImage(getContext(), imageURL, holder.listImage, CommApplication.getUniversalDisplayImageOptions(), bsData.isAdultGoods());

			holder.gdName.setText(bsData.getGdNm());
			holder.gdRetailPrice.setRetailPriceText(bsData.getRetailPrice(), bsData.getSellPrice(), bsData.getDiscountPrice());
			holder.gdSellPrice.setSellPriceText(bsData.getRetailPrice(), bsData.getSellPrice(), bsData.getDiscountPrice());

			// Regular and pre-reviews are counted together; INVISIBLE rather than GONE keeps the
			// label's space so the row layout does not shift.
			int reviewCnt = bsData.getReviewCnt() + bsData.getPreReviewCnt();
			if( reviewCnt == 0 ) {
				holder.gdReviewCount.setVisibility(View.INVISIBLE);
			} else {
				holder.gdReviewCount.setText(String.format(getContext().getResources().getString(R.string.goods_review), reviewCnt));
				holder.gdReviewCount.setVisibility(View.VISIBLE);
			}

			holder.freeDelivery.initTagWithType(bsData.getDeliveryFlag(), bsData.getDeleveryFee(), bsData.getGdType());
			// star drawables are consecutive resource ids starting at this base id
			holder.starCount.setImageResource(R.drawable.star_ex1 + AppUtils.getGoodsAvgPointToStarCount(bsData.getGoodsAvgPoint()));

			mRecycleList.add(new WeakReference<View>(holder.listRelative));
		} else {
			// note : 데이터가 없을 때 빈 view를 사용
			convertView = new View(getContext());
		}
		
		return convertView;
	}
	
	/**
	 * Example: the selected goods appears at positions 3 and 12. Whichever is bound first while
	 * selectedPosition is -1 claims it, and the other gets otherBorder. The winner depends on
	 * binding order, and it lasts until setSelectedGdNo resets it.
	 */
	private void setSelectedItem(String gdNo, RelativeLayout relative, ImageView icon, int border, int otherBorder, int position){
		if( selectedGdNo.equals(gdNo) && (selectedPosition == -1 || selectedPosition == position)) {
			relative.setBackgroundResource(border);
			icon.setVisibility(View.VISIBLE);
			selectedPosition = position;
		} else {
			relative.setBackgroundResource(otherBorder);
			icon.setVisibility(View.GONE);
		}
	}
}
