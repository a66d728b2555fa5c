package net.sytador.common.jsonentity.option;

/**
 * The choice made for one normal (non-inventory) option.
 */
public class AddMultiOptionNormalData {
    /**
     * Set once by the constructor; there are no setters.
     */
    private String selName;
    private String selNo;
    private String selPrice;
    private String setClientValue;

    /**
     * @param selName        name of the option
     * @param selNo          number of the chosen row
     * @param selPrice       price of the chosen row
     * @param setClientValue displayed value of the chosen row
     */
    public AddMultiOptionNormalData(String selName, String selNo, String selPrice, String setClientValue) {
        // Values are kept as given, nulls included; the price stays a string as it is in the
        // option rows.
        this.selName = selName;
        this.selNo = selNo;
        this.selPrice = selPrice;
        this.setClientValue = setClientValue;
    }

    public String getSelName() {
        return selName;
    }

    public String getSelNo() {
        return selNo;
    }

    public String getSelPrice() {
        return selPrice;
    }

    public String getSetClientValue() {
        return setClientValue;
    }
}
