/*
 * Collects the result of a payment for JSON output with snake_case keys. Callers set its parts one
 * by one: success flag, result code, card and shipping address. The inner classes Card and Address
 * copy values out of the payment SDK objects, so the SDK types never reach the JSON. Card and
 * Address are non-static inner classes, so they exist only through an enclosing instance, which
 * the setters here provide.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;
import com.samsung.android.sdk.samsungpay.v2.payment.CardInfo;
import com.samsung.android.sdk.samsungpay.v2.payment.CustomSheetPaymentInfo;

public class SPAYPayResultInfo {

    @SerializedName("method")
    private String method;
    @SerializedName("succ_yn")
    private String succ_yn;
    @SerializedName("result_code")
    private String result_code;// 성공 및 에러 결과 코드
    @SerializedName("merchant_ref")
    private String merchant_ref;   // TRANSACTION_ID
    @SerializedName("card_info")
    private Card card;
    @SerializedName("3DS")
    private Pay3DS pay3DS;
    @SerializedName("card_last4digits")
    private String card_last4digits;
    @SerializedName("address_info")
    private Address address;
    @SerializedName("recurring_payment")
    private boolean recurring_payment;

    public void setResultCode(String resultCode){
        this.result_code = resultCode;
    }

    /**
     * @param cardInfo 결제에 사용된 카드 정보
     */
    public void setCardInfo(CardInfo cardInfo) {
        // Each call replaces the previous card. With a null cardInfo, card is still a new Card
        // whose fields are all null, not null itself.
        card = new Card(cardInfo);
    }

    /**
     * @param addressInfo 배송지 정보
     */
    public void setAddressInfo(CustomSheetPaymentInfo.Address addressInfo) {
        // Like setCardInfo, this always creates a new Address, whose fields stay null when
        // addressInfo is null.
        address = new Address(addressInfo);
    }

    // Y 이면 성공,실패 모두 resultCode 값 처리 N 이면 사용자 취소, 카드연동 취소 , 오류.
    public void setSuccYn(boolean bSucc) {
        // Turns the boolean into the "Y"/"N" string that the JSON field holds; true gives "Y".
        this.succ_yn = bSucc ? "Y" : "N";
    }

    public class Card {
        @SerializedName("brand")
        private String brand;
        @SerializedName("card_id")
        private String card_id;
        @SerializedName("meta_data")
        private String meta_data;

        public Card(CardInfo cardInfo) {
            if (cardInfo != null) {
                this.brand = cardInfo.getBrand().name();
                this.card_id = cardInfo.getCardId();
            }
        }
    }

    public class Address {
        @SerializedName("address")
        private String address;
        @SerializedName("address_line1")
        private String address_line1;
        @SerializedName("address_line2")
        private String address_line2;
        @SerializedName("city")
        private String city;
        @SerializedName("state")
        private String state;
        @SerializedName("country_code")
        private String country_code;
        @SerializedName("postal_code")
        private String postal_code;
        @SerializedName("phone_number")
        private String phone_number;
        @SerializedName("email")
        private String email;


        /**
         * Copies nine fields from the custom-sheet address, including phone number and email. The
         * separate SPAYAddressInfo class has neither.
         */
        public Address(CustomSheetPaymentInfo.Address addressInfo) {
            if (addressInfo != null) {
                this.address = addressInfo.getAddressee();
                this.address_line1 = addressInfo.getAddressLine1();
                this.address_line2 = addressInfo.getAddressLine2();
                this.city = addressInfo.getCity();
                this.state = addressInfo.getState();
                this.country_code = addressInfo.getCountryCode();
                this.postal_code = addressInfo.getPostalCode();
                this.phone_number = addressInfo.getPhoneNumber();
                this.email = addressInfo.getEmail();
            }
        }
    }

    public class Pay3DS {
        @SerializedName("type")
        private String type;
        @SerializedName("version")
        private String version;
        @SerializedName("data")
        private String data;
    }
}
