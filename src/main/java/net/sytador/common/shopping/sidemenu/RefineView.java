/*
 * Builds a collapsible refine panel where the user picks deal types and delivery conditions, types
 * a keyword and a price range, and passes them to the abstract reFine callback. The choices travel
 * as one encoded filter string. Deal-type rows keep their checked state only in their text color,
 * while the four delivery rows also mirror it in boolean fields, and getFilterDelivery reads both
 * to build the string. A search starts from the search button or the keyboard's search action.
 * Reset clears everything, and setRefineStateForLastSearch parses an earlier filter string back
 * into the same checked states. Every child view is looked up in init, which both constructors run
 * before anything else can be called.
 */
package net.sytador.common.shopping.sidemenu;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import net.sytador.common.CommApplication;
import net.sytador.common.R;

public abstract class RefineView extends LinearLayout  {

	private EditText mKeywordEditText;
	private EditText mStPriceEditText;
	private EditText mEnPriceEditText;
	private Button mResetBtn;
	private Button mSearchBtn;
	private TextView mTitleText;
	// 包装菜单展开按钮
	private ImageView mDropDwonBtn; 

	// 隐藏布局，用于放置【包装】设置界面
	private LinearLayout mHiddenLayout;

	// 各ItemView集合
	private ArrayList<TextView> mTextViewList = new ArrayList<TextView>();
	// 选择了FreeShipping 
	private boolean mIsFree = false;
	// 选择了国内发货
	private boolean mIsDomestic = false;
	// 选择了Quick
	private boolean mIsQuality = false;
	// 选择了StorePickUp
	private boolean mIsStorePickUp = false;
	
	/**
	 * Currency labels placed before the start and end price fields; their text is set once in init
	 * from the application currency, with a tilde added to the end label.
	 */
	private TextView startTag;
	private TextView endTag;

	// 包活菜单按钮设定（展现顺序）
	private TextView mItemDailyDeal;
	private TextView mItemGroupBuy;
	private TextView mItemQchance;
	private TextView mItemTimeSale;
	private TextView mItemStorePickup;
	private TextView mItemFreeShipping;
	private TextView mItemDomesticShipping;
	private TextView mItemQualityShipping;

	// 选择状态资源
	private int resStateOn = R.drawable.shopping_arrow_dropdown_off;
	/**
	 * resStateOn is shown while the hidden layout is open and resStateOff while it is closed, as
	 * set in controlHiddenLayout.
	 */
	private int resStateOff = R.drawable.shopping_arrow_dropdown_on;
	
	private OnClickListener mDropDownClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			controlHiddenLayout();
		}
	};

	// 选中前TextView颜色
	private int normalTextColor = 0xff646468;
	// 选中TextView颜色
	private int selectedTextColor = 0xffff3f47;

	/**
	 * Deal-type rows only flip their color and icon here, while the delivery rows also flip their
	 * matching flag in the same click, so each flag and its row change together.
	 */
	private OnClickListener mItemTextViewClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v instanceof TextView) {
				TextView targetView = (TextView) v;
				setTextViewCheckedState(targetView);
				if (v == mItemFreeShipping) {
					mIsFree = mIsFree ? false : true;
				} else if (v == mItemDomesticShipping) {
					mIsDomestic = mIsDomestic ? false : true;
				} else if (v == mItemStorePickup) {
					mIsStorePickUp = mIsStorePickUp ? false : true;
				} else if (v == mItemQualityShipping) {
					mIsQuality = mIsQuality ? false : true;
				}
			}
		}
	};

	private OnClickListener mButtonClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// 重置
			if (v == mResetBtn) {
				reset();
			} else if (v == mSearchBtn) {
				executeSearch();
			}
		}
	};

	public RefineView(Context context) {
		super(context);
		init();
	}

	public RefineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Inflates the refine layout into this view and attaches it, then wires every child view and
	 * listener.
	 */
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_refine, this, true);

		mDropDwonBtn = (ImageView) findViewById(R.id.dropdwonBtn);
		// 设定隐藏布局
		mHiddenLayout = (LinearLayout) findViewById(R.id.contentLayout); 
		mTitleText = (TextView) findViewById(R.id.titleText);
		
		// 控制品种
		mItemDailyDeal = (TextView) findViewById(R.id.itemDailyDeal);
		mItemGroupBuy = (TextView) findViewById(R.id.itemGroupBuy);
		mItemQchance = (TextView) findViewById(R.id.itemQchance);
		mItemTimeSale = (TextView) findViewById(R.id.itemTimeSale);
		startTag = (TextView) findViewById(R.id.startTag);
		endTag = (TextView) findViewById(R.id.endTag);

		
		String currency = CommApplication.sApplicationInfo.getCurrency();
		startTag.setText(currency);
		endTag.setText("~" + currency);
		
		// These tags are the codes that getBasisType writes into the filter string and that
		// setRefineStateForLastSearch searches for when restoring an earlier filter.
		mItemDailyDeal.setTag("PD");
		mItemGroupBuy.setTag("GB");
		mItemQchance.setTag("QD");
		mItemTimeSale.setTag("TD");
		// 配送条件
		mItemStorePickup = (TextView) findViewById(R.id.itemStorePickup);
		mItemFreeShipping = (TextView) findViewById(R.id.itemFreeShipping);
		mItemDomesticShipping = (TextView) findViewById(R.id.itemDomesticShipping);
		mItemQualityShipping = (TextView) findViewById(R.id.itemQualityShipping);
		
		// Insertion order matters: getBasisType and setRefineStateForLastSearch treat indices 0 to
		// 3 as the deal-type rows, and the delivery rows follow them.
		mTextViewList.add(mItemDailyDeal);                          		
		mTextViewList.add(mItemGroupBuy);
		mTextViewList.add(mItemQchance);
		mTextViewList.add(mItemTimeSale);
		
		mTextViewList.add(mItemStorePickup);
		mTextViewList.add(mItemFreeShipping);
		mTextViewList.add(mItemDomesticShipping);
		mTextViewList.add(mItemQualityShipping);

		mResetBtn = (Button) findViewById(R.id.resetBtn);
		mSearchBtn = (Button) findViewById(R.id.searchBtn);
		mKeywordEditText = (EditText) findViewById(R.id.etKeyword);
		mStPriceEditText = (EditText) findViewById(R.id.etStPrice);
		mEnPriceEditText = (EditText) findViewById(R.id.etEnPrice);

		mResetBtn.setOnClickListener(mButtonClickListener);
		mSearchBtn.setOnClickListener(mButtonClickListener);
		// Returning false leaves the keyboard's own handling of the action in place after the
		// search has been started.
		mKeywordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				//快捷键
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					executeSearch();
				}
				return false;
			}
		});

		mItemTimeSale.setOnClickListener(mItemTextViewClickListener);
		mItemDailyDeal.setOnClickListener(mItemTextViewClickListener);
		mItemGroupBuy.setOnClickListener(mItemTextViewClickListener);
		mItemQchance.setOnClickListener(mItemTextViewClickListener);
		mItemStorePickup.setOnClickListener(mItemTextViewClickListener);
		mItemFreeShipping.setOnClickListener(mItemTextViewClickListener);
		mItemDomesticShipping.setOnClickListener(mItemTextViewClickListener);
		mItemQualityShipping.setOnClickListener(mItemTextViewClickListener);

		mDropDwonBtn.setOnClickListener(mDropDownClickListener);

		// Tapping anywhere on the menu header toggles the panel just as the arrow does.
		findViewById(R.id.refineMenuLayout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				controlHiddenLayout();
			}
		});
	}

	/**
	 * Reads the inputs as raw text, so empty fields arrive as empty strings and the prices are
	 * passed on unparsed.
	 */
	private void executeSearch() {
		hideKeyboard();
		//关键字的处理
		String keyword = mKeywordEditText.getText().toString();
		String filter = getFilterDelivery();
		String startPrice = mStPriceEditText.getText().toString();
		String endPrice = mEnPriceEditText.getText().toString();

		reFine(keyword, filter, startPrice, endPrice);
	}

	/**
	 * 父菜单展开设定
	 */
	private void controlHiddenLayout() {
		// isShown is true only when this layout and all of its ancestors are visible and it is
		// attached to a window, so a panel hidden by a parent counts as closed and gets opened.
		if (mHiddenLayout.isShown()) {
			mHiddenLayout.setVisibility(View.GONE);
			mDropDwonBtn.setImageResource(resStateOff);
			// Closing also dismisses the keyboard, which may still be up for the keyword or price
			// fields.
			hideKeyboard();
		} else {
			mHiddenLayout.setVisibility(View.VISIBLE);
			mDropDwonBtn.setImageResource(resStateOn);
		}
	}

	/**
	 * 设置选中/非选中的状态
	 */
	private void setTextViewCheckedState(TextView targetView) {
		// Toggles by color. A row whose default text color equals normalTextColor becomes checked,
		// and any other color makes it unchecked, so the color itself is the selection state.
		if (targetView.getTextColors().getDefaultColor() == normalTextColor) {
			targetView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_left_refine_btn_check_on, 0, 0, 0);
			targetView.setTextColor(selectedTextColor);
		} else {
			targetView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_left_refine_btn_check_off, 0, 0, 0);
			targetView.setTextColor(normalTextColor);
		}
	}

	/**
	 * 设置选中/非选中的状态
	 */
	private void setTextViewCheckedState(TextView targetView, boolean isChecked) {
		if (isChecked) {
			targetView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_left_refine_btn_check_on, 0, 0, 0);
			targetView.setTextColor(selectedTextColor);
		} else {
			targetView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_left_refine_btn_check_off, 0, 0, 0);
			targetView.setTextColor(normalTextColor);
		}
	}

	/**
	 * 取得是否免运费的标记
	 * 
	 * @return
	 */
	private String getFreeFilter() {
		// getFilterDelivery puts this block first, then the pickup flag, then the domestic, quick
		// and deal-type sections split by bars. For example, free and quick on, pickup and
		// domestic off, and PD and GB checked give YNNNNNNN||quick|PD GB|||.
		return mIsFree ? "YNNNNNN" : "NNNNNNN";
	}

	/**
	 * 取得是否限定在本国发货的标记
	 * 
	 * @return
	 */
	private String getDomesticFilter() {
		return mIsDomestic ? getDomesticName() : "";
	}

	/**
	 * 取得发货地名称
	 * 
	 * @return
	 */
	private String getDomesticName() {
		// Maps the content site code to the country name used in the filter; us and any code not
		// listed give an empty name.
		String country = "";
		if (CommApplication.sApplicationInfo.getContentsSiteCode().equals("sg")) {
			country = "Singapore";
		} else if (CommApplication.sApplicationInfo.getContentsSiteCode().equals("jp")) {
			country = "Japan";
		} else if (CommApplication.sApplicationInfo.getContentsSiteCode().equals("my")) {
			country = "Malaysia";
		} else if (CommApplication.sApplicationInfo.getContentsSiteCode().equals("id")) {
			country = "Indonesia";
		} else if (CommApplication.sApplicationInfo.getContentsSiteCode().equals("hk")) {
			country = "HongKong";
		} else if (CommApplication.sApplicationInfo.getContentsSiteCode().equals("us")) {
			country = "";
		}
		return country;
	}

	/**
	 * 取得Quality的名称
	 * 
	 * @return
	 */
	private String getQualityFilter() {
		return mIsQuality ? "quick" : "";
	}

	/**
	 * 取得StorePickUp的名称
	 * 
	 * @return
	 */
	private String getStorePickUpFilter() {
		return mIsStorePickUp ? "Y" : "N";
	}

	/**
	 * ITEM 标记取得
	 * 
	 * @return
	 */
	private String getBasisType() {
		// Scans only the first four rows, the deal-type rows. Each checked row adds its tag and a
		// space, and trim drops the last space, so checking PD and TD gives PD TD.
		StringBuilder sb = new StringBuilder();
		TextView target = null;
		for (int i = 0; i < 4; i++) {
			target = mTextViewList.get(i);
			if (target.getTextColors().getDefaultColor() == selectedTextColor) {
				sb.append(target.getTag());
				sb.append(" ");
			}
		}
		return sb.toString().trim();
	}

	/**
	 * 取得包装情报文字列 *
	 * 
	 * @return
	 */
	public String getFilterDelivery() {
		// 不使用【Blid】，固定使用3个“|”
		// 状态顺序 [FreeShipping StorePickUp] [国内发货] [[QualityServiceTag] [硬性类别]| blid(未指定)
		return getFreeFilter() + getStorePickUpFilter() + "|" + getDomesticFilter() + "|" + getQualityFilter() + "|"
				+ getBasisType() + "|||";
	}

	/**
	 * 包装选项重置
	 */
	private void reset() {
		// Returns every row to the unchecked icon and color, deal types included, and empties all
		// three fields; no search runs until the user searches again.
		mIsQuality = false;
		mIsDomestic = false;
		mIsFree = false;
		mIsStorePickUp = false;

		TextView targetView = null;
		for (Iterator<TextView> iter = mTextViewList.iterator(); iter.hasNext();) {
			targetView = iter.next();
			targetView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_left_refine_btn_check_off, 0, 0, 0);
			targetView.setTextColor(normalTextColor);
		}

		mKeywordEditText.setText("");
		mStPriceEditText.setText("");
		mEnPriceEditText.setText("");
	}

	/**
	 * 设置用户选择过的过滤条件
	 * 
	 * @param filterDelivery
	 */
	public void setRefineStateForLastSearch(String searchInput, String filterDelivery, String minPrice, String maxPrice) {
		// An empty or null filter clears the four flags. The deal-type loop below then unchecks
		// every row too, since no tag is found in an empty string or a null one.
		if (TextUtils.isEmpty(filterDelivery)) {
			mIsStorePickUp = false;
			mIsQuality = false;
			mIsDomestic = false;
			mIsFree = false;
		} else {
			// Matching is by substring. Free plus pickup produces YNNNNNNY, which contains both
			// YNNNNNN and NNNNNNY, while NNNNNNNN matches neither.
			mIsFree = isFilterChecked(filterDelivery, "YNNNNNN");
			mIsDomestic = isFilterChecked(filterDelivery, getDomesticName());
			mIsQuality = isFilterChecked(filterDelivery, "quick");
			mIsStorePickUp = isFilterChecked(filterDelivery,  "NNNNNNY");
		}

		// The earlier values replace whatever the user had typed.
		mKeywordEditText.setText(searchInput);
		mStPriceEditText.setText(minPrice);
		mEnPriceEditText.setText(maxPrice);

		// Only the deal-type rows at indices 0 to 3 are restored from their tags; the delivery
		// rows follow from the flags computed above.
		for (int i = 0; i < 4; i++) {
			if (mTextViewList.get(i).getTag() != null) {
				setTextViewCheckedState(mTextViewList.get(i),
						isFilterChecked(filterDelivery, (String) mTextViewList.get(i).getTag()));
			}
		}
		setTextViewCheckedState(mItemFreeShipping, mIsFree);
		setTextViewCheckedState(mItemDomesticShipping, mIsDomestic);
		setTextViewCheckedState(mItemQualityShipping, mIsQuality);
		setTextViewCheckedState(mItemStorePickup, mIsStorePickUp);
	}

	/**
	 * Substring test that also accepts null; it matches anywhere in the string, not within a given
	 * section.
	 */
	private boolean isFilterChecked(String filterDelivery, String filterText) {
		return filterDelivery != null && filterDelivery.contains(filterText);
	}

	/**
	 * 再次展现改良选单
	 */
	public void showHiddenLayout() {
		mHiddenLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Uses the window token of this view's application window; HIDE_NOT_ALWAYS leaves up a
	 * keyboard that was explicitly forced open.
	 */
	public void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		inputManager.hideSoftInputFromWindow(getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Receives the keyword, the encoded filter and the two price texts on each search; subclasses
	 * decide where they go.
	 */
	public abstract void reFine(String keyword, String filter, String minPrice, String maxPrice);

	/**
	 * Same signature as reFine, so an owner can receive searches without subclassing this view.
	 */
	public interface RefineListener {
		void reFine(String keyword, String filter, String minPrice, String maxPrice);
	}
}
