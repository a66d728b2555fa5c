package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Exchange rates between USD and the other currencies (ContentsExchangeCurrency.json), parsed
 * from a top-level JSON array.
 */
public class ExchangeList extends ArrayList<ExchangeList.ExchangeItem> {

    private static final long serialVersionUID = 1L;

    /**
     * One rate. The code names the pair, e.g. "USD_JPY" or "JPY_USD"; the rate is quoted for
     * sourceUnit units of the first currency, given in targetUnit units of the second.
     */
    public static class ExchangeItem {

        @SerializedName("ExchangeCode")
        private String exchangeCode;

        /**
         * A float keeps about seven significant digits, so large rates lose their last decimals.
         * Example: "USD_JPY" with rate 150, sourceUnit 1 and targetUnit 1 reads as 1 USD = 150
         * JPY.
         */
        @SerializedName("ExchangeRate")
        private float exchangeRate;

        @SerializedName("SourceUnit")
        private int sourceUnit;

        @SerializedName("TargetUnit")
        private int targetUnit;

        public String getExchangecode() {
            return exchangeCode;
        }

        public float getExchangeRate() {
            return exchangeRate;
        }

        public int getSourceUnit() {
            return sourceUnit;
        }

        public int getTargetUnit() {
            return targetUnit;
        }
    }
}
