package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Options of the goods shown in the web page, as its script hands them to the option drawer:
 * inventory options (chosen level by level), normal options, text input options, and the current
 * selection with its quantity data.
 */
public class OptionViewData {

    /**
     * Each of the three lists is null when its key is absent, so check it before use.
     */
    @SerializedName("InventoryDataList")
    private ArrayList<OptionInitData> inventoryDataList;

    @SerializedName("OptionDataList")
    private ArrayList<OptionInitData> optionDataList;

    @SerializedName("TextOptionDataList")
    private ArrayList<OptionInitData> textOptionDataList;

    @SerializedName("MultiOptionData")
    private MultiOptionData multiOptionData;

    /**
     * The only top-level field with a setter, so the totals can be swapped without rebuilding the
     * option lists.
     */
    @SerializedName("QtyData")
    private QtyData qtyData;

    public ArrayList<OptionInitData> getInventoryDataList() {
        return inventoryDataList;
    }

    public ArrayList<OptionInitData> getOptionDataList() {
        return optionDataList;
    }

    public ArrayList<OptionInitData> getTextOptionDataList() {
        return textOptionDataList;
    }

    public MultiOptionData getMultiOptionData() {
        return multiOptionData;
    }

    public QtyData getQtyData() {
        return qtyData;
    }

    public void setQtyData(QtyData qtyData) {
        this.qtyData = qtyData;
    }

    /**
     * One option (or one inventory level) with its choices. For inventory options the choices of a
     * level arrive only after the level before it was chosen.
     */
    public static class OptionInitData {

        /**
         * Orders the inventory levels. The choices of a level depend on the levels before it
         * having been chosen.
         */
        @SerializedName("Level")
        private int level;

        @SerializedName("SelNo")
        private String selNo;

        @SerializedName("SelName")
        private String selName;

        @SerializedName("SelClientName")
        private String selClientName;

        /**
         * Null until the page sends the choices, which for an inventory level come only after the
         * level before it is chosen.
         */
        @SerializedName("OptionDetailList")
        private ArrayList<OptionDetailData> optionDatailList;

        public int getLevel() {
            return level;
        }

        public String getSelNo() {
            return selNo;
        }

        public String getSelName() {
            return selName;
        }

        public String getSelClientName() {
            return selClientName;
        }

        public ArrayList<OptionDetailData> getOptionDatailList() {
            return optionDatailList;
        }

        /**
         * Replaces the whole list, so the selected flags of the old rows are lost.
         */
        public void setOptionDatailList(ArrayList<OptionDetailData> optionDatailList) {
            this.optionDatailList = optionDatailList;
        }
    }

    /**
     * One choice of an option. InventoryYn "N" means out of stock; empty or "Y" means in stock.
     */
    public static class OptionDetailData {

        @SerializedName("SelNo")
        private String selNo;

        @SerializedName("SelValue")
        private String selValue;

        @SerializedName("SelText")
        private String selText;

        /**
         * Held as a double, so decimal amounts carry binary rounding. Round before display or
         * comparison.
         */
        @SerializedName("SelPrice")
        private double selPrice;

        @SerializedName("SelClientValue")
        private String selClientValue;

        @SerializedName("SelKeyword")
        private String selKeyword;

        /**
         * Test for "N" rather than "Y", since an empty value also means in stock.
         */
        @SerializedName("InventoryYn")
        private String inventoryYn;

        /**
         * Whether the row is checked in the drawer; not part of the JSON.
         */
        private transient boolean selected;

        public String getSelNo() {
            return selNo;
        }

        public String getSelValue() {
            return selValue;
        }

        public String getSelText() {
            return selText;
        }

        public double getSelPrice() {
            return selPrice;
        }

        public String getSelClientValue() {
            return selClientValue;
        }

        public String getSelKeyword() {
            return selKeyword;
        }

        public String getInventoryYn() {
            return inventoryYn;
        }

        /**
         * False after every parse, because the flag is transient and never read from JSON.
         */
        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * The options put in the cart list so far.
     */
    public static class MultiOptionData {

        /**
         * Count arrives as text. Read it through getSelectedOptionCnt to get a number.
         */
        @SerializedName("SelectedOptionCnt")
        private String selectedOptionCnt;

        @SerializedName("SelectedOptionText")
        private String selectedOptionText;

        @SerializedName("SelectedOptionList")
        private ArrayList<SelectedOptionData> selectedOptionList;

        /**
         * Null or empty gives 0; non-numeric text throws NumberFormatException.
         */
        public int getSelectedOptionCnt() {
            // The text is not trimmed, so surrounding spaces also throw.
            return selectedOptionCnt != null && selectedOptionCnt.length() > 0 ? Integer.parseInt(selectedOptionCnt) : 0;
        }

        /**
         * Takes the raw text, so the stored value round-trips unchanged.
         */
        public void setSelectedOptionCnt(String selectedOptionCnt) {
            this.selectedOptionCnt = selectedOptionCnt;
        }

        public String getSelectedOptionText() {
            return selectedOptionText;
        }

        public void setSelectedOptionText(String selectedOptionText) {
            this.selectedOptionText = selectedOptionText;
        }

        public ArrayList<SelectedOptionData> getSelectedOptionList() {
            return selectedOptionList;
        }

        public void setSelectedOptionList(ArrayList<SelectedOptionData> selectedOptionList) {
            this.selectedOptionList = selectedOptionList;
        }
    }

    /**
     * One selected option row; its index ties it to quantity changes.
     */
    public static class SelectedOptionData {

        /**
         * The key of the row. Match a quantity answer's Index against this value, not the list
         * position.
         */
        @SerializedName("Index")
        private int index;

        @SerializedName("OptionText")
        private String optionText;

        @SerializedName("Qty")
        private String qty;

        /**
         * Qty and price are page-formatted text such as "1,500". Remove the separator before
         * parsing.
         */
        @SerializedName("Price")
        private String price;

        public int getIndex() {
            return index;
        }

        /**
         * The chosen values of the row as the page words them, e.g. "Red / L".
         */
        public String getOptionText() {
            return optionText;
        }

        public String getQty() {
            return qty;
        }

        public String getPrice() {
            return price;
        }

        /**
         * The qty and price setters let a quantity answer update this row in place.
         */
        public void setQty(String qty) {
            this.qty = qty;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }

    /**
     * Totals of the selection, shown under the selected rows.
     */
    public static class QtyData {

        /**
         * Totals stay formatted as the page sends them and are not parsed here.
         */
        @SerializedName("TotalQty")
        private String totalQty;

        @SerializedName("TotalPrice")
        private String totalPrice;

        public String getTotalQty() {
            return totalQty;
        }

        public String getTotalPrice() {
            return totalPrice;
        }
    }

    /**
     * Answer to a quantity change, e.g. {"Result":"true","Index":0,"Qty":"1","Price":"1,500"}.
     */
    public static class ChangeSelectedQty {

        /**
         * Text such as "true", not a JSON boolean, so it is kept as a String.
         */
        @SerializedName("Result")
        private String result;

        @SerializedName("Index")
        private int index;

        @SerializedName("Qty")
        private String qty;

        @SerializedName("Price")
        private String price;

        public String getResult() {
            return result;
        }

        public int getIndex() {
            return index;
        }

        public String getQty() {
            return qty;
        }

        public String getPrice() {
            return price;
        }
    }
}
