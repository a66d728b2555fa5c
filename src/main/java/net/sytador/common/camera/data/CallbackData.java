/*
 * Holds one callback description that Gson parses from keys such as "callback", "folder" and
 * "extParams", or that the setters fill. Sizes and dimensions stay as strings. getFileSize
 * converts the file size to a long through QMathUtils, and getExtPrams turns the extra-parameter
 * map into a list of ParamData pairs. The video-encoded flag has no annotation, so Gson maps it
 * under its field name.
 */
package net.sytador.common.camera.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

import net.sytador.common.utils.QMathUtils;

public class CallbackData
{
    /**
     * fileSize and videoSize are only filled by Gson; no setter exists for either.
     */
    @SerializedName("fileSize")
    private String fileSize;
    @SerializedName("videoSize")
    private String videoSize;
    @SerializedName("function")
    private String function;
    @SerializedName("folder")
    private String folder;
    @SerializedName("basePath")
    private String basePath;
    @SerializedName("callback")
    private String callback;
    @SerializedName("width")
    private String width;
    @SerializedName("height")
    private String height;
    @SerializedName("extParams")
    private Map<String, String> extParams;

    private boolean isVideoEncoded = false;

    public void setFunction(String function)
    {
        this.function = function;
    }

    public void setCallback(String callback)
    {
        this.callback = callback;
    }

    public void setFolder(String folder)
    {
        this.folder = folder;
    }

    public void setBasePath(String basePath)
    {
        this.basePath = basePath;
    }

    public void setWidth(String width)
    {
        this.width = width;
    }

    public void setHeight(String height)
    {
        this.height = height;
    }

    public String getFunction()
    {
        return function;
    }

    public String getFolder()
    {
        return folder;
    }

    public String getBasePath()
    {
        return basePath;
    }

    public String getCallback()
    {
        return callback;
    }

    public String getWidth()
    {
        return width;
    }

    public String getHeight()
    {
        return height;
    }

    public String getVideoSize()
    {
        return videoSize;
    }

    public void setVideoEncoded(boolean videoEncoded) {
        isVideoEncoded = videoEncoded;
    }

    public boolean isVideoEncoded() {
        return isVideoEncoded;
    }

    /**
     * How an empty or non-numeric string is parsed is up to QMathUtils.parseLong.
     */
    public long getFileSize()
    {
        return QMathUtils.parseLong(fileSize);
    }

    /**
     * Never returns null: an absent map gives an empty list, and each entry becomes one ParamData
     * with the same key and value.
     */
    public ArrayList<ParamData> getExtPrams()
    {
        ArrayList<ParamData> list = new ArrayList<ParamData>();

        if (extParams != null)
        {
            for (Map.Entry<String, String> entry : extParams.entrySet())
            {
                String key = entry.getKey();
                String value = entry.getValue();

                list.add(new ParamData(key, value));
            }
        }

        return list;
    }
}
