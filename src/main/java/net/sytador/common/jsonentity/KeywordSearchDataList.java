package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Auto complete keywords (ACKeywordSearch). The answer is {"d":{"KeywordList":[...]}}: read whole,
 * the keywords sit in getResultList(); read through GsonRequest, which unwraps "d", they sit in
 * getKeywordList() directly.
 */
public class KeywordSearchDataList extends JsonBaseObject {

    /**
     * Self-typed so one class fits both shapes. On the inner object this field stays null.
     */
    @SerializedName("d")
    private KeywordSearchDataList resultList;

    /**
     * Null on the outer object when the answer is read whole.
     */
    @SerializedName("KeywordList")
    private List<String> keywordList;

    public KeywordSearchDataList getResultList() {
        return resultList;
    }

    public List<String> getKeywordList() {
        return keywordList;
    }
}
