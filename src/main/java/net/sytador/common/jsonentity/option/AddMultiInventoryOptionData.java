package net.sytador.common.jsonentity.option;

/**
 * The choice made at one inventory level, kept until the add-to-cart call is built.
 */
public class AddMultiInventoryOptionData {
    /**
     * All fields are set once by the constructor; there are no setters.
     */
    private String seqNo;
    private String selName;
    private String selValue;
    private String setText;
    private String selPrice;

    /**
     * @param seqNo    inventory sequence number of the chosen row
     * @param selName  name of the inventory option
     * @param selValue value of the chosen row
     * @param setText  text of the chosen row
     * @param selPrice price of the chosen row
     */
    public AddMultiInventoryOptionData(String seqNo, String selName, String selValue, String setText, String selPrice) {
        // Nothing is checked or trimmed; nulls are stored as given.
        this.seqNo = seqNo;
        this.selName = selName;
        this.selValue = selValue;
        this.setText = setText;
        this.selPrice = selPrice;
    }

    public String getSeqNo() {
        return seqNo;
    }

    public String getSelName() {
        return selName;
    }

    public String getSelValue() {
        return selValue;
    }

    public String getSetText() {
        return setText;
    }

    public String getSelPrice() {
        return selPrice;
    }
}
