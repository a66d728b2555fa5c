/*
 * Gson binding for the app install or update response. It carries the app version, a notice
 * message, type and URL, floating event info, a gender value, two intro image fields and a cache
 * reset flag.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.shopping.main.floatingevent.FloatingEventInfoData;

/**
 * 앱 설치/업데이트 반환 데이터
 */
public class SytadorShoppingAppInformation extends JsonBaseObject {

    @SerializedName("AppVersion")
    private String version;

    @SerializedName("NoticeMessage")
    private String noticeMessage;

    @SerializedName("NoticeType")
    private String noticeType;

    @SerializedName("NoticeUrl")
    private String noticeUrl;

    @SerializedName("EventInfo")
    private FloatingEventInfoData eventInfo;

    @SerializedName("Gender")
    private String gender;

    @SerializedName("IntroImage1")
    private String introImgae1;

    @SerializedName("IntroImage2")
    private String introImgae2;

    @SerializedName("IsResetCache")
    private String isResetCache;

    public boolean isResetCache() {
        // The comparison is made on the lower-cased text, so "true", "TRUE" and "True" all give
        // true; null, empty or any other text gives false.
        return !TextUtils.isEmpty(isResetCache) && isResetCache.toLowerCase().equals("true");
    }

    /**
     * The notice getters drop the Notice prefix: they are getMessage, getType and getUrl.
     */
    public String getMessage() {
        return noticeMessage;
    }

    public String getType() {
        return noticeType;
    }

    public String getUrl() {
        return noticeUrl;
    }

    public String getVersion() {
        return version;
    }

    public FloatingEventInfoData getEventInfo() {
        return eventInfo;
    }

    public String getGender() {
        return gender;
    }

}
