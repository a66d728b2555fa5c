/*
 * Shows option choices as list rows. Each row is a new TextView with the choice's client value. It
 * is greyed and struck through when its inventory flag is "N", and styled with a tinted background
 * and check icon when selected, or white with wider left padding when not. dataLevel, selName and
 * optionType are only stored and handed back through getters. refreshAdapter makes the list redraw
 * by copying, clearing and re-adding the items.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.OptionViewData;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.option.OptionView;

public class OptionDetailAdapter extends ArrayAdapter<OptionViewData.OptionDetailData> {
	List<OptionViewData.OptionDetailData> mList;
	int dataLevel;
	String selName;
	OptionView.DetailOptionType optionType;

	public OptionDetailAdapter(Context context, int resource, List<OptionViewData.OptionDetailData> objects, int dataLevel, String selName, OptionView.DetailOptionType optionType) {
		super(context, resource, objects);
		this.dataLevel = dataLevel;
		this.selName = selName;
		this.mList = objects;
		this.optionType = optionType;
	}
	
	public String getSelName() {
		return selName;
	}
	
	public int getDataLevel() {
		return dataLevel;
	}

	public OptionView.DetailOptionType getDetailOptionType() {
		return optionType;
	}
	
	@Override
	public int getCount() {
		// Zero when the list given at construction is null; otherwise the base count.
		return mList != null ? super.getCount() : 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new TextView is built on each call, so there is no earlier
		// style to reset.
		TextView text = new TextView(getContext());
		text.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
		text.setTextColor(Color.parseColor("#474343"));
		text.setTextSize(13);
		text.setGravity(Gravity.CENTER_VERTICAL);
		text.setMinHeight(AppUtils.dipToPx(getContext(), 39.0F));
		text.setText(getItem(position).getSelClientValue());
		// Only an exact "N" marks a choice as out of stock. A null, empty or other flag keeps the
		// normal color.
		if (!TextUtils.isEmpty(getItem(position).getInventoryYn()) && getItem(position).getInventoryYn().equals("N")) {
			text.setTextColor(Color.parseColor("#b1b1b1"));
			text.setPaintFlags(text.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}

		// Selection styling changes background, padding and icon, but keeps the grey
		// strike-through from the stock check.
		if (!getItem(position).isSelected()) {
			setUnSelectedView(text);
		} else  {
			setSelectedView(text);
		}

		return text;
	}
	

	private void setSelectedView(TextView text) {
		setSelectedColor(text);
		text.setCompoundDrawablePadding(dpToPx(5));
		text.setPadding(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5));
	}

	private void setSelectedColor(TextView text) {
		// Eight hex digits parse as alpha then RGB: 0x33 alpha over a light blue.
		text.setBackgroundColor(Color.parseColor("#3399ccff"));
		text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_op_select_option_select_check,0, 0,0);
	}

	private void setUnSelectedView(TextView text) {
		text.setBackgroundColor(Color.WHITE);
		// Unselected rows get 20dp on the left. Selected rows get 5dp, plus the check icon and 5dp
		// of drawable padding.
		text.setPadding(dpToPx(20), dpToPx(5), dpToPx(15), dpToPx(5));
		text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,0);
	}

	private int dpToPx(int dp) {
		return AppUtils.dipToPx(getContext(), dp);
	}

	/*
	Forces the list to be redrawn by clearing and re-adding all items.
	 */
	public void refreshAdapter() {
		// Items are copied before clear(), which empties the backing list. Reading them after
		// clearing would find nothing to re-add.
		List<OptionViewData.OptionDetailData> dataArrayList = new ArrayList<>();

		for (int i = 0; i < getCount(); i++) {
			dataArrayList.add(getItem(i));
		}

		// An empty adapter is left as is. clear(), add() and addAll() each notify the list by
		// default, which triggers the redraw.
		if (getCount() > 0) {
			clear();

			// ArrayAdapter.addAll exists only from API 11, so older devices add items one at a
			// time.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				for (OptionViewData.OptionDetailData data : dataArrayList) {
					add(data);
				}
			} else {
				addAll(dataArrayList);
			}
		}
	}
}
