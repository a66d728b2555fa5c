package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * Answers of the push reception settings (GetPushRecvFlag / SetPushRecvFlag), each read whole from
 * its "d" envelope.
 */
public class PushSettingData {

    /**
     * {"d":"YN"}: the first flag is promotion pushes, the second notice pushes.
     */
    public static class GetPushRecvData {
        /**
         * Example: "YN" has promotion flag Y and notice flag N. Check the length before reading
         * either character.
         */
        @SerializedName("d")
        public String getPushResult;
    }

    /**
     * {"d":{"ResultCode":0,...}}: code 0 means the setting was stored.
     */
    public static class SetPushRecvData {
        @SerializedName("d")
        public ResultData setPushResult;
    }

    public static class ResultData {
        /**
         * 0 is also Gson's default for an int, so a missing ResultCode reads as stored.
         */
        @SerializedName("ResultCode")
        public int resultCode;
    }
}
