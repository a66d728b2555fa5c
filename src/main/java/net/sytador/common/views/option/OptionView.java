/*
 * Builds a vertical option picker and keeps its picks in step with an OptionViewDataManager and a
 * JavaScript executor. setOptionView adds children in a fixed order: a clickable OptionTitleView
 * and then its hidden OptionDetailListView for each inventory group, then for each option group; a
 * title and an EditText per text option, plus a confirm button; the selected-items list; and a
 * spacer. State is held as child indexes: focusedChildIndex is the open list, and its title sits
 * one index before it. The data manager must be set before setOptionView when text options exist.
 */
package net.sytador.common.views.option;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.adapter.OptionDetailAdapter;
import net.sytador.common.jsonentity.OptionViewData;
import net.sytador.common.jsonentity.OptionViewData.OptionDetailData;
import net.sytador.common.jsonentity.OptionViewData.OptionInitData;
import net.sytador.common.jsonentity.option.OptionViewDataManager;
import net.sytador.common.utils.AppUtils;

public class OptionView extends LinearLayout implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Records inventory, option and text picks and sends them through the executor; every
	 * selection path here reads or writes it.
	 */
	private OptionViewDataManager mOptionViewDataManager;
	private OptionDrawer.JavascriptExecutor mJavascriptExecutor;

	private OptionCheckListener mOptionCheckListener;

	/**
	 * Holds the most recently added text field; hideKeyboard uses its window token, and all fields
	 * share this view's window.
	 */
	private EditText mLastEditText;

	/**
	 * Created by setOptionView, so setSelctedOption and changeSelectedQty need setOptionView to
	 * have run first.
	 */
	private OptionSelectedListView mSelectedListView;

	/**
	 * Set on a touch-down in a text field and cleared once that field's focus handler has
	 * scrolled, so focus gained by other means causes no scroll.
	 */
	private boolean isEditTextTouch = false;

	/**
	 * Bound to the looper of the thread that creates the view, so every delayed scroll posted here
	 * runs on that thread.
	 */
	private Handler scrollHandler;

	public OptionView(Context context) {
		super(context);
		init();
	}

	public OptionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public OptionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Stretches the view to full width with 24 dp side padding and 10 dp top and bottom padding.
	 */
	private void init() {
		scrollHandler = new Handler();
		this.setOrientation(VERTICAL);
		this.setPadding(dpToPx(24), dpToPx(10), dpToPx(24), dpToPx(10));
		LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(mlp);
	}

	public OptionCheckListener getOptionCheckListener() {
		return mOptionCheckListener;
	}

	public void setJavascriptExecutor(OptionDrawer.JavascriptExecutor javascriptExecutor) {
		mJavascriptExecutor = javascriptExecutor;
	}

	public void setOptionViewDataManager(
			OptionViewDataManager optionViewDataManager) {
		mOptionViewDataManager = optionViewDataManager;
	}

	/**
	 * The order of the addView calls here sets the child indexes that every later lookup depends
	 * on. Inventory groups must come first, so that the title for the next inventory level
	 * directly follows the current level's list.
	 */
	public void setOptionView(OptionViewData optionViewData) {
		this.setDetailOptionView(optionViewData.getInventoryDataList(),
				DetailOptionType.inventory);
		this.setDetailOptionView(optionViewData.getOptionDataList(),
				DetailOptionType.option);
		this.setTextOptionView(optionViewData.getTextOptionDataList());

		mSelectedListView = new OptionSelectedListView(getContext());
		mSelectedListView
				.setQtyFocusListener(new OptionSelectedListView.QtyFocusListener() {

					@Override
					public void onFocused(final View focusedView) {
						// After 500 ms the drawer is opened and the scroll view is moved so that
						// the focused quantity row reaches the top. Its position is the selected
						// list's top plus the row's top inside that list.
						scrollHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								getOptionDrawer().openDrawer();

								((ScrollView) getParent())
										.smoothScrollTo(
												0,
												(mSelectedListView.getTop() + focusedView
														.getTop()));
							}
						}, 500);
					}
				});

		mSelectedListView.setVisibility(View.GONE);
		this.addView(mSelectedListView);

		// Empty 50 dp view that adds scroll room below the last real child.
		View emptyView = new View(getContext());
		emptyView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(50)));
		this.addView(emptyView);

		this.invalidate();
	}

	/**
	 * The selected-items list is hidden when either argument is null or when there are no selected
	 * options. Otherwise it is rebuilt from the count, the quantity data and the list.
	 */
	public void setSelctedOption(OptionViewData.QtyData qtyData,
			OptionViewData.MultiOptionData multiOptionData) {

		if (multiOptionData == null || qtyData == null) {
			mSelectedListView.setVisibility(View.GONE);
			return;
		} else {
			int count = multiOptionData.getSelectedOptionCnt();
			ArrayList<OptionViewData.SelectedOptionData> selectedOptionList = multiOptionData
					.getSelectedOptionList();

			if (selectedOptionList != null && selectedOptionList.size() > 0) {
				mSelectedListView.setVisibility(View.VISIBLE);
				mSelectedListView.initView(count, qtyData, selectedOptionList,
						mJavascriptExecutor);
			} else {
				mSelectedListView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Runs 550 ms later and only when the selected list has rows. MeasureSpec.getSize strips the
	 * mode bits, which leaves an ordinary pixel bottom unchanged. The target is the drawer's
	 * current top plus that bottom.
	 */
	public void moveScrollToAddItem() {
		scrollHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mSelectedListView != null
						&& mSelectedListView.getChildCount() > 0) {
					int lastChildScrollPosition = MeasureSpec
							.getSize(mSelectedListView.getBottom());

					((ScrollView) getParent())
							.smoothScrollTo(0, (getOptionDrawer()
									.getCurrentTop() + lastChildScrollPosition));
				}
			}
		}, 550);
	}

	public void moveScrollToTop() {
		scrollHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				((ScrollView) getParent()).smoothScrollTo(0, 0);
			}
		}, 200);
	}

	public void changeSelectedQty(
			ArrayList<OptionViewData.SelectedOptionData> selected,
			OptionViewData.QtyData qtyData) {
		mSelectedListView.changeSelectedQty(selected, qtyData);
	}

	/**
	 * Adds the confirm button that follows the text fields; only setTextOptionView creates it.
	 */
	private void setComfirmButton() {
		TextView confirmBtn = new TextView(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		lp.bottomMargin = dpToPx(25);
		lp.topMargin = dpToPx(20);

		confirmBtn.setLayoutParams(lp);
		confirmBtn.setGravity(Gravity.CENTER);
		confirmBtn
				.setBackgroundResource(R.drawable.shopping_btn_option_comfirm);
		confirmBtn.setMinHeight(0);
		confirmBtn.setMinWidth(0);
		confirmBtn.setTextSize(13.0f);
		confirmBtn.setTextColor(Color.parseColor("#28b0cd"));
		confirmBtn.setPadding(dpToPx(25), 0, dpToPx(25), 0);
		confirmBtn.setText(R.string.option_confirm);

		confirmBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Text values must be stored before sending, because sendAddMultiOptionData works
				// from the manager's recorded data. A false result shows the select-option alert.
				setOtherOptionValue();

				if (!mOptionViewDataManager
						.sendAddMultiOptionData(mJavascriptExecutor)) {
					showSelectOptionAlert();
				}
			}
		});

		this.addView(confirmBtn);
	}

	/**
	 * Gathers the trimmed text of every EditText child in child order, which is the order of the
	 * text options.
	 */
	private void setOtherOptionValue() {
		ArrayList<String> textValueList = new ArrayList<String>();

		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof EditText) {
				textValueList.add(((EditText) getChildAt(i)).getText()
						.toString().trim());
			}
		}

		mOptionViewDataManager.setAddMultiTextOptionData(textValueList);
	}

	/**
	 * Resets titles, and clears and hides lists. It empties each text field, marks text options as
	 * not full and hides the keyboard. On any exception the stack trace is printed and the whole
	 * pass starts again from the first child.
	 */
	public void resetView() {
		try {
			for (int i = 0; i < this.getChildCount(); i++) {
				if (getChildAt(i) instanceof OptionTitleView) {
					((OptionTitleView) getChildAt(i)).resetTitleView();
				} else if (getChildAt(i) instanceof OptionDetailListView) {
					((OptionDetailListView) getChildAt(i)).resetListView();
					getChildAt(i).setVisibility(View.GONE);
				} else if (getChildAt(i) instanceof EditText) {
					((EditText) getChildAt(i)).setText("");
					((EditText) getChildAt(i)).clearFocus();

					mOptionViewDataManager.getAddMultiOptionData()
							.setTextOptionFull(false);

					hideKeyboard();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			resetView();
		}
	}

	/**
	 * Requires this view to sit inside a scroll view whose parent is a SlidingDrawer; any other
	 * parent throws a ClassCastException.
	 */
	public SlidingDrawer getOptionDrawer() {
		return (SlidingDrawer) getParent().getParent();
	}

	private void showSelectOptionAlert() {
		// The OK listener does nothing; a dialog button dismisses the dialog by itself.
		new AlertDialog.Builder(getContext()).setMessage(
				R.string.option_select_message).setPositiveButton(
				R.string.ok_text, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	public void hideKeyboard() {
		// Does nothing until at least one text field exists.
		if (mLastEditText != null) {
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mLastEditText.getWindowToken(), 0);
		}
	}

	/**
	 * Marks text options as not full before the fields are built, so a confirm only counts once
	 * the values are filled in.
	 */
	private void setTextOptionView(
			ArrayList<OptionInitData> textOptionDataList) {
		if (textOptionDataList == null || textOptionDataList.size() <= 0) {
			return;
		}

		mOptionViewDataManager.getAddMultiOptionData().setTextOptionFull(false);

		for (OptionInitData data : textOptionDataList) {
			setTextOptionTitle(data.getSelName());
			setTextOptionEditText();
		}

		setComfirmButton();
	}

	private void setTextOptionTitle(String selName) {
		TextView optionTitle = new TextView(getContext());
		LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		tlp.topMargin = dpToPx(10);
		tlp.bottomMargin = dpToPx(5);

		optionTitle.setLayoutParams(tlp);
		optionTitle.setTextColor(Color.parseColor("#474343"));
		optionTitle.setTextSize(13.0f);
		optionTitle.setTypeface(null, Typeface.BOLD);
		optionTitle.setText(selName);

		this.addView(optionTitle);
	}

	private void setTextOptionEditText() {
		EditText textOptionEdit = new EditText(getContext());

		LinearLayout.LayoutParams elp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		textOptionEdit.setLayoutParams(elp);
		textOptionEdit
				.setBackgroundResource(R.drawable.shopping_op_select_option_bar);
		textOptionEdit.setSingleLine();
		textOptionEdit.setClickable(true);
		textOptionEdit.setFocusable(true);
		textOptionEdit.setFocusableInTouchMode(true);
		textOptionEdit.setPadding(dpToPx(5), 0, dpToPx(5), 0);

		// Returning false lets the EditText still handle the touch, so it still takes focus and
		// places the cursor.
		textOptionEdit.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					isEditTextTouch = true;
				}

				return false;
			}
		});

		textOptionEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, boolean hasFocus) {
				// only scroll when the focus came from a touch on the field
				if (hasFocus && isEditTextTouch) {
					// After 500 ms the drawer is opened and the field is scrolled so that its top
					// sits half its height below the viewport top. v's grandparent is the scroll
					// view around this view.
					scrollHandler.postDelayed(new Runnable() {
						@Override
						public void run() {

							getOptionDrawer().openDrawer();

							((ScrollView) v.getParent().getParent())
									.smoothScrollTo(0, v.getTop()
											- (v.getHeight() / 2));
						}
					}, 500);

					isEditTextTouch = false;
				}
			}
		});

		mLastEditText = textOptionEdit;
		this.addView(mLastEditText);
	}

	/**
	 * Adds each non-null group as a title, then its list, so the list is always the child right
	 * after its title.
	 */
	private void setDetailOptionView(ArrayList<OptionInitData> optionData,
			DetailOptionType optionType) {
		if (optionData == null || optionData.size() <= 0) {
			return;
		}

		for (OptionInitData data : optionData) {
			if (data != null) {
				addOneDetailOptionTitle(data);
				addOneDetailOptionList(data.getOptionDatailList(),
						data.getLevel(), data.getSelName(), optionType);
			}
		}
	}

	private void addOneDetailOptionTitle(OptionInitData data) {
		OptionTitleView optionTitle = new OptionTitleView(getContext(),
				data.getSelClientName());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		lp.topMargin = AppUtils.dipToPx(getContext(), 10.0f);
		optionTitle.setLayoutParams(lp);
		optionTitle.setOnClickListener(this);

		this.addView(optionTitle);
	}

	private void addOneDetailOptionList(
			ArrayList<OptionDetailData> optionDetailDataList, int dataLevel,
			String selName, DetailOptionType optionType) {
		// The list starts hidden and is shown by onClick. Its adapter carries the group's level,
		// selName and type, which later selection steps read back.
		OptionDetailListView optionDetailList = new OptionDetailListView(
				getContext());
		optionDetailList.setAdapter(new OptionDetailAdapter(getContext(), 0,
				optionDetailDataList, dataLevel, selName, optionType));
		optionDetailList.setOnItemClickListener(this);
		optionDetailList.setVisibility(View.GONE);

		this.addView(optionDetailList);
	}

	/**
	 * Index of the open detail list, with its title at index minus one. It is 0 when no list is
	 * open, and -1 after getSelectedListAdapter finds no match.
	 */
	int focusedChildIndex;

	/**
	 * Clicks come from OptionTitleView children, and from setNextTitleFocus. The open list is
	 * closed first. Clicking the title whose list was open leaves everything closed (a toggle).
	 * Any other title opens the list after it.
	 */
	@Override
	public void onClick(final View v) {
		hideKeyboard();

		v.requestFocus();
		closeChildList();

		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) == v) {
				// Example: the title at index 2 owns the list at index 3. If focusedChildIndex is
				// already 3, it becomes 0, because closeChildList has just hidden that list.
				if (focusedChildIndex == (i + 1)) {
					focusedChildIndex = 0;
				} else {
					if (!((OptionTitleView) v).isSelected()) {
						((OptionTitleView) v).setRightImage(true);
					}

					focusedChildIndex = (i + 1);

					getChildAt(focusedChildIndex).setVisibility(View.VISIBLE);

					// Scrolls so that the title sits one title height plus 20 dp below the
					// viewport top. For example, top 400, height 60 and 20 dp = 40 px give a
					// scroll to 300.
					scrollHandler.post(new Runnable() {
						@Override
						public void run() {
							((ScrollView) v.getParent().getParent())
									.smoothScrollTo(0,
											(v.getTop() - (v.getHeight() + AppUtils
													.dipToPx(getContext(), 20.0f))));
						}
					});
				}
				break;
			}
		}

		this.invalidate();
	}

	/**
	 * Hides the open list. The title's arrow is reset only when that title holds no selection.
	 * focusedChildIndex itself is left as it was.
	 */
	private void closeChildList() {
		if (focusedChildIndex > 0) {
			if (!((OptionTitleView) getChildAt(focusedChildIndex - 1))
					.isSelected()) {
				((OptionTitleView) getChildAt(focusedChildIndex - 1))
						.setRightImage(false);
			}
			getChildAt(focusedChildIndex).setVisibility(View.GONE);
		}
	}

	/**
	 * Position 0 is the list header and clears the group's pick. A higher position maps to adapter
	 * item position - 1.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		OptionDetailAdapter adapter = (OptionDetailAdapter) parent.getAdapter();

		if (position == 0) {
			resetItemUnselectedState(adapter);
		} else if (position > 0) {
			if (focusedChildIndex > 0) {
				final OptionDetailData optionSelectedData = adapter
						.getItem(position - 1);
				final int level = adapter.getDataLevel();
				final String title = ((TextView) view).getText().toString();

				if (adapter.getDetailOptionType() == DetailOptionType.inventory) {
					// An inventory level below the last one is stored at once. The next title is
					// prepared, and the chosen value is sent wrapped in single quotes, which
					// requests the next level's items. The last level goes through selectOption
					// and its inventory check instead.
					if ((level + 1) <= mOptionViewDataManager.getLastLevel()) {
						setItemSelectedState(title, position, adapter);
						setNextTitleReady();
						String selValue = "'"
								+ optionSelectedData.getSelValue() + "'";
						mOptionViewDataManager.sendSelectInventoryData(level,
								selValue, mJavascriptExecutor);
						mOptionViewDataManager.setAddMultiInventoryData(level,
								adapter.getSelName(), optionSelectedData);
					} else {
						selectOption(title, position, adapter,
								optionSelectedData);
					}
				} else {
					// For option groups, this calls the listener that selectOption has just
					// installed, with true, so the pick is recorded without waiting for a result
					// from outside.
					selectOption(title, position, adapter, optionSelectedData);
					mOptionCheckListener.checkResult(true);
				}
			}
		}
	}

	/**
	 * Index of the title waiting for the next inventory level's items, or -1 when none is pending.
	 */
	int nextInventoryIndex = -1;

	/**
	 * Any title still pending is reset first. The new pending title is the child after the open
	 * list, for example index 4 when the list is at 3. It is made unclickable and shows a loading
	 * icon until setNextOneDetailOptionList fills its list.
	 */
	private void setNextTitleReady() {
		if (nextInventoryIndex > -1) {
			((OptionTitleView) getChildAt(nextInventoryIndex))
					.setTitleUnSelected();
		}

		nextInventoryIndex = focusedChildIndex + 1;
		getChildAt(nextInventoryIndex).setClickable(false);
		((OptionTitleView) getChildAt(nextInventoryIndex))
				.showLoadingIconView();
	}

	/**
	 * Starts an inventory or option check through the executor and installs a listener that
	 * finishes the pick when a caller reports success through getOptionCheckListener. An inventory
	 * item whose inventoryYn is neither empty nor "Y" is refused: the group is reset, an alert is
	 * shown and false is returned. A null item also returns false.
	 */
	private boolean selectOption(final String title, final int position,
			final OptionDetailAdapter adapter,
			final OptionDetailData optionSelectedData) {
		if (optionSelectedData != null) {
			if (adapter.getDetailOptionType() == DetailOptionType.inventory) {
				if (TextUtils.isEmpty(optionSelectedData.getInventoryYn())
						|| optionSelectedData.getInventoryYn().equals("Y")) {
					if (mJavascriptExecutor != null) {
						mJavascriptExecutor.checkInventory(optionSelectedData
								.getSelNo());
					}
				} else {
					resetItemUnselectedState(adapter);
					showNotEnoughQtyAlert();
					return false;
				}
			} else {
				if (mJavascriptExecutor != null) {
					mJavascriptExecutor
							.checkOption(optionSelectedData.getSelNo());
				}
			}
			this.mOptionCheckListener = new OptionCheckListener() {
				@Override
				public void checkResult(boolean isChecked) {
					if (isChecked) {
						setItemSelectedState(title, position, adapter);
						// Marks the list as closed once the pick is recorded.
						focusedChildIndex = 0;

						if (adapter.getDetailOptionType() == DetailOptionType.inventory) {
							mOptionViewDataManager.setAddMultiInventoryData(
									adapter.getDataLevel(),
									adapter.getSelName(), optionSelectedData);
						} else {
							mOptionViewDataManager.setAddMultiOptionData(
									adapter.getDataLevel(),
									adapter.getSelName(), optionSelectedData);
						}
						mOptionViewDataManager
								.sendAddMultiOptionData(mJavascriptExecutor);
					}
				}
			};

			return true;
		}

		return false;
	}

	private void showNotEnoughQtyAlert() {
		new AlertDialog.Builder(getContext())
				.setMessage(
						getResources().getString(R.string.option_not_enough_msg))
				.setPositiveButton(R.string.ok_text,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * The bounds check makes this a no-op when no list is open or the index is -1.
	 */
	private void resetItemUnselectedState(OptionDetailAdapter adapter) {
		// The index must point at a list whose title is a real child; 1 is the list right after
		// the first title.
		if (focusedChildIndex >= 1 && focusedChildIndex < this.getChildCount()) {

			nextInventoryIndex = -1;

			((OptionTitleView) getChildAt(focusedChildIndex - 1))
					.setSelected(false);
			((OptionTitleView) getChildAt(focusedChildIndex - 1))
					.resetTitleView();
			getChildAt(focusedChildIndex).setVisibility(View.GONE);

			for (int i = 0; i < adapter.getCount(); i++) {
				adapter.getItem(i).setSelected(false);
			}
			adapter.refreshAdapter();

			((OptionDetailListView) getChildAt(focusedChildIndex))
					.setSelectedHeaderView();

			int level = adapter.getDataLevel();

			if (adapter.getDetailOptionType() == DetailOptionType.inventory) {
				// children after the focused list alternate title / list for each deeper level
				for (int i = 1; i <= (mOptionViewDataManager.getLastLevel() - level); i++) {
					if (getChildAt(focusedChildIndex + (i * 2 - 1)) instanceof OptionTitleView) {
						((OptionTitleView) getChildAt(focusedChildIndex
								+ (i * 2 - 1))).setSelected(false);
						((OptionTitleView) getChildAt(focusedChildIndex
								+ (i * 2 - 1))).resetTitleView();
						((OptionDetailListView) getChildAt(focusedChildIndex
								+ (i * 2))).removeAllData();
					} else {
						break;
					}
				}
				mOptionViewDataManager.removeAddMultiInventoryData(level);
			} else {
				mOptionViewDataManager.removeAddMultiOptionData(level);
			}
		}
	}

	/**
	 * The position counts the header as 0, so item position - 1 is marked. The items are updated
	 * only when the adapter has items; the title and the hidden list are updated either way.
	 */
	private void setItemSelectedState(String title, final int position,
			final OptionDetailAdapter adapter) {
		if (focusedChildIndex >= 1 && focusedChildIndex < this.getChildCount()) {
			((OptionTitleView) getChildAt(focusedChildIndex - 1))
					.setSelected(true);
			((OptionTitleView) getChildAt(focusedChildIndex - 1))
					.setTitleSelectedState(title);
			getChildAt(focusedChildIndex).setVisibility(View.GONE);

			if (adapter.getCount() > 0) {
				for (int i = 0; i < adapter.getCount(); i++) {
					adapter.getItem(i).setSelected(false);
				}

				((OptionDetailListView) getChildAt(focusedChildIndex))
						.setUnSelectedHeaderView();

				adapter.getItem(position - 1).setSelected(true);
				adapter.refreshAdapter();
			}
		}
	}

	/**
	 * This may be called off the UI thread, so the work is posted through the hosting Activity. It
	 * applies only when the result is for the level that was requested and a title is pending. A
	 * non-empty list replaces the adapter of the list after that title, keeping that list's level
	 * and selName, and then opens it. The pending index is cleared either way.
	 */
	public void setNextOneDetailOptionList(final int nextLevel,
			final int resultLevel,
			final ArrayList<OptionDetailData> nextInventoryList) {
		((Activity) getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (nextLevel == resultLevel && nextInventoryIndex > -1
						&& getChildAt(nextInventoryIndex) instanceof OptionTitleView) {
					OptionDetailListView detailListView = (OptionDetailListView) getChildAt(nextInventoryIndex + 1);
					if (nextInventoryList != null
							&& nextInventoryList.size() > 0) {
						setNextTitleFocus(getChildAt(nextInventoryIndex));

						OptionDetailAdapter adapter = (OptionDetailAdapter) detailListView
								.getAdapter();

						final OptionDetailAdapter newAdapter = new OptionDetailAdapter(
								getContext(), 0, nextInventoryList,
								adapter.getDataLevel(), adapter.getSelName(),
								DetailOptionType.inventory);

						detailListView.setAdapter(newAdapter);
						detailListView.setSelectedHeaderView();
					}
					nextInventoryIndex = -1;
				}
			}
		});
	}

	/**
	 * Clears the title's loading state, then opens its list through the normal click path.
	 */
	private void setNextTitleFocus(View v) {
		((OptionTitleView) v).setTitleUnSelected();
		this.onClick(v);
	}

	private int dpToPx(int dp) {
		return AppUtils.dipToPx(getContext(), dp);
	}

	public interface OptionCheckListener {
		void checkResult(boolean isChecked);
	}

	public enum DetailOptionType {
		inventory, option
	}

	private void closeDrawer() {
		if (getOptionDrawer() != null) {
			getOptionDrawer().closeDrawer();
		}
	}

	/**
	 * Selects an item by keyword from outside the view. getSelectedListAdapter sets
	 * focusedChildIndex to the matching list. Positions are passed on as index + 1 so they match
	 * list positions with the header at 0. An empty keyword or no match clears that group instead.
	 */
	public void setSelectedOption(int level, String selKeyword,
			boolean isInventory) {
		closeChildList();

		OptionDetailAdapter adapter = getSelectedListAdapter(level, isInventory);
		// focusedChildIndex > 0 also rejects the last list's adapter, which getSelectedListAdapter
		// returns when nothing matches.
		if (adapter != null && focusedChildIndex > 0) {
			int position = -1;
			for (int i = 0; i < adapter.getCount(); i++) {
				if (!TextUtils.isEmpty(selKeyword)
						&& selKeyword.equals(adapter.getItem(i)
								.getSelKeyword())) {
					position = i;
					break;
				}
			}

			if (position == -1) {
				resetItemUnselectedState(adapter);
				return;
			}

			final OptionDetailData optionSelectedData = adapter
					.getItem(position);
			String title = optionSelectedData.getSelClientValue();

			if (adapter.getDetailOptionType() == DetailOptionType.inventory) {
				if ((level + 1) <= mOptionViewDataManager.getLastLevel()) {
					setItemSelectedState(title, position + 1, adapter);
					setNextTitleReady();
					String selValue = "'" + optionSelectedData.getSelValue()
							+ "'";
					mOptionViewDataManager.sendSelectInventoryData(level,
							selValue, mJavascriptExecutor);
					mOptionViewDataManager.setAddMultiInventoryData(level,
							adapter.getSelName(), optionSelectedData);
				} else {
					boolean isSelected = selectOption(title, position + 1,
							adapter, optionSelectedData);
					// A refused last-level inventory item closes the drawer after its alert.
					if (!isSelected) {
						closeDrawer();
					}
				}
			} else {
				selectOption(title, position + 1, adapter, optionSelectedData);
				mOptionCheckListener.checkResult(true);
			}

		}
	}

	/**
	 * Sets focusedChildIndex to the matched list's index, or -1 if nothing matches. Inventory
	 * and option lists must both match the type and the level.
	 */
	private OptionDetailAdapter getSelectedListAdapter(int level,
			boolean isInventory) {
		OptionDetailAdapter adapter = null;
		focusedChildIndex = -1;

		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) != null
					&& getChildAt(i) instanceof OptionDetailListView) {
				OptionDetailListView detailListView = (OptionDetailListView) getChildAt(i);
				adapter = (OptionDetailAdapter) detailListView.getAdapter();
				if (isInventory) {
					if (adapter != null
							&& adapter.getDetailOptionType() == DetailOptionType.inventory
							&& level == adapter.getDataLevel()) {
						focusedChildIndex = i;
						return adapter;
					}
				} else {
					if (adapter != null
							&& adapter.getDetailOptionType() == DetailOptionType.option
							&& level == adapter.getDataLevel()) {
						focusedChildIndex = i;
						return adapter;
					}
				}
			}
		}

		// When nothing matches, this is the adapter of the last list examined, or null; callers
		// rely on focusedChildIndex being -1 to tell the cases apart.
		return adapter;
	}
}
