/*
 * Builds the JSON-serializable outcome of an authentication call from the framework's
 * AuthenticateResult and a numeric result code. Success is decided from the returned token, and
 * the message text comes from the result code.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.samsung.android.authfw.pass.common.ErrorCode;
import com.samsung.android.authfw.pass.common.args.AuthenticateResult;

public class PassResultData {
    @SerializedName("succYn")
    private String succYn;
    @SerializedName("resultMsg")
    private String resultMsg;

    @SerializedName("svcAuthType")
    private String svcAuthType;
    @SerializedName("svcAuthToken")
    private String svcAuthToken;
    @SerializedName("svcUserId")
    private String svcUserId;
    @SerializedName("svcEventId")
    private String svcEventId;
    @SerializedName("accountKeyCert")
    private String accountKeyCert;
    @SerializedName("deviceRootKeyCert")
    private String deviceRootKeyCert;
    @SerializedName("bindAssertion")
    private String bindAssertion;
    @SerializedName("additionalData")
    private String additionalData; // 서버로 부터 받은 추가 데이터


    public PassResultData(AuthenticateResult resultObj, int resultCode) {
        // When the result object is null, the only fields set are succYn ("N") and resultMsg. All
        // token, id and certificate fields stay null.
        if (resultObj == null) {
            succYn = "N";
        } else {
            svcAuthType = resultObj.getSvcAuthType();
            svcEventId = resultObj.getSvcEventId();
            svcAuthToken = resultObj.getSvcAuthToken();
            svcUserId = resultObj.getSvcUserId();
            accountKeyCert = resultObj.getAccountKeyCert();
            bindAssertion = resultObj.getBindAssertion();
            deviceRootKeyCert = resultObj.getDeviceRootKeyCert();
            additionalData = resultObj.getAdditionalData();
            // Success depends only on whether a non-empty auth token came back. resultCode does
            // not affect succYn, so a non-zero code with a token still gives "Y".
            if (!TextUtils.isEmpty(svcAuthToken)) {
                succYn = "Y";
            } else {
                succYn = "N";
            }
        }
        // This runs in both branches, so resultMsg always holds ErrorCode's text for the code,
        // even when resultObj is null.
        this.resultMsg = ErrorCode.stringValueOf(resultCode);
    }

    public String getSvcAuthToken(){
        return svcAuthToken;
    }
}
