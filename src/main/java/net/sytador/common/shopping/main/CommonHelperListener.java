/*
 * Contract for checking a tab's request timing, and for loading category contents with a
 * completion callback.
 */
package net.sytador.common.shopping.main;

public interface CommonHelperListener {
    boolean checkHourTimeRequest(String tabName);

    void loadCTGContents(OnCTGContentsComplete completeFunc);

    interface OnCTGContentsComplete {
        void onCompleteLoadContents();
    }
}
