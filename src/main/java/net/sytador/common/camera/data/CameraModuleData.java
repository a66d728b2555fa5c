/*
 * Module settings, either parsed by Gson from snake_case keys or built from a CameraIntentData.
 * They hold up to three CallbackData objects, for image, video and link results, plus tab, user,
 * URL and title values. The intent constructor fills only the image callback, so in that case the
 * video and link callbacks, tab list, maximum count and page title stay null.
 */
package net.sytador.common.camera.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.sytador.common.utils.QMathUtils;

public class CameraModuleData
{
    @SerializedName("selected_tab_type")
    private String selectedType;
    @SerializedName("tab_list")
    private List<String> tabList;

    @SerializedName("image_callback")
    private CallbackData imageCallback;
    @SerializedName("video_callback")
    private CallbackData videoCallback;
    @SerializedName("link_callback")
    private CallbackData linkCallback;
    @SerializedName("max_image_select_cnt")
    private String imageMaxCnt;
    @SerializedName("user_type")
    private String userType;
    @SerializedName("post_url")
    private String postUrl;
    @SerializedName("item_url")
    private String itemUrl;
    @SerializedName("page_title")
    private String pageTitle;

    /**
     * The getters on data apply their defaults first, so here selectedType is never empty and both
     * URLs are never null.
     */
    public CameraModuleData(CameraIntentData data)
    {
        this.selectedType = data.getTabType();
        this.userType = data.getUserType();
        this.postUrl = data.getPostUrl();
        this.itemUrl = data.getMyItemUrl();

        this.imageCallback = new CallbackData();
        // The intent's single callback string fills both the function and the callback fields.
        this.imageCallback.setFunction(data.getCallback());
        this.imageCallback.setCallback(data.getCallback());
        this.imageCallback.setFolder(data.getFolder());
        this.imageCallback.setBasePath(data.getBasePath());
        this.imageCallback.setWidth(data.getWidth());
        this.imageCallback.setHeight(data.getHeight());
    }

    public String[] getTabList()
    {
        // A null or empty list gives null rather than an empty array; otherwise a new array
        // holding the list's items.
        return tabList != null && tabList.size() > 0 ? tabList.toArray(new String[tabList.size()]) : null;
    }

    public String getUserType()
    {
        return userType;
    }

    public String getItemUrl()
    {
        return itemUrl;
    }

    public String getPostUrl()
    {
        return postUrl;
    }

    public CallbackData getImageCallbackData()
    {
        return imageCallback;
    }

    public CallbackData getVideoCallbackData()
    {
        return videoCallback;
    }

    public CallbackData getLinkCallbackData()
    {
        return linkCallback;
    }

    /**
     * An empty string is returned only when there is no image callback; with one, its folder may
     * still be null.
     */
    public String getImageForder()
    {
        return imageCallback != null ? imageCallback.getFolder() : "";
    }

    public String getImageBasePath()
    {
        return imageCallback != null ? imageCallback.getBasePath() : "";
    }

    public String getTabType()
    {
        return selectedType;
    }

    /**
     * The count arrives as a string; how a missing or bad value is parsed is up to
     * QMathUtils.parseInt.
     */
    public int getMaxSelectCnt()
    {
        return QMathUtils.parseInt(imageMaxCnt);
    }

    public String getPageTitle()
    {
        return pageTitle;
    }
}
