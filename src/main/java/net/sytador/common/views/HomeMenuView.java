/*
 * Builds a horizontal bar of five equal-width tab buttons, each with an icon above its label, and
 * forwards taps to a single listener as a TabTypes value. Each button carries its TabTypes in its
 * tag, which is how a tap is mapped back to its tab.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import net.sytador.common.R;

public class HomeMenuView extends LinearLayout implements View.OnClickListener {

	/**
	 * The order here matches the order in which init adds the buttons.
	 */
	public enum TabTypes{ Today, BestSeller, Lucky, Cart, Qbox }
	
	private OnTabClickListener listener;
	
	public HomeMenuView(Context context) {
		super(context);
		init();
	}
	
	public HomeMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init(){
		setBackgroundResource(R.drawable.shopping_tab_bar); 
		setOrientation(LinearLayout.HORIZONTAL);
		addView(getMenuItem(R.drawable.shopping_main_tab_today, R.string.tab_todays_sale, TabTypes.Today));
		addView(getMenuItem(R.drawable.shopping_main_tab_best, R.string.tab_best_sellers, TabTypes.BestSeller));
		addView(getMenuItem(R.drawable.shopping_main_tab_lucky, R.string.style_home_tab_menu_lucky, TabTypes.Lucky));
		addView(getMenuItem(R.drawable.shopping_main_tab_cart, R.string.tab_cart, TabTypes.Cart));
		addView(getMenuItem(R.drawable.shopping_main_tab_qbox, R.string.tab_qbox, TabTypes.Qbox));
	}
	
	/**
	 * Weight 1 with MATCH_PARENT width splits the bar evenly among the buttons. setBounds is
	 * needed because setCompoundDrawables draws with the drawable's own bounds.
	 */
	private Button getMenuItem(int res, int textRes, TabTypes type){
		Button item = new Button(getContext());
		Drawable icon = getContext().getResources().getDrawable(res);
		icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
		item.setBackgroundColor(Color.TRANSPARENT);
		item.setCompoundDrawables(null, icon, null, null);
		item.setText(getResources().getString(textRes));
		item.setTextSize(9);
		item.setTextColor(0xff5B5959);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		p.weight = 1;
		p.gravity = Gravity.TOP;
		item.setLayoutParams(p);
		item.setTag(type);
		item.setOnClickListener(this);
		item.setPadding(0, 10, 0, 10);
		return item;
	}
	
	/**
	 * Taps are dropped while no listener is set.
	 */
	@Override
	public void onClick(View v) {
		if(listener != null)
			listener.onClick((TabTypes)v.getTag());
	}

	/**
	 * Lets callers fire a tab selection in code, as if its button had been tapped.
	 */
	public void onClick(TabTypes tag) {
		if(listener != null)
			listener.onClick(tag);
	}
	
	// Listener
	public void setOnTabClickListener(OnTabClickListener listener){
		this.listener = listener;
	}

	public static interface OnTabClickListener{
		void onClick(TabTypes type);
	}
}
