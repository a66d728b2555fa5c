/*
 * Pops up a keyword list with two tabs, hot and popular, sized to about seventy percent of the
 * screen height and stamped with today's date. Choosing a keyword saves it in preferences and
 * opens the total search screen. Item taps and the close button both dismiss the popup. setData
 * must run before the tabs are used, because it is the only place the tab lists are filled.
 */
package net.sytador.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import net.sytador.common.R;
import net.sytador.common.adapter.home.HomeHotKeywordAdapter;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.utils.managers.PreferenceManager;

public class HotKeywordListView extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener{
	private TextView mCloseBtn;
	private ListView mListView;
	private TextView mHotBtn;
	private TextView mPopularBtn;
	private TextView mDateText;
	private HomeHotKeywordAdapter mAdapter;
	private ArrayList<ShoppingHomeDataList.KeywordData> mHotList;
	private ArrayList<ShoppingHomeDataList.KeywordData> mPopularList;
	
	/**
	 * Must be an Activity, because init reads the display size through it.
	 */
	private Context mContext;
	
	public HotKeywordListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	public HotKeywordListView(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	private void init() {
		setWidth(LayoutParams.MATCH_PARENT);
		
		DisplayMetrics outMetrics = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		int height = outMetrics.heightPixels;
		
		// Height is seven tenths of the screen height, truncated: 1920 pixels gives 1344.
		setHeight((int) (height * 0.7));
		setTouchable(true);
		// Focusable and outside-touchable, together with the background drawable, let the back key
		// or a touch outside close the popup.
		setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.shopping_view_hotkey_detail, null);
        
        mDateText = (TextView) contentView.findViewById(R.id.hotkey_time);
        mCloseBtn = (TextView) contentView.findViewById(R.id.hotkey_close_btn);
        mHotBtn = (TextView) contentView.findViewById(R.id.hotkey_text);
        mPopularBtn = (TextView) contentView.findViewById(R.id.popularkey_text);

        mListView = (ListView) contentView.findViewById(R.id.hotkey_list);
        
        mHotBtn.setOnClickListener(this);
        mPopularBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        setContentView(contentView);
	}

	public void setData(ShoppingHomeDataList.HotPopularKeyword hotPopKeyword) {
		// Each call resets the selection to the hot tab; a null argument keeps the previous lists
		// and adapter.
		setTopButtonState(true);
		
		if(hotPopKeyword != null){
			mHotList = hotPopKeyword.getHotKeywordList();
			mPopularList = hotPopKeyword.getPopularKeywordList();
			changeKeywordList(mHotList, ListType.hotList);
		}
		Calendar cal = Calendar.getInstance();
		// Calendar months start at zero, hence the plus one; the fields are zero-padded as
		// year.month.day.
		String date = String.format("%04d.%02d.%02d", cal.get(Calendar.YEAR),(cal.get(Calendar.MONTH) + 1), cal.get(Calendar.DAY_OF_MONTH));
		mDateText.setText(date);
	}
	
	@Override
	public void onClick(View v) {
		if(v == mHotBtn){
			changeKeywordList(mHotList, ListType.hotList);
			setTopButtonState(true);
		}else if(v == mPopularBtn){
			changeKeywordList(mPopularList, ListType.popularList);
			setTopButtonState(false);
		}else if(v == mCloseBtn){
			// Only the field is cleared; the list view keeps its adapter until changeKeywordList
			// sets a new one.
			mAdapter = null;
			dismiss();
		}
	}
	
	/**
	 * The selected tab is red and bold, and the other is pale and normal.
	 */
	private void setTopButtonState(boolean isHotBtnSelected) {
		if(isHotBtnSelected){
			mHotBtn.setTextColor(Color.parseColor("#cb252f"));
			mHotBtn.setTypeface(null, Typeface.BOLD);
			mPopularBtn.setTextColor(Color.parseColor("#f0a6aa"));
			mPopularBtn.setTypeface(null, Typeface.NORMAL);
		}else{
			mHotBtn.setTextColor(Color.parseColor("#f0a6aa"));
			mHotBtn.setTypeface(null, Typeface.NORMAL);
			mPopularBtn.setTextColor(Color.parseColor("#cb252f"));
			mPopularBtn.setTypeface(null, Typeface.BOLD);
		}
	}

	private void changeKeywordList(ArrayList<ShoppingHomeDataList.KeywordData> keywordList, ListType listType) {
		// A null or empty list leaves the current adapter and its rows in place.
		if(keywordList != null && keywordList.size() > 0) {
			// A new adapter is built on every switch, and listType tells it which list it holds.
			mAdapter = new HomeHotKeywordAdapter(mContext, keywordList, listType);
			mListView.setAdapter(mAdapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(parent.getAdapter() != null && parent.getAdapter().getItem(position) != null) {
			startSearchKeywordActivity(((HomeHotKeywordAdapter)parent.getAdapter()).getItem(position).getKeyword());
		}
		
		// The popup closes even when the tapped row had no item.
		dismiss();
	}

	private void startSearchKeywordActivity(String keyword) {
		// The keyword is saved before the search screen starts.
		PreferenceManager.getInstance(mContext).setSearchKeyword(keyword);
		
		Intent keywordIntent = new Intent(mContext, SearchTotalActivity.class);
		keywordIntent.putExtra("keyword", keyword);
		mContext.startActivity(keywordIntent);
	}
	
	/**
	 * Passed to the adapter to mark which of the two lists it shows.
	 */
	public static enum ListType{
		hotList, popularList
	}
}
