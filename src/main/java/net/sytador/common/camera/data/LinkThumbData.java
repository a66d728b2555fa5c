/*
 * Holds a link's preview data (image URL, title, target URL and domain), filled through setters.
 * The two is* checks report whether the image URL or the title is non-empty, and three getters
 * turn null into an empty string.
 */
package net.sytador.common.camera.data;

import android.text.TextUtils;

/**
 * Link정보를 가지고 있는 POJO
 */
public class LinkThumbData
{
    private String mThumbImageUrl;
    private String mThumbTitle;
    private String mThumbUrl;
    private String mThumbDomain;


    public LinkThumbData()
    {

    }

    /**
     * Both presence checks treat null and empty the same, as absent.
     */
    public boolean isThumbImageUrl()
    {
        return(!TextUtils.isEmpty(mThumbImageUrl));
    }

    public boolean isThumbTitle()
    {
        return(!TextUtils.isEmpty(mThumbTitle));
    }

    public void setThumbImageUrl(String url)
    {
        mThumbImageUrl = url;
    }

    public void setThumbTitle(String title)
    {
        mThumbTitle = title;
    }

    public void setThumbUrl(String url)
    {
        mThumbUrl = url;
    }

    public void setThumbDomain(String domain)
    {
        mThumbDomain = domain;
    }

    /**
     * Unlike the other getters, the domain is returned as stored and may be null.
     */
    public String getThumbDomain()
    {
        return mThumbDomain;
    }

    public String getThumbImageUrl()
    {
        return(!TextUtils.isEmpty(mThumbImageUrl) ? mThumbImageUrl : "");
    }

    public String getThumbTitle()
    {
        return(!TextUtils.isEmpty(mThumbTitle) ? mThumbTitle : "");
    }

    public String getThumbUrl()
    {
        return(!TextUtils.isEmpty(mThumbUrl) ? mThumbUrl : "");
    }
}
