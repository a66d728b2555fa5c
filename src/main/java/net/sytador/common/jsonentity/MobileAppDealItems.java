package net.sytador.common.jsonentity;

import java.util.ArrayList;

/**
 * A page of deal items. Gson parses a top-level JSON array straight into it.
 */
public class MobileAppDealItems extends ArrayList<MobileAppDealItem> implements Noticeable {

    private static final long serialVersionUID = 1L;

    /**
     * A JSON array has no place for a notice, so a list response never carries one.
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
