/*
 * Copies the brand and card id out of the payment SDK's CardInfo; a null input leaves both fields
 * null.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;
import com.samsung.android.sdk.samsungpay.v2.payment.CardInfo;

public class SPAYCardInfo {
    @SerializedName("brand")
    private String brand;
    @SerializedName("cardId")
    private String cardId;
    @SerializedName("metaData")
    private String metaData;

    public SPAYCardInfo(CardInfo cardInfo) {
        if (cardInfo != null) {
            // The brand is stored as its enum constant's name string, not as the enum itself.
            this.brand = cardInfo.getBrand().name();
            this.cardId = cardInfo.getCardId();
        }
    }
}
