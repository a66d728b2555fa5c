/*
 * Keeps the product option state of one page, made of Gson-parsed option data plus the buyer's
 * picks, and turns it into calls on an OptionDrawer.JavascriptExecutor. setOptionViewData must run
 * first, since most methods read mOptionViewData and it sizes the slot array for normal options.
 * Inventory picks are kept per level in a list, normal picks per position in that array, and text
 * inputs in mAddMultiOptionData. sendAddMultiOptionData sends them only once every kind is
 * complete, then resets the picks while keeping the quantity. sendSelectInventoryData separately
 * reports the current inventory step and its chosen values.
 */
package net.sytador.common.jsonentity.option;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;

import net.sytador.common.jsonentity.OptionViewData;
import net.sytador.common.jsonentity.OptionViewData.OptionDetailData;
import net.sytador.common.jsonentity.OptionViewData.OptionInitData;
import net.sytador.common.views.option.OptionDrawer;
import net.sytador.qlibrary.Log.QLog;

public class OptionViewDataManager {
    /**
     * Separator placed before every piece after the first, and after each non-empty normal- or
     * text-option argument sent to the page.
     */
    private static final String DIVIDER = "$$";

    private String mCurrentPageGoodsCode;
    private OptionViewData mOptionViewData;
    /**
     * Last parsed next-level inventory data from setNextOptionInventoryData.
     */
    private OptionInitData mOptionInventoryData;
    /**
     * Current inventory step and chosen values; setAddMultiOptionData() recreates it, so every
     * reset clears it.
     */
    private SelectInventoryData mSelectInventoryData;

    private AddMultiOptionData mAddMultiOptionData; //단품 옵션 재고 담기 데이터
    /**
     * One slot per normal option, in option-list order; a null slot means that option is not
     * chosen yet, and a null array means there are no normal options.
     */
    private AddMultiOptionNormalData[] mNormalData;
    /**
     * Inventory picks indexed by level, so entry 0 is level 0; a change at one level drops all
     * deeper entries.
     */
    private ArrayList<AddMultiInventoryOptionData> mInventoryData; //재고 옵션 데이터


    /**
     * Starts with empty picks; mOptionViewData and mNormalData stay null until setOptionViewData
     * runs.
     */
    public OptionViewDataManager() {
        setAddMultiOptionData();
        mInventoryData = new ArrayList<>();
    }

    public String getCurrentPageGoodsCode() {
        return mCurrentPageGoodsCode;
    }

    public void setCurrentPageGoodsCode(String currentPageGoodsCode) {
        this.mCurrentPageGoodsCode = currentPageGoodsCode;
    }

    public OptionViewData getOptionViewData() {
        return mOptionViewData;
    }

    /**
     * Parses the page's option JSON and replaces earlier data; the normal-option slots start all
     * null.
     */
    public void setOptionViewData(String jsonData) {
        Gson gson = new Gson();
        mOptionViewData = gson.fromJson(jsonData, OptionViewData.class);

        // mNormalData becomes null when the list is empty or null, and a null array is treated
        // as "no normal options to fill".
        if (mOptionViewData.getOptionDataList() != null && mOptionViewData.getOptionDataList().size() > 0) {
            mNormalData = new AddMultiOptionNormalData[mOptionViewData.getOptionDataList().size()];
        } else {
            mNormalData = null;
        }
    }

    /**
     * Merges a JSON update of the multi-option selection into the held data: the count (stored
     * back as a string), the summary text and the selected list are copied, and the quantity data
     * is replaced whole. Nothing changes if no data was loaded yet or the update has no
     * MultiOptionData.
     */
    public void setQtySelectedOptionData(String optionData) {
        //{"MultiOptionData":{..},"QtyData":{..}}
        Gson gson = new Gson();
        OptionViewData multiData = gson.fromJson(optionData, OptionViewData.class);

        OptionViewData.MultiOptionData changeMultiOption = multiData.getMultiOptionData();
        if (mOptionViewData == null || changeMultiOption == null) {
            return;
        }

        OptionViewData.MultiOptionData optionViewDataMultiOption = mOptionViewData.getMultiOptionData();
        optionViewDataMultiOption.setSelectedOptionCnt(Integer.toString(changeMultiOption.getSelectedOptionCnt()));
        optionViewDataMultiOption.setSelectedOptionText(changeMultiOption.getSelectedOptionText());
        optionViewDataMultiOption.setSelectedOptionList(changeMultiOption.getSelectedOptionList());
        mOptionViewData.setQtyData(multiData.getQtyData());
    }

    /**
     * When Result is "true", every selected entry whose index equals Index gets the new Qty and
     * Price, so with the sample shown entry 0 gets quantity "1". Any other Result leaves the list
     * as it is.
     */
    public void setChangeQtySelectedData(String qtyData) {
        //{"Result":"true","Index":0,"Qty":"1","Price":"￦1,500"}
        Gson gson = new Gson();
        OptionViewData.ChangeSelectedQty changeQtyData;
        changeQtyData = gson.fromJson(qtyData, OptionViewData.ChangeSelectedQty.class);

        if (changeQtyData != null && "true".equals(changeQtyData.getResult()) && mOptionViewData.getMultiOptionData() != null
                && mOptionViewData.getMultiOptionData().getSelectedOptionList() != null) {
            for (OptionViewData.SelectedOptionData selOption : mOptionViewData.getMultiOptionData().getSelectedOptionList()) {
                if (selOption.getIndex() == changeQtyData.getIndex()) {
                    selOption.setPrice(changeQtyData.getPrice());
                    selOption.setQty(changeQtyData.getQty());
                }
            }
        }
    }

    /**
     * Requires a non-empty inventory list; returns the level of its last entry.
     */
    public int getLastLevel() {
        int level = mOptionViewData.getInventoryDataList().get(mOptionViewData.getInventoryDataList().size() - 1).getLevel();
        return level;
    }

    public OptionInitData getOptionInventoryData() {
        return mOptionInventoryData;
    }

    /**
     * Parses the data for the next inventory level and puts its detail list on the loaded entry
     * one level up, so parsed level 2 fills the entry with level 1. Only the first matching entry
     * changes; with no match only mOptionInventoryData is updated.
     */
    public void setNextOptionInventoryData(String nextInventoryData) {
        Gson gson = new Gson();
        mOptionInventoryData = gson.fromJson(nextInventoryData, OptionInitData.class);

        for (OptionInitData optionViewData : getOptionViewData().getInventoryDataList()) {
            if (optionViewData.getLevel() == mOptionInventoryData.getLevel() - 1) {
                optionViewData.setOptionDatailList(mOptionInventoryData.getOptionDatailList());
                break;
            }
        }
    }

    public SelectInventoryData getSelectInventoryData() {
        return mSelectInventoryData;
    }

    /**
     * Records an inventory choice at a 0-based level and reports it. The stored level is one
     * higher, the 1-based form that SelectInventoryData.getSelValue reads.
     */
    public void sendSelectInventoryData(int level, String selid, OptionDrawer.JavascriptExecutor jsExecutor) {
        mSelectInventoryData.setLevel(level + 1);
        // fall through on purpose: values of deeper levels are cleared
        switch (level) {
            // Example: level 1 with "A" keeps selValue1, sets selValue2 to "A", nulls selValue3
            // and selValue4, and stores level 2. A level outside 0 to 3 changes only the stored
            // level.
            case 0:
                mSelectInventoryData.setSelValue1(selid);
                selid = null;
            case 1:
                mSelectInventoryData.setSelValue2(selid);
                selid = null;
            case 2:
                mSelectInventoryData.setSelValue3(selid);
                selid = null;
            case 3:
                mSelectInventoryData.setSelValue4(selid);
        }

        // With no executor the state is still updated, just not sent.
        if (jsExecutor != null)
            jsExecutor.sendSelInventoryData(Integer.toString(mSelectInventoryData.getLevel()),
                    mSelectInventoryData.getSelValue1(), mSelectInventoryData.getSelValue2(),
                    mSelectInventoryData.getSelValue3(), mSelectInventoryData.getSelValue4());
    }

    public AddMultiOptionData getAddMultiOptionData() {
        return mAddMultiOptionData;
    }

    /**
     * Starts a fresh send record and inventory step; only the quantity carries over from the
     * previous record, and it is null on the first call.
     */
    public void setAddMultiOptionData() {
        mSelectInventoryData = new SelectInventoryData();

        String qtyString = null;
        if (mAddMultiOptionData != null)
            qtyString = mAddMultiOptionData.getQty();

        mAddMultiOptionData = new AddMultiOptionData();
        mAddMultiOptionData.setQty(qtyString);
    }

    /**
     * Returns false with no state changed when the completeness check below fails. Otherwise it
     * builds the fields, calls addMultiOption with each argument as a quoted JavaScript literal,
     * resets the record and returns true. jsExecutor must be non-null here, unlike in
     * sendSelectInventoryData.
     */
    public boolean sendAddMultiOptionData(OptionDrawer.JavascriptExecutor jsExecutor) {
        boolean result = false;

        // 재고 옵션, 단품 옵션, 문자(텍스트) 입력 옵션이 모두 채워진 경우에만 전송
        if (mOptionViewData.getInventoryDataList().size() <= mInventoryData.size()
                && isFullNormalOption() && mAddMultiOptionData.isTextOptionFull()) {
            result = true;
        } else {
            return result;
        }

        AddMultiInventoryOptionData generalInventorydata;
        AddMultiOptionNormalData generalNormaldata;
        String tempInventoryInfoPrice = "";
        int i;
        // Each setter gets its piece with DIVIDER in front for every position after 0.
        for (i = 0; i < mInventoryData.size(); i++) {
            generalInventorydata = mInventoryData.get(i);
            mAddMultiOptionData.setInventorySeqNo(generalInventorydata.getSeqNo());
            mAddMultiOptionData.setInventoryInfoName(addDollarString(i, generalInventorydata.getSelName()));
            mAddMultiOptionData.setInventoryInfoValue(addDollarString(i, generalInventorydata.getSelValue()));
            mAddMultiOptionData.setInventoryInfoText(addDollarString(i, generalInventorydata.getSetText()));
            // Only the last level carries a price, and earlier levels add empty pieces. With three
            // levels the loop keeps "" and then "$$", and the last step sets "$$" + "$$" + price,
            // giving "$$$$" followed by that price.
            if (i < mInventoryData.size() - 1)
                tempInventoryInfoPrice += addDollarString(i, "");
            else
                mAddMultiOptionData.setInventoryInfoPrice(tempInventoryInfoPrice + addDollarString(i, generalInventorydata.getSelPrice()));
        }

        // Skipped when the page has no normal options; otherwise every slot is non-null, as the
        // check above required.
        if (mNormalData != null) {
            for (i = 0; i < mNormalData.length; i++) {
                generalNormaldata = mNormalData[i];
                mAddMultiOptionData.setSelInfoName(addDollarString(i, generalNormaldata.getSelName()));
                mAddMultiOptionData.setSelInfoValue(addDollarString(i, generalNormaldata.getSelNo()));
                mAddMultiOptionData.setSelInfoPrice(addDollarString(i, generalNormaldata.getSelPrice()));
                mAddMultiOptionData.setSelInfoText(addDollarString(i, generalNormaldata.getSetClientValue()));
            }
        }

        OptionInitData textOptionData;
        // Only the numbers and names of text options are set here; their values came in through
        // setAddMultiTextOptionData.
        for (i = 0; i < mOptionViewData.getTextOptionDataList().size(); i++) {
            textOptionData = mOptionViewData.getTextOptionDataList().get(i);
            mAddMultiOptionData.setSelNoT(addDollarString(i, textOptionData.getSelNo()));
            mAddMultiOptionData.setSelNameT(addDollarString(i, textOptionData.getSelName()));
        }

        // Logs the same arguments that are sent below; keep both lists in step when changing one.
        QLog.d("OptionView",
                String.format("AddMultiOption(%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s)",
                        mAddMultiOptionData.getQty(),
                        getParamString(mAddMultiOptionData.getCouponNo()),
                        getParamString(mAddMultiOptionData.getInventorySeqNo()),
                        getParamString(mAddMultiOptionData.getInventoryInfoName()),
                        getParamString(mAddMultiOptionData.getInventoryInfoValue()),
                        getParamString(mAddMultiOptionData.getInventoryInfoText()),
                        getParamString(mAddMultiOptionData.getInventoryInfoPrice()),
                        getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelInfoName()) ? mAddMultiOptionData.getSelInfoName() + DIVIDER : ""),
                        getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelInfoName()) ? mAddMultiOptionData.getSelInfoValue() + DIVIDER : ""),
                        getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelInfoPrice()) ? mAddMultiOptionData.getSelInfoPrice() + DIVIDER : ""),
                        getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelInfoText()) ? mAddMultiOptionData.getSelInfoText() + DIVIDER : ""),
                        getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelNoT()) ? mAddMultiOptionData.getSelNoT() + DIVIDER : ""),
                        getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelNameT()) ? mAddMultiOptionData.getSelNameT() + DIVIDER : ""),
                        getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelValueT()) ? mAddMultiOptionData.getSelValueT() + DIVIDER : "")));

        // Inventory fields go as they are, while normal- and text-option fields get a trailing
        // DIVIDER when non-empty and become '' otherwise.
        jsExecutor.addMultiOption(mAddMultiOptionData.getQty(),
                getParamString(mAddMultiOptionData.getCouponNo()),
                getParamString(mAddMultiOptionData.getInventorySeqNo()),
                getParamString(mAddMultiOptionData.getInventoryInfoName()),
                getParamString(mAddMultiOptionData.getInventoryInfoValue()),
                getParamString(mAddMultiOptionData.getInventoryInfoText()),
                getParamString(mAddMultiOptionData.getInventoryInfoPrice()),
                getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelInfoName()) ? mAddMultiOptionData.getSelInfoName() + DIVIDER : ""),
                getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelInfoName()) ? mAddMultiOptionData.getSelInfoValue() + DIVIDER : ""),
                getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelInfoPrice()) ? mAddMultiOptionData.getSelInfoPrice() + DIVIDER : ""),
                getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelInfoText()) ? mAddMultiOptionData.getSelInfoText() + DIVIDER : ""),
                getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelNoT()) ? mAddMultiOptionData.getSelNoT() + DIVIDER : ""),
                getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelNameT()) ? mAddMultiOptionData.getSelNameT() + DIVIDER : ""),
                getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelValueT()) ? mAddMultiOptionData.getSelValueT() + DIVIDER : ""));

        // Clears the sent record but keeps the quantity; mInventoryData and mNormalData are left
        // as they are.
        setAddMultiOptionData();

        return result;
    }

    /**
     * True when there are no normal options or every slot holds a pick; the first null slot gives
     * false.
     */
    private boolean isFullNormalOption() {
        boolean result = false;

        if (mNormalData == null) {
            return true;
        }

        for (AddMultiOptionNormalData multiNormalData : mNormalData) {
            if (multiNormalData == null)
                return result;
        }

        return true;
    }

    /**
     * Drops all picks but keeps the quantity. Normal slots are reallocated empty only when the
     * loaded data has normal options; otherwise mNormalData keeps its value, which is null after
     * setOptionViewData loads an empty list.
     */
    public void resetSendAddMultiOptionData() {
        setAddMultiOptionData();

        mInventoryData = new ArrayList<>();
        if (mOptionViewData != null && mOptionViewData.getOptionDataList() != null && mOptionViewData.getOptionDataList().size() > 0) {
            mNormalData = new AddMultiOptionNormalData[mOptionViewData.getOptionDataList().size()];
        }
    }

    /**
     * Position 0 gets the bare value and later positions get DIVIDER in front, e.g. "red" at index
     * 0 stays "red" and "L" at index 1 becomes "$$L".
     */
    private String addDollarString(int count, String param) {
        return count > 0 ? DIVIDER + param : param;
    }

    /**
     * Null or empty input becomes the literal ''; anything else is escaped and wrapped in single
     * quotes, so it's becomes 'it\'s'.
     */
    private String getParamString(String paramString) {
        if (!TextUtils.isEmpty(paramString)) {
            paramString = String.format("'%s'", escapeJsString(paramString));
        } else {
            paramString = "''";
        }
        return paramString;
    }

    /**
     * Escapes a value for a single- or double-quoted JavaScript string literal. It works one
     * character at a time, so backslashes written by these escapes are never processed again.
     */
    private String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '<':
                case '>':
                case '&':
                case '\u2028':
                case '\u2029':
                    sb.append(String.format("\\u%04x", (int) c));
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Stores the inventory pick for a 0-based level. If that level already has a pick, the pick is
     * replaced and every deeper pick is dropped; otherwise the pick is appended, so levels must be
     * filled in order. Example: with three picks, level 1 replaces entry 1 and removes entry 2.
     * The price is kept as Double.toString text, so 1500 becomes "1500.0".
     */
    public void setAddMultiInventoryData(int level, String selId, OptionDetailData optionDetailData) {
        if (mInventoryData.size() >= level + 1) {
            AddMultiInventoryOptionData saveInventorydata = new AddMultiInventoryOptionData(optionDetailData.getSelNo(), selId, optionDetailData.getSelValue(),
                    optionDetailData.getSelText(), Double.toString(optionDetailData.getSelPrice()));
            mInventoryData.set(level, saveInventorydata);
            removeAddMultiInventoryData(level + 1);
        } else {
            mInventoryData.add(new AddMultiInventoryOptionData(optionDetailData.getSelNo(), selId, optionDetailData.getSelValue(),
                    optionDetailData.getSelText(), Double.toString(optionDetailData.getSelPrice())));
        }
    }

    /**
     * Fills the normal-option slot at that position. It needs setOptionViewData to have loaded a
     * non-empty option list and a position inside it.
     */
    public void setAddMultiOptionData(int level, String selId, OptionDetailData optionDetailData) {
        mNormalData[level] = new AddMultiOptionNormalData(selId, optionDetailData.getSelNo(),
                Double.toString(optionDetailData.getSelPrice()), optionDetailData.getSelClientValue());
    }

    /**
     * Removes entries from level to the end, going from the back so indexes don't shift; a level
     * at or past the size removes nothing.
     */
    public void removeAddMultiInventoryData(int level) {
        for (int i = mInventoryData.size() - 1; i >= level; i--)
            mInventoryData.remove(i);
    }

    /**
     * Empties one normal slot, so sendAddMultiOptionData refuses to send until the slot is filled
     * again.
     */
    public void removeAddMultiOptionData(int level) {
        mNormalData[level] = null;
    }

    /**
     * Rebuilds the text values from the inputs in order. An empty or null entry marks the text
     * options incomplete and stops the loop, keeping only the values before it; an empty list
     * counts as complete.
     */
    public void setAddMultiTextOptionData(ArrayList<String> textViewValueList) {
        mAddMultiOptionData.setTextOptionFull(true);
        mAddMultiOptionData.resetSelValueT();

        for (String textValue : textViewValueList) {
            if (TextUtils.isEmpty(textValue)) {
                mAddMultiOptionData.setTextOptionFull(false);
                break;
            }
            mAddMultiOptionData.setSelValueT(textValue);
        }
    }
}
