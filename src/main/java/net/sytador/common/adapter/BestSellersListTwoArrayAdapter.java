/*
 * Lays search results out two per row. getCount reports rows, and getView binds raw items 2p and
 * 2p+1 into the left and right cells of row p. The ranking scheme matches the list adapter:
 * indexes 0 to 9 are ranked. The bestValueSize items from index 10 are tinted with ranks hidden,
 * and the row whose left item is index 10 shows the header. Later items are ranked with the block
 * left out of the count. Tapping a cell opens that goods page through the hosting
 * BestSellerActivity. setCheckedState marks the one selected goods cell.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.activities.BestSellerActivity;
import net.sytador.common.views.GalleryItemView;

public class BestSellersListTwoArrayAdapter extends ArrayBaseAdapter<SytadorSearchAPIResult> {

	int bestValueSize;
	String mPackageName;
	String selectedGdNo;
	int resourceId;
	int selectedPosition;
	
	ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
	
	public BestSellersListTwoArrayAdapter(Context context, ArrayList<SytadorSearchAPIResult> objects, String selectedGdNo, int resId) {
		super(context, objects);
		mPackageName = getContext().getPackageName();
		this.selectedGdNo = selectedGdNo;
		resourceId = resId;
		selectedPosition = -1;
	}

	public void setBestValueSize( int bestValueSize ) {
		this.bestValueSize = bestValueSize;
	}

	public void setSelectedGdNo( String selectedGdNo ) {
		this.selectedGdNo = selectedGdNo;
		selectedPosition = -1;
	}
	
	public class ViewHolder{
		public RelativeLayout rootRelative;
		public GalleryItemView itemLeft;		/* 왼쪽 상품 */
		public ImageView bestValueLeftLine;
		public TextView bestValueText;
		public GalleryItemView itemRight;
	}

	/**
	 * Rounds half the item count up so an odd last item still gets a row: 7 items give 4 rows, and
	 * the last row's right cell is hidden.
	 */
	@Override
	public int getCount() {
		
		int count = 0;
		 // 2개의 item이 잘리지 않도록 하기 위해
		if( super.getCount() % 2 == 0) {
			count = super.getCount()/2;
		} else {
			count = super.getCount()/2 + 1;
		}
		return count;
	}

	/**
	 * Takes a raw item index, not a row index, since getView passes 2p and 2p+1; returns null when
	 * there are no items.
	 */
	@Override
	public SytadorSearchAPIResult getItem(int index) {
		return getCount() > 0 ? super.getItem( index ) : null;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Row 5 shows items 10 and 11, so the best-value block always begins on the left cell of a
		// row.
		final int leftPosition = position * 2;
		final int rightPosition = position * 2 + 1;
		ViewHolder holder = null;
				
		
		
		if ( convertView == null ) {

			convertView = getInflater().inflate(resourceId, parent, false);
			holder = new ViewHolder();
			holder.rootRelative = (RelativeLayout)convertView.findViewById(R.id.root_relative);
			holder.itemLeft = (GalleryItemView)convertView.findViewById(R.id.item_left);
			holder.bestValueLeftLine = (ImageView)convertView.findViewById(R.id.best_value_line);
			holder.bestValueText = (TextView)convertView.findViewById(R.id.best_value_text);
			holder.itemRight = (GalleryItemView)convertView.findViewById(R.id.item_right);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		final SytadorSearchAPIResult leftItem = getItem(leftPosition);
		if ( leftItem != null ) {
			holder.itemLeft.initCell(leftItem, GalleryItemView.UseViewType.bestSellers );
			holder.itemLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					goGoodsInfo( leftItem.getGdNo() );
				}
			});
			// ranking
			// note : 10개의 베스트셀러 상품 밑에 오는 category 상품들은 ranking이 표시되지 않도록 
			if( (leftPosition >= 10) && (leftPosition < (10 + bestValueSize)) ) {
				// Fixed tint for best-value rows; other rows reset to opaque white because row
				// views are recycled.
				holder.rootRelative.setBackgroundColor(Color.parseColor("#f4eeff"));
				holder.itemLeft.getmNumber().setVisibility(View.GONE);
				if ( leftPosition == 10 ) {
					holder.bestValueLeftLine.setVisibility(View.VISIBLE);
					holder.bestValueText.setVisibility( View.VISIBLE );
				} else {
					holder.bestValueLeftLine.setVisibility(View.GONE);
					holder.bestValueText.setVisibility( View.GONE );
				}
			} else {
				holder.rootRelative.setBackgroundColor( 0xFFFFFFFF );
				holder.bestValueLeftLine.setVisibility(View.GONE);
				holder.bestValueText.setVisibility( View.GONE );
				holder.itemLeft.getmNumber().setVisibility(View.VISIBLE);
				if( leftPosition < 10 ) {	/* note : 10개의 베스트셀러 상품 */
					holder.itemLeft.getmNumber().setText(Integer.toString(leftPosition+1));
				} else {
					// With bestValueSize 4, index 14 shows rank 11, continuing from rank 10 at
					// index 9.
					holder.itemLeft.getmNumber().setText(Integer.toString(leftPosition+1-bestValueSize));
				}
			}
			
			
			// 선택된 상품 selected처리
			setCheckedState(leftItem.getGdNo(), R.drawable.shopping_border_selected_item_two, holder.itemLeft.getmRootRelative(), holder.itemLeft.getmClickedIcon(), leftPosition);
			
			
			
			// Compared with the raw item count from super, because getCount here returns rows.
			if( rightPosition < super.getCount() ) {

				final SytadorSearchAPIResult rightItem = getItem(rightPosition);

				// An entry without a goods number hides the right cell; INVISIBLE keeps its space,
				// so the left cell does not stretch.
				if( getItem(rightPosition).getGdNo() == null ) {

					holder.itemRight.setVisibility(View.INVISIBLE);
				} else {

					holder.itemRight.setVisibility(View.VISIBLE);
					holder.itemRight.initCell(rightItem, GalleryItemView.UseViewType.bestSellers );
					holder.itemRight.setOnClickListener( new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							goGoodsInfo( rightItem.getGdNo() );
						}
					});
					// ranking
					if( (leftPosition >= 10) && (leftPosition < (10 + bestValueSize)) ) {
						holder.itemRight.getmNumber().setVisibility(View.GONE);
					} else {
						holder.itemRight.getmNumber().setVisibility(View.VISIBLE);
						if( rightPosition < 10) {
							holder.itemRight.getmNumber().setText(Integer.toString(rightPosition+1));
						} else {
							holder.itemRight.getmNumber().setText(Integer.toString(rightPosition+1-bestValueSize));
						}						
					}
					
					setCheckedState(rightItem.getGdNo(), R.drawable.shopping_border_selected_item_two, holder.itemRight.getmRootRelative(), holder.itemRight.getmClickedIcon(), rightPosition);
				}
				
			} else {
				holder.itemRight.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}
	
	/**
	 * Same first-match rule as the list adapter: a position takes the highlight only while
	 * selectedPosition is -1 or already equals it. The else branch removes any border left on a
	 * recycled cell.
	 */
	private void setCheckedState(String gdNo, int drawable, RelativeLayout background, ImageView icon, int position) {
		if( selectedGdNo.equals(gdNo) && (selectedPosition == -1 || selectedPosition == position) ) {
			background.setBackgroundResource(drawable);
			icon.setVisibility(View.VISIBLE);
			selectedPosition = position;
		} else {
			background.setBackgroundResource(0);
			background.setPadding(3, 3, 3, 3);
			icon.setVisibility( View.GONE );
		}
	}
	/**
	 * Builds the goods page address from the configured site URL and gdNo. The context must be a
	 * BestSellerActivity, or the cast throws ClassCastException.
	 */
	public void goGoodsInfo(String gdNo){
		String webServerUrl = "http://" + CommApplication.sApplicationInfo.getSiteUrl();

		String url = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, gdNo);

		((BestSellerActivity)getContext()).startWebViewActivity( url );
	}

	/**
	 * Removal is by raw item index, so every later item shifts one slot and the left/right pairing
	 * of all later rows changes.
	 */
	@Override
	public void remove(int position) {
		super.remove(position);
	}
}
