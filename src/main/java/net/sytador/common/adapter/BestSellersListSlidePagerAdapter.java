/*
 * Feeds search results to cells that are built in code rather than inflated, one cell per item.
 * Each cell gets bestValueSize when it is constructed. Binding happens through initCell, which
 * receives either the selected goods number or an empty string, so only one cell is marked. As in
 * the list adapter, selectedPosition locks the mark to the first bound position that matches, and
 * setSelectedGdNo clears it.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.views.QplayBestSellerView;

public class BestSellersListSlidePagerAdapter extends ArrayBaseAdapter<SytadorSearchAPIResult> {

	int bestValueSize;
	String selectedGdNo;
	int selectedPosition;
	
	ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
	
	public BestSellersListSlidePagerAdapter(Context context, ArrayList<SytadorSearchAPIResult> objects, String selectedGdNo) {
		super(context, objects);
		this.selectedGdNo = selectedGdNo;
		this.selectedPosition = -1;
	}

	public void setBestValueSize( int bestValueSize ) {
		this.bestValueSize = bestValueSize;
	}

	public void setSelectedGdNo( String selectedGdNo ) {
		this.selectedGdNo = selectedGdNo;
		this.selectedPosition = -1;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		QplayBestSellerView cellView = null;
		if( convertView == null ) {
			// bestValueSize is passed only when a cell is created, so recycled cells keep the
			// value they were built with; a later setBestValueSize reaches only newly created
			// cells.
			cellView = new QplayBestSellerView(getContext(), bestValueSize);
			convertView = cellView;
			convertView.setTag(cellView);
		} else {
			cellView = (QplayBestSellerView)convertView.getTag();
		}

		SytadorSearchAPIResult currentData = getItem(position);
		if( currentData != null ) {
			// note : selectedPosition stays -1 until the cell of the selected goods is bound
			if( selectedGdNo.equals(currentData.getGdNo()) && (selectedPosition == -1 || selectedPosition == position) ) {
				cellView.initCell( selectedGdNo, position, currentData );
				selectedPosition = position;
			} else {
				cellView.initCell( "", position, currentData );
			}
		}
		return convertView;
	}

}
