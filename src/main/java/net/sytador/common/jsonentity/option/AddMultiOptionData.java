package net.sytador.common.jsonentity.option;

/**
 * Arguments of one addMultiOption call. The multi-value fields are built piece by piece: each
 * setter appends what it is given, and the caller hands every piece after the first with its
 * leading "$$" divider. Only the text values (setSelValueT) are joined here.
 */
public class AddMultiOptionData {
    /**
     * Only setSelValueT adds this divider; for every other multi-value field the caller supplies
     * it with each piece.
     */
    private static final String DIVIDER = "$$";

    private String qty;
    private String couponNo;
    private String inventorySeqNo;
    private String inventoryInfoName;
    private String inventoryInfoValue;
    private String inventoryInfoText;
    private String inventoryInfoPrice;
    private String selInfoName;
    private String selInfoValue;
    private String selInfoPrice;
    private String selInfoText;
    private String selNoT;
    private String selNameT;
    private String selValueT;

    /**
     * True while no text option is waiting for input, so goods without text options can be sent.
     */
    private boolean textOptionFull = true;

    public String getQty() {
        return qty;
    }

    /**
     * Replaces the quantity; unlike the multi-value fields it is never appended.
     */
    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getCouponNo() {
        return couponNo;
    }

    public String getInventorySeqNo() {
        return inventorySeqNo;
    }

    /**
     * Replaces the value: the sequence number of the last inventory level is the one sent.
     */
    public void setInventorySeqNo(String inventorySeqNo) {
        this.inventorySeqNo = inventorySeqNo;
    }

    public String getInventoryInfoName() {
        return inventoryInfoName;
    }

    /**
     * Appends as given: "a" then "b" gives "ab", while "a" then "$$b" gives "a$$b".
     */
    public void setInventoryInfoName(String piece) {
        inventoryInfoName = append(inventoryInfoName, piece);
    }

    public String getInventoryInfoValue() {
        return inventoryInfoValue;
    }

    public void setInventoryInfoValue(String piece) {
        inventoryInfoValue = append(inventoryInfoValue, piece);
    }

    public String getInventoryInfoText() {
        return inventoryInfoText;
    }

    public void setInventoryInfoText(String piece) {
        inventoryInfoText = append(inventoryInfoText, piece);
    }

    public String getInventoryInfoPrice() {
        return inventoryInfoPrice;
    }

    public void setInventoryInfoPrice(String piece) {
        inventoryInfoPrice = append(inventoryInfoPrice, piece);
    }

    public String getSelInfoName() {
        return selInfoName;
    }

    public void setSelInfoName(String piece) {
        selInfoName = append(selInfoName, piece);
    }

    public String getSelInfoValue() {
        return selInfoValue;
    }

    public void setSelInfoValue(String piece) {
        selInfoValue = append(selInfoValue, piece);
    }

    public String getSelInfoPrice() {
        return selInfoPrice;
    }

    public void setSelInfoPrice(String piece) {
        selInfoPrice = append(selInfoPrice, piece);
    }

    public String getSelInfoText() {
        return selInfoText;
    }

    public void setSelInfoText(String piece) {
        selInfoText = append(selInfoText, piece);
    }

    public String getSelNoT() {
        return selNoT;
    }

    public void setSelNoT(String piece) {
        selNoT = append(selNoT, piece);
    }

    public String getSelNameT() {
        return selNameT;
    }

    public void setSelNameT(String piece) {
        selNameT = append(selNameT, piece);
    }

    public String getSelValueT() {
        return selValueT;
    }

    /**
     * Adds one text input value; values are joined with "$$", e.g. "a" then "b" gives "a$$b".
     */
    public void setSelValueT(String value) {
        // The first value becomes the whole field, so no leading divider ever appears.
        selValueT = selValueT == null ? value : selValueT + DIVIDER + value;
    }

    /**
     * Clears only the text values; the appended fields keep their pieces, and there is no reset
     * for them.
     */
    public void resetSelValueT() {
        selValueT = null;
    }

    public boolean isTextOptionFull() {
        return textOptionFull;
    }

    public void setTextOptionFull(boolean textOptionFull) {
        this.textOptionFull = textOptionFull;
    }

    /**
     * The first piece becomes the value as is, so it must not start with the divider.
     */
    private static String append(String current, String piece) {
        return current == null ? piece : current + piece;
    }
}
