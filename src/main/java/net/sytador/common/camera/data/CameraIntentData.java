/*
 * Gson target for the options that start the camera module; the CameraModuleData constructor reads
 * it. Only the tab type and the two URLs get defaults; the other getters return raw values that
 * may be null.
 */
package net.sytador.common.camera.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class CameraIntentData
{
    @SerializedName("tabType")
    private String tabType;
    @SerializedName("userType")
    private String userType;
    @SerializedName("callback")
    private String callback;
    @SerializedName("folder")
    private String folder;
    @SerializedName("basePath")
    private String basePath;
    @SerializedName("width")
    private String width;
    @SerializedName("height")
    private String height;
    @SerializedName("postUrl")
    private String postUrl;
    @SerializedName("myItemUrl")
    private String myItemUrl;

    public String getTabType()
    {
        // A missing or empty tab type defaults to the camera tab, "C".
        return TextUtils.isEmpty(tabType) ? TabType.TAB_CAMERA : tabType;
    }

    public String getUserType()
    {
        return userType;
    }

    public String getPostUrl()
    {
        // Both URL getters turn null or empty into an empty string, so callers need no null check.
        return TextUtils.isEmpty(postUrl) ? "" : postUrl;
    }

    public String getMyItemUrl()
    {
        return TextUtils.isEmpty(myItemUrl) ? "" : myItemUrl;
    }

    public String getCallback()
    {
        return callback;
    }

    public String getFolder()
    {
        return folder;
    }

    public String getBasePath()
    {
        return basePath;
    }

    public String getWidth()
    {
        return width;
    }

    public String getHeight()
    {
        return height;
    }

    public String[] getTabList()
    {
        // Always returns null; this type carries no tab list.
        return null;
    }
}
