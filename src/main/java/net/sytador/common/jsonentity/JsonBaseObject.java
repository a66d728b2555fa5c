package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * Base of the Gson entities that the Open API answers with a JSON object. Any such answer may carry
 * an app notice (maintenance message, forced update, ...) under "AppInfo"; GsonResponseListener
 * shows it before the response reaches its caller.
 */
public class JsonBaseObject {

    /**
     * Null when the response carries no notice.
     */
    @SerializedName("AppInfo")
    private SytadorShoppingAppInformation appInfo;

    /**
     * True when the response came with a notice; callers then skip the payload.
     */
    public boolean isExistNotice() {
        // Any non-null AppInfo counts, even one whose fields are all empty.
        return appInfo != null;
    }

    /**
     * Same signatures as Noticeable, though this class does not declare that interface.
     */
    public SytadorShoppingAppInformation getAppInfo() {
        return appInfo;
    }
}
