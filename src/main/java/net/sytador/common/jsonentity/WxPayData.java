/*
 * Carries WeChat payment parameters parsed from JSON and copies them into the WeChat Open SDK's
 * PayReq; the callback name stays outside that request.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class WxPayData {
    @SerializedName("appId")
    private String appId;
    @SerializedName("partnerId")
    private String partnerId;
    @SerializedName("prepayId")
    private String prepayId;
    /**
     * "package" is a Java keyword, so the key maps to packageValue.
     */
    @SerializedName("package")
    private String packageValue;
    @SerializedName("nonceStr")
    private String nonceStr;
    @SerializedName("timeStamp")
    private String timeStamp;
    @SerializedName("sign")
    private String sign;

    @SerializedName("callbackFunction")
    private String callback;

    /**
     * Builds a new PayReq on each call, copying the seven fields as they are; nothing is checked,
     * so missing fields stay null.
     */
    public PayReq getPayReq() {
        PayReq payReq = new PayReq();

        payReq.appId = appId;
        payReq.partnerId = partnerId;
        payReq.prepayId = prepayId;
        payReq.packageValue = packageValue;
        payReq.nonceStr = nonceStr;
        payReq.timeStamp = timeStamp;
        payReq.sign = sign;

        return payReq;
    }

    public String getCallback() {
        return callback;
    }

    public String getAppId() {
        return appId;
    }
}
