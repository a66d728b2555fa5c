package net.sytador.common.views.option;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import net.sytador.common.R;
import net.sytador.common.jsonentity.OptionViewData;
import net.sytador.common.jsonentity.option.OptionViewDataManager;

/**
 * The item option drawer of a goods page: the {@link SlidingDrawer} holding the {@link OptionView}
 * and, under it while it is open, the cart bar whose button moves to the cart.
 * <p>
 * The page owns the options and the list of selected options; the drawer shows what the page hands
 * over (as JSON, through the screen's script results) and asks the page through the {@link
 * JavascriptExecutor} the screen gives it.
 */
public class OptionDrawer {
    /** Whether the drawer is shown on the page. */
    public boolean isShow = false;
    /** True until the options of the page have been drawn once. */
    public boolean isFirstDrawing = true;

    private final SlidingDrawer mSlidingDrawer;
    private final RelativeLayout mCartLayout;
    private final OptionView mOptionView;
    private final OptionViewDataManager mOptionViewDataManager;
    /**
     * This stays null until setJavascriptExecutor is called. Until then the cart button does
     * nothing.
     */
    private JavascriptExecutor mJavascriptExecutor;

    public OptionDrawer(Context context, SlidingDrawer slidingDrawer, RelativeLayout cartLayout) {
        mSlidingDrawer = slidingDrawer;
        mCartLayout = cartLayout;
        // The drawer's layout must hold a view with id option_view, and it must be an OptionView.
        mOptionView = (OptionView) slidingDrawer.findViewById(R.id.option_view);
        mOptionViewDataManager = new OptionViewDataManager();
        mOptionView.setOptionViewDataManager(mOptionViewDataManager);

        mCartLayout.findViewById(R.id.option_cart_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mJavascriptExecutor != null) {
                    mJavascriptExecutor.appMoveCart();
                }
            }
        });

        // Both stay hidden until setOptionDrawerVisibility(true).
        mSlidingDrawer.setVisibility(View.GONE);
        mCartLayout.setVisibility(View.GONE);
    }

    public void setOnDrawerStateListener(SlidingDrawer.OnDrawerStateListener listener) {
        mSlidingDrawer.setOnDrawerStateListener(listener);
    }

    public void setJavascriptExecutor(JavascriptExecutor javascriptExecutor) {
        mJavascriptExecutor = javascriptExecutor;
        mOptionView.setJavascriptExecutor(javascriptExecutor);
    }

    public OptionViewDataManager getOptionViewDataManager() {
        return mOptionViewDataManager;
    }

    /**
     * Shows the drawer open, or closes and hides it.
     */
    public void setOptionDrawerVisibility(boolean isVisible) {
        isShow = isVisible;
        if (isVisible) {
            mSlidingDrawer.setVisibility(View.VISIBLE);
            // The cart bar is not shown here. openedDrawer shows it.
            mSlidingDrawer.openDrawer();
        } else {
            // The cart bar is hidden here as well. closeDrawer does nothing, and tells no
            // listener, when the drawer is already closed.
            mSlidingDrawer.closeDrawer();
            mSlidingDrawer.setVisibility(View.GONE);
            mCartLayout.setVisibility(View.GONE);
        }
    }

    /** The drawer has opened: the cart bar shows under it. */
    public void openedDrawer() {
        mCartLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The drawer has closed: the cart bar goes.
     *
     * @param isHideKeyboard also hide the keyboard of the text options
     */
    public void closedDrawer(boolean isHideKeyboard) {
        mCartLayout.setVisibility(View.GONE);
        if (isHideKeyboard) {
            mOptionView.hideKeyboard();
        }
    }

    /**
     * Back pressed while the drawer is shown.
     *
     * @return true when the screen should go back (the drawer was already closed)
     */
    public boolean onBackAction() {
        if (mSlidingDrawer.isOpened()) {
            mSlidingDrawer.closeDrawer();
            // The first back press only closes the drawer. It stays shown and isShow is unchanged.
            return false;
        }
        return true;
    }

    /**
     * Draws the options of the page.
     *
     * @param json the page's option data ({@link OptionViewData})
     */
    public void setOptionView(String json) {
        mOptionViewDataManager.setOptionViewData(json);
        OptionViewData data = mOptionViewDataManager.getOptionViewData();

        // The old option views go before the new ones are added. The selection is then drawn from
        // the same data.
        mOptionView.removeAllViews();
        mOptionView.setOptionView(data);
        mOptionView.setSelctedOption(data.getQtyData(), data.getMultiOptionData());
        // This is set only after drawing returns without throwing.
        isFirstDrawing = false;
    }

    /**
     * Shows the selected options the page answered ({"MultiOptionData":{..},"QtyData":{..}}).
     */
    public void setSelectedOptionState(String json) {
        mOptionViewDataManager.setQtySelectedOptionData(json);
        OptionViewData data = mOptionViewDataManager.getOptionViewData();
        // Nothing is redrawn while the manager holds no option data.
        if (data != null) {
            mOptionView.setSelctedOption(data.getQtyData(), data.getMultiOptionData());
        }
    }

    /**
     * Shows a quantity change the page answered ({"Result":"true","Index":0,"Qty":"1","Price":..}).
     */
    public void changeSelectedQty(String json) {
        mOptionViewDataManager.setChangeQtySelectedData(json);
        OptionViewData data = mOptionViewDataManager.getOptionViewData();
        // A quantity answer without multi-option data is ignored.
        if (data != null && data.getMultiOptionData() != null) {
            mOptionView.changeSelectedQty(data.getMultiOptionData().getSelectedOptionList(), data.getQtyData());
        }
    }

    /**
     * The page's answer whether the pending choice may be taken.
     */
    public void checkOptionResult(boolean isChecked) {
        OptionView.OptionCheckListener listener = mOptionView.getOptionCheckListener();
        // With no listener set, the page's answer is dropped.
        if (listener != null) {
            listener.checkResult(isChecked);
        }
    }

    /**
     * Scrolls the drawer.
     *
     * @param position 0 for the top, anything else for the selected option added last
     */
    public void moveScrollToSelectedListView(int position) {
        if (position == 0) {
            mOptionView.moveScrollToTop();
        } else {
            mOptionView.moveScrollToAddItem();
        }
    }

    /**
     * Clears every choice and the payload built from them.
     */
    public void resetView() {
        mOptionView.resetView();
        // The view and the payload are both cleared, so a later add starts from nothing.
        mOptionViewDataManager.resetSendAddMultiOptionData();
    }

    /**
     * Shows the choices of the next inventory level the page answered.
     *
     * @param json the next level ({@link OptionViewData.OptionInitData}); its Level is one more
     *             than the level of the list it fills
     */
    public void setNextInventoryInfo(String json) {
        mOptionViewDataManager.setNextOptionInventoryData(json);
        OptionViewData.OptionInitData next = mOptionViewDataManager.getOptionInventoryData();
        // Level of the choice just made. For example, if the page answers Level 3 for the next
        // level, the list at level 2 is filled.
        int nextLevel = mOptionViewDataManager.getSelectInventoryData().getLevel();
        mOptionView.setNextOneDetailOptionList(nextLevel, next.getLevel() - 1, next.getOptionDatailList());
    }

    /**
     * Chooses by keyword, as the page asks.
     */
    public void setSelectedOption(int level, String selKeyword, boolean isInventory) {
        mOptionView.setSelectedOption(level, selKeyword, isInventory);
    }

    /**
     * The page functions the drawer calls.
     */
    public interface JavascriptExecutor {
        /** Asks for the choices of the next inventory level. */
        void sendSelInventoryData(String inventoryDepth, String quantity, String subNo, String optionClassIndex, String optionItemIndex);

        /** Asks the page to set a selected row's quantity; the page answers with the row. */
        void checkSelectedQty(String maxQty, int minQty);

        /** Asks whether an option choice may be taken. */
        void checkOption(String selNo);

        /** Asks whether an inventory choice is in stock. */
        void checkInventory(String selNo);

        /** Adds the chosen options to the page's list of selected options. */
        void addMultiOption(String opCount, String couponYN, String goodsCode, String chosungName, String selNoN, String selNameN, String selValueN, String invenDepthName1,
                            String invenDepthQty1, String invenDepthQty2, String invenDepthQty3, String selNoT, String selNameT, String selValueT);

        /** Moves to the cart. */
        void appMoveCart();

        /** Removes a selected row. */
        void removeMultiOption(String rowIndex);
    }
}
