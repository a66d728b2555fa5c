/*
 * Copies the seven address parts of the payment SDK's PaymentInfo.Address into an object Gson can
 * serialize under its own camelCase keys. Note that the addressee goes under the "address" key.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;
import com.samsung.android.sdk.samsungpay.v2.payment.PaymentInfo;

public class SPAYAddressInfo {
    @SerializedName("address")
    private String address;
    @SerializedName("addressLine1")
    private String addressLine1;
    @SerializedName("addressLine2")
    private String addressLine2;
    @SerializedName("city")
    private String city;
    @SerializedName("countryCode")
    private String countryCode;
    @SerializedName("postalCode")
    private String postalCode;
    @SerializedName("state")
    private String state;

    public SPAYAddressInfo(PaymentInfo.Address addressInfo) {
        // If the input is null, every field stays null instead of the constructor throwing.
        if (addressInfo != null) {
            this.address = addressInfo.getAddressee();
            this.addressLine1 = addressInfo.getAddressLine1();
            this.addressLine2 = addressInfo.getAddressLine2();
            this.city = addressInfo.getCity();
            this.countryCode = addressInfo.getCountryCode();
            this.postalCode = addressInfo.getPostalCode();
            this.state = addressInfo.getState();
        }
    }
}
