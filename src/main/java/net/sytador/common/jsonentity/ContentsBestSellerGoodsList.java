package net.sytador.common.jsonentity;

import java.util.ArrayList;

/**
 * Best seller goods, read from the contents files (Contents_&lt;group&gt;.json and its "_bv" best
 * value file) or from the Open API, both as a top-level JSON array.
 */
public class ContentsBestSellerGoodsList extends ArrayList<SytadorSearchAPIResult> implements Noticeable {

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
        // Always null, matching isExistNotice. Check isExistNotice before reading this.
        return null;
    }
}
