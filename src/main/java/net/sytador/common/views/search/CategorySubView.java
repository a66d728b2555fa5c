/*
 * Shows a grid of sub category labels that each setList collapses, with the expand button shown
 * only for more than ten entries. Entries come from three sources: one group's main category
 * contents, search results, or group contents with shortcut entries. Each source builds a
 * CategorySearchResult list and ends in setList, which refills one shared adapter. With search
 * results, the entry whose code matches gdscCode gets CHECKED_STATE, is sorted to the front and
 * underlined. Tapping a label that the grid reports as visible collapses the grid and calls
 * moveDownCategory on the hosting Searches activity.
 */
package net.sytador.common.views.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.jsonentity.SearchResultDataList;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.views.GridAdapterView;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

// Sub category grid view with an expand button
public class CategorySubView extends RelativeLayout implements View.OnClickListener {

	/**
	 * Toggles the grid; hidden unless the current list has more than ten entries.
	 */
	private ImageButton mExpanedBtn;
	private GridAdapterView mCategoryListView;
	/**
	 * Created on the first setList and refilled in place afterwards.
	 */
	private CategoryAdapter mAdapter;

	/**
	 * Selected-state marker for the entry matching gdscCode; every other entry gets its index, so
	 * 999 stays the highest value while the list holds at most 999 entries.
	 */
	private final int CHECKED_STATE = 999;

	public CategorySubView(Context context) {
		super(context);

		init();
	}

	public CategorySubView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	private void init() {
		// Attached to this view, so the button and grid found below exist only after this call.
		LayoutInflater.from(getContext()).inflate(R.layout.view_sub_category,
				this, true);

		mExpanedBtn = (ImageButton) findViewById(R.id.category_expand_btn);
		mCategoryListView = (GridAdapterView) findViewById(R.id.category_list);
		mExpanedBtn.setOnClickListener(this);
	}

	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);

		// The grid gets the same color so it matches this view's background.
		mCategoryListView.setBackgroundColor(color);
	}

	/**
	 * Fills the grid with one group's large categories from "ContentsMainCategory3". It does
	 * nothing when cameFromType is -1 and groupNo is "-99" together, or when groupNo is "-1", and
	 * it falls back to the first group when no group number matches groupNo.
	 */
	public void loadGroupCategory(final int cameFromType, final String groupNo) {
		try {
			String contentsName = "ContentsMainCategory3";
			ContentsManager.getInstance().getContentsDeserializeObject(
					CategorySubView.this, contentsName, "Contents.json",
					ContentsMainCategoryDataList.class,
					new OnContentsManagerListener() {
						@Override
						public <T> void onContentsLoaded(
								boolean isLastVersionContents,
								int listenerCallCount,
								ContentsLoadData loadedData, T parsingObject) {
							if (cameFromType != -1 || !groupNo.equals("-99")) {
								loadedData.getContentsDir();
								ContentsMainCategoryDataList parsingDataList = (ContentsMainCategoryDataList) parsingObject;
								if (parsingDataList != null
										&& parsingDataList.size() > 0) {
									if (!groupNo.equals("-1")) {
										int groupIndex = 0;
										for (int i = 0; i < parsingDataList
												.size(); i++) {
											int grGdInfo;
											// Non-empty grGdInfo text is used before grNumber;
											// non-numeric text throws NumberFormatException.
											if (!TextUtils
													.isEmpty(parsingDataList
															.get(i)
															.getGrGdInfo())) {
												grGdInfo = Integer
														.parseInt(parsingDataList
																.get(i)
																.getGrGdInfo());
											} else {
												grGdInfo = parsingDataList
														.get(i).getGrNumber();
											}

											if (grGdInfo == Integer
													.parseInt(groupNo)) {
												groupIndex = i;
												break;
											}
										}

										sortCategoryResult(parsingDataList.get(
												groupIndex).getGdlcList());
									}
								}
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// from search result
	public void sortCategoryResult(
			List<SearchResultDataList.CategorySearchResult> categorySearchResult,
			String gdscCode) {
		ArrayList<SearchResultDataList.CategorySearchResult> underCategoryList = new ArrayList<SearchResultDataList.CategorySearchResult>();

		// Counts only entries that get added, so skipped two-part codes leave no gap in the
		// indices.
		int i = 0;
		for (SearchResultDataList.CategorySearchResult categoryResult : categorySearchResult) {
			SearchResultDataList.CategorySearchResult data = new SearchResultDataList.CategorySearchResult();
			// An empty code, or later an empty name, returns before setList, so the grid keeps its
			// previous list.
			if (TextUtils.isEmpty(categoryResult.getCategoryCode()))
				return;
			String[] temp = categoryResult.getCategoryCode().split(",");
			// A two-part comma code is skipped, and the scan goes on with the next item.
			if (temp.length == 2)
				continue;
			// Example: "100,200,300" becomes "100"; the gdscCode match uses this first part, while
			// the name lookup uses the full code.
			data.setCategoryCode(temp[0]);
			if (TextUtils.isEmpty(categoryResult.getCategoryCode())
					|| TextUtils.isEmpty(categoryResult.getCategoryName())) {
				return;
			}

			data.setCategoryName(ContentsMultiLangCacheHelper.INSTANCE
					.getMultiLangTextByCode("CategoryMultiLang",
							categoryResult.getCategoryCode(),
							categoryResult.getCategoryName()));
			data.setResultCount(categoryResult.getResultCount());
			// Example: entries A, B and C with B matching get the states 0, 999 and 2.
			if (gdscCode.equals(data.getCategoryCode())) {
				data.setSelectedState(CHECKED_STATE);
			} else {
				data.setSelectedState(i);
			}

			underCategoryList.add(data);
			i++;
		}

		// order by selected state, highest first
		if (!TextUtils.isEmpty(gdscCode)) {
			// Descending sort; the example above becomes B (999), C (2), A (0). With an empty
			// gdscCode the input order is kept.
			Collections
					.sort(underCategoryList,
							new Comparator<SearchResultDataList.CategorySearchResult>() {
								@Override
								public int compare(
										SearchResultDataList.CategorySearchResult lhs,
										SearchResultDataList.CategorySearchResult rhs) {
									return (lhs.getSelectedState() > rhs
											.getSelectedState()) ? -1 : (lhs
											.getSelectedState() == rhs
											.getSelectedState()) ? 0 : 1;
								}
							});
		}

		setList(underCategoryList);
	}

	// from main category contents
	public void sortCategoryResult(
			List<ContentsMainCategoryDataList.GdlcData> gdlcList) {
		// Entries from contents carry no result count and keep the default selected state, so none
		// is underlined.
		ArrayList<SearchResultDataList.CategorySearchResult> underCategoryList = new ArrayList<SearchResultDataList.CategorySearchResult>();

		for (ContentsMainCategoryDataList.GdlcData category : gdlcList) {
			SearchResultDataList.CategorySearchResult data = new SearchResultDataList.CategorySearchResult();
			data.setCategoryCode(category.getGdlcCode());
			data.setCategoryName(ContentsMultiLangCacheHelper.INSTANCE
					.getMultiLangTextByCode("CategoryMultiLang",
							category.getGdlcCode(), category.getGdlcName()));
			underCategoryList.add(data);
		}

		setList(underCategoryList);
	}

	// from group contents: the group's large categories, then its shortcut entries; a shortcut
	// carries the code "dummy" and opens its custom URL
	public void setCategoryResultForGroup(
			ArrayList<ShoppingHomeDataList.DummyCategory> dummyCategoryList,
			List<ContentsMainCategoryDataList.GdlcData> gdlcList) {
		ArrayList<SearchResultDataList.CategorySearchResult> underCategoryList = new ArrayList<SearchResultDataList.CategorySearchResult>();

		// Either list may be null and is then skipped; shortcuts with an empty custom URL are left
		// out.
		if (gdlcList != null) {
			for (ContentsMainCategoryDataList.GdlcData category : gdlcList) {
				underCategoryList.add(new SearchResultDataList.CategorySearchResult(
						ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang",
								category.getGdlcCode(), category.getGdlcName()), category.getGdlcCode()));
			}
		}
		if (dummyCategoryList != null) {
			for (ShoppingHomeDataList.DummyCategory dummy : dummyCategoryList) {
				if (!TextUtils.isEmpty(dummy.getCustomUrl())) {
					SearchResultDataList.CategorySearchResult data = new SearchResultDataList.CategorySearchResult(
							dummy.getName(getContext()), "dummy");
					data.setConnectUrl(dummy.getCustomUrl());
					underCategoryList.add(data);
				}
			}
		}

		setList(underCategoryList);
	}

	public void setList(
			ArrayList<SearchResultDataList.CategorySearchResult> list) {

		// Collapsing first means each new list starts folded, with the button showing the open
		// image.
		close();
		// Example: 10 entries hide the button and 11 show it; a null list hides it.
		boolean tmp = list != null && list.size() > 10; // 10 categories
														// available
		setExpanedBtnVisibility(tmp);

		// One adapter is kept for the view's life; later lists replace its contents instead of
		// setting a new adapter.
		if (mAdapter == null) {
			mAdapter = new CategoryAdapter(getContext(), 0, list);
			mCategoryListView.setAdapter(mAdapter);
		} else {
			mAdapter.clear();
			mAdapter.addAll(list);
		}
	}

	public void setExpanedBtnVisibility(boolean isShow) {
		if (isShow) {
			mExpanedBtn.setVisibility(View.VISIBLE);
		} else {
			// GONE frees the button's space instead of leaving a blank area.
			mExpanedBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the expand button is handled; the grid's current state decides whether to open or
		// close.
		if (v == mExpanedBtn) {
			if (mCategoryListView != null) {
				if (!mCategoryListView.isExpanded()) {
					open();
				} else {
					close();
				}
			}
		}
	}

	public void open() {
		// The close image shows while expanded and the open image while collapsed, so the button
		// always offers the opposite action.
		mExpanedBtn.setImageResource(R.drawable.comm_btn_category_close);
		mCategoryListView.setExpanded(true);
	}

	public void close() {
		mExpanedBtn.setImageResource(R.drawable.comm_btn_category_open);
		mCategoryListView.setExpanded(false);
	}

	private class CategoryAdapter extends
			ArrayAdapter<SearchResultDataList.CategorySearchResult> {
		public CategoryAdapter(Context context, int textViewResourceId,
				ArrayList<SearchResultDataList.CategorySearchResult> underCategoryList) {
			super(context, textViewResourceId, underCategoryList);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Each call builds a new TextView, so the listeners below are bound to this position
			// only.
			final TextView text = new TextView(getContext());
			text.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext()
					.getResources().getDimension(
							R.dimen.category_history_text_size));
			text.setTextColor(Color.parseColor("#646468"));
			// Bold on ACTION_DOWN and normal on any other action; returning false keeps the click
			// listener working.
			text.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						text.setTypeface(null, Typeface.BOLD);
					} else {
						text.setTypeface(null, Typeface.NORMAL);
					}

					return false;
				}
			});
			text.setText(getItem(position).getCategoryName());
			text.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Taps count only when the grid's isVisibleChild returns true for this
					// position; an expanded grid is collapsed before moving on.
					if (mCategoryListView.isVisibleChild(position)) { // limited
																		// 10
																		// category
						if (mCategoryListView.isExpanded()) {
							close();
						}

						// The hosting context has to be a Searches activity, or the cast below
						// fails with ClassCastException.
						String categoryCode = getItem(position)
								.getCategoryCode();
						// a shortcut ("dummy") hands on its URL in place of the name
						String categoryName = "dummy".equals(categoryCode) ? getItem(position)
								.getConnectUrl() : getItem(position).getCategoryName();
						((Searches) getContext()).moveDownCategory(
								categoryCode, categoryName);
					}
				}
			});

			// Only the CHECKED_STATE entry is underlined; OR-ing keeps the label's other paint
			// flags.
			if (getItem(position).getSelectedState() == CHECKED_STATE) {
				text.setPaintFlags(text.getPaintFlags()
						| Paint.UNDERLINE_TEXT_FLAG);
			}

			return text;
		}
	}
}
