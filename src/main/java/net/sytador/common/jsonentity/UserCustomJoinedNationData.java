/*
 * Wraps a result-coded response listing nations; each NationData exposes only its service nation
 * code.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserCustomJoinedNationData extends JsonBaseObject{
    @SerializedName("data")
    private List<NationData> nationList;
    @SerializedName("result_cd")
    private String resultCd;
    @SerializedName("result_msg")
    private String resultMsg;
    @SerializedName("succ_yn")
    private String succYn;


    public List<NationData> getNationList() {
        return nationList;
    }

    /**
     * Matches "Y" in any case; null gives false.
     */
    public boolean isSuccess() {
        return "Y".equalsIgnoreCase(succYn);
    }

    /**
     * False both for a missing "data" key (null) and for an empty list, so callers can check it
     * before iterating getNationList.
     */
    public boolean hasNationList() {
        return nationList != null && nationList.size() > 0;
    }

    public class NationData {
        @SerializedName("master_nation_cd")
        private String masterNationCd;
        @SerializedName("svc_nation_cd")
        private String svcNationCd;

        public String getNationCode() {
            return svcNationCd;
        }
    }
}
