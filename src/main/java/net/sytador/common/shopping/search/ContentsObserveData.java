/*
 * Pairs a request code with optional load info and parsed data, so one observer callback can tell
 * results apart. The one-argument constructor leaves both info and data null, as used for
 * REQUEST_LOADING_DIALOG.
 */
package net.sytador.common.shopping.search;

import net.sytador.qlibrary.contents.ContentsLoadData;

public class ContentsObserveData {

    private ContentsLoadData contentsLoadData;
    private Object contentsData;

    private int requestCode;

    public ContentsObserveData(int reqcode){
        requestCode = reqcode;
    }

    public ContentsObserveData(int reqCode, ContentsLoadData info, Object data) {
        requestCode = reqCode;
        contentsLoadData = info;
        contentsData = data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public ContentsLoadData getDataInfo() {
        return contentsLoadData;
    }

    public Object getData() {
        return contentsData;
    }

}
