/*
 * Carries an operation request parsed from JSON, plus a listener that is attached in code. The
 * caller checks hasData, reads the operation type and the ids, and registers a CallbackListener. A
 * later callBack then wraps the framework's AuthenticateResult and result code in a PassResultData
 * and passes it to that listener.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.samsung.android.authfw.pass.common.args.AuthenticateResult;

import java.util.UUID;

public class PassOperationData {
    @SerializedName("opType")
    private String opType;
    @SerializedName("svcBizCode")
    private String svcBizCode;
    @SerializedName("svcUserId")
    private String svcUserId;
    @SerializedName("svcEventId")
    private String svcEventId;
    @SerializedName("callbackFunc")
    private String callbackFunc;

    @SerializedName("metaData")
    private String metaData;    // 추가로 넣어야 할 데이터

    private CallbackListener listener;

    /**
     * All five keys must be present and non-empty for this to return true. metaData is optional
     * and is not checked.
     */
    public boolean hasData() {
        return !TextUtils.isEmpty(opType) && !TextUtils.isEmpty(svcBizCode) && !TextUtils.isEmpty(svcUserId) && !TextUtils.isEmpty(svcEventId) && !TextUtils.isEmpty(callbackFunc);
    }

    /**
     * If no listener has been set, this call does nothing and the result is dropped.
     * setCallbackListener must therefore run before callBack.
     */
    public void callBack(AuthenticateResult resultObj, int resultCode) {
        if (listener != null) {
            listener.onResult(new PassResultData(resultObj, resultCode));
        }
    }

    public void setCallbackListener(CallbackListener listener) {
        this.listener = listener;
    }

    public enum OpType {DEFAULT, BIND, UNBIND, AUTH}

    /**
     * Maps "0" to BIND, "1" to UNBIND and "2" to AUTH. Any other value, including null or "3",
     * falls through to DEFAULT.
     */
    public OpType getOpType() {
        if ("0".equals(opType)) {
            return OpType.BIND;
        } else if ("1".equals(opType)) {
            return OpType.UNBIND;
        } else if ("2".equals(opType)) {
            return OpType.AUTH;
        }
        return OpType.DEFAULT;
    }

    public String getSvcBizCode() {
        return svcBizCode;
    }

    public String getSvcUserId() {
        return svcUserId;
    }

    public String getSvcEventId() {
        return svcEventId;
    }

    public String getCallbackFunc() {
        return callbackFunc;
    }

    /**
     * Never returns null; a missing or empty metaData becomes "".
     */
    public String getAdditionalData() {
        if (!TextUtils.isEmpty(metaData)) {
            return metaData;
        }
        return "";
    }

    /**
     * Fills all five fields that hasData checks, using fixed values and a fresh random UUID as the
     * event id. Afterwards hasData is true and getOpType returns BIND.
     */
    public void test() {
        this.opType = "0";
        this.svcBizCode = "904";
        this.svcUserId = "testuser";
        this.svcEventId = UUID.randomUUID().toString().trim();
        this.callbackFunc = "callback";
    }

    public interface CallbackListener {
        void onResult(PassResultData resultJson);
    }
}
