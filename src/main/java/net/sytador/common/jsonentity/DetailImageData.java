package net.sytador.common.jsonentity;

import java.util.ArrayList;

/**
 * The additional images of a goods (GetAdditionalImgURL), parsed from the JSON array under "d".
 */
public class DetailImageData extends ArrayList<ImageData> implements Noticeable {

    private static final long serialVersionUID = 1L;

    /**
     * A JSON array has no place for a notice, so this list never carries one.
     */
    @Override
    public boolean isExistNotice() {
        return false;
    }

    @Override
    public SytadorShoppingAppInformation getAppInfo() {
        // Always null, since isExistNotice is always false for this list.
        return null;
    }
}
