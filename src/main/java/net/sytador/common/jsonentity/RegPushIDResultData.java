package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the push token registration, {"d":{"ResultYN":"Y"}}. Read whole, the flag sits in
 * data.resultYN; read through GsonRequest, which unwraps "d", it sits in resultYN directly.
 */
public class RegPushIDResultData extends JsonBaseObject {

    /**
     * One class serves as both the wrapper and its content, so "d" nests another instance of this
     * same type.
     */
    @SerializedName("d")
    public RegPushIDResultData data;

    /** "Y" when the token was registered */
    @SerializedName("ResultYN")
    public String resultYN;
}
