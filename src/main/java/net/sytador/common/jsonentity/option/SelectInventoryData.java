/*
 * Holds the current inventory step (1-based, as OptionViewDataManager sets it) and the chosen
 * value for each of up to four levels; the manager recreates it on every reset.
 */
package net.sytador.common.jsonentity.option;

public class SelectInventoryData {
    private int level;
    private String selValue1;
    private String selValue2;
    private String selValue3;
    private String selValue4;

    public int getLevel() {
        return level;
    }

    public String getSelValue1() {
        return selValue1;
    }

    public String getSelValue2() {
        return selValue2;
    }

    public String getSelValue3() {
        return selValue3;
    }

    public String getSelValue4() {
        return selValue4;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSelValue1(String value) {
        selValue1 = value;
    }

    public void setSelValue2(String value) {
        selValue2 = value;
    }

    public void setSelValue3(String value) {
        selValue3 = value;
    }

    public void setSelValue4(String value) {
        selValue4 = value;
    }

    /**
     * Maps a 1-based level to its value, from 1 giving selValue1 up to 4 giving selValue4; any
     * other level, including 0, returns null.
     */
    public String getSelValue(int level) {
        String selValue = null;
        switch(level) {
            case 1:
                selValue = selValue1;
                break;
            case 2:
                selValue = selValue2;
                break;
            case 3:
                selValue = selValue3;
                break;
            case 4:
                selValue = selValue4;
                break;
        }
        return selValue;
    }

}
