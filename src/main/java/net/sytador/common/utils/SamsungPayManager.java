/*
 * Runs Samsung Pay in-app payments, using a service id chosen by package name. The constructor
 * queries Samsung Pay status asynchronously, records readiness and update need in isPayReady and
 * hasUpdate, then forwards the status to the caller. requestInAppPay builds a custom payment sheet
 * from SPAYInAppPayInfo: a shipping address control plus an amount box with item, discount, coupon
 * and shipping lines. It wraps the caller's listener and starts payment through a new
 * PaymentManager kept in mPaymentManager, and the sheet callbacks use that field to push sheet
 * updates. updateActivate opens the Samsung Pay update page.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.google.gson.Gson;
import com.samsung.android.sdk.samsungpay.v2.PartnerInfo;
import com.samsung.android.sdk.samsungpay.v2.SamsungPay;
import com.samsung.android.sdk.samsungpay.v2.SpaySdk;
import com.samsung.android.sdk.samsungpay.v2.StatusListener;
import com.samsung.android.sdk.samsungpay.v2.payment.CardInfo;
import com.samsung.android.sdk.samsungpay.v2.payment.CustomSheetPaymentInfo;
import com.samsung.android.sdk.samsungpay.v2.payment.PaymentManager;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.AddressControl;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.AmountBoxControl;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.CustomSheet;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.SheetItemType;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.SheetUpdatedListener;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SPAYInAppPayInfo;
import net.sytador.qlibrary.Log.Logger;

/**
 * 삼성페이
 */

public class SamsungPayManager {

    /**
     * Control id of the shipping address control. The address listener looks the control up again
     * by this id, so the two must match.
     */
    public static String SHIPPING_ADDRESS_ID = "shippingAddressControlId";
    private PaymentManager mPaymentManager;
    private Context mContext;
    private boolean isPayReady = false;
    private boolean hasUpdate = false;
    private final String SID_SG = "YOUR_SPAY_SERVICE_ID_SG";
    private final String SID_MY = "YOUR_SPAY_SERVICE_ID_MY";
    /**
     * Ids of the amount box and its rows. Each row needs its own id within the control.
     */
    private String AMOUNT_CONTROL_ID = "amountControlId";
    private String PRODUCT_ITEM_ID ="productItemId";
    private String PRODUCT_DISCOUNT_ID ="productDiscountId";
    private String PRODUCT_COUPON_ID ="productCouponId";
    private String PRODUCT_SHIPPING_ID ="productShippingId";

    /**
     * Status is checked asynchronously, so isPayReady and hasUpdate stay false until the callback
     * arrives. Status 2 means ready with no update, and status 1 means ready with an update. Any
     * other status leaves both flags false. A failure is forwarded through the caller's onSuccess,
     * with errorCode in the status position and errorData in place of the bundle.
     */
    public SamsungPayManager(Context context, final StatusListener listener) {
        mContext = context;

        Bundle serviceInfo = new Bundle();
        serviceInfo.putString("PartnerServiceType", SpaySdk.ServiceType.INAPP_PAYMENT.toString());
        PartnerInfo partnerInfo = new PartnerInfo(getServiceId(), serviceInfo);

        SamsungPay samsungPay = new SamsungPay(context, partnerInfo);
        samsungPay.getSamsungPayStatus(new StatusListener() {
            @Override
            public void onSuccess(int status, Bundle bundle) {
                switch (status) {
                    case 2:
                        isPayReady = true;
                        hasUpdate = false;
                        break;
                    case 1:
                        isPayReady = true;
                        hasUpdate = true;
                }
                // The flags are set before the caller is notified, so the caller can read
                // isPayReady and hasUpdate inside its callback.
                listener.onSuccess(status, bundle);
            }

            @Override
            public void onFail(int errorCode, Bundle errorData) {
                listener.onSuccess(errorCode, errorData);
            }
        });
    }

    /**
     * Any package name other than the one compared here gets the MY service id.
     */
    private String getServiceId() {
        return (mContext.getPackageName().equals("net.sytador.shopping.sg") ? SID_SG : SID_MY);
    }

    /**
     * Each call replaces mPaymentManager, so the sheet callbacks always update the most recent
     * payment. If starting the sheet throws, the request JSON, message and stack trace are sent to
     * Logger, and the caller's listener gets no callback. A failure inside that reporting is also
     * caught, so nothing propagates.
     */
    private void requestPay(SPAYInAppPayInfo payRequest, CustomSheetPaymentInfo requestInfo, PaymentManager.CustomSheetTransactionInfoListener listener) {

        Bundle serviceInfo = new Bundle();
        serviceInfo.putString("PartnerServiceType", SpaySdk.ServiceType.INAPP_PAYMENT.toString());
        PartnerInfo partnerInfo = new PartnerInfo(getServiceId(), serviceInfo);

        mPaymentManager = new PaymentManager(mContext, partnerInfo);
        try {
            mPaymentManager.startInAppPayWithCustomSheet(requestInfo, listener);
        } catch (Exception e) {
            try {
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                Logger.getInstance().report(false, "Samsung Pay Manager", 6, "request in app pay", new Gson().toJson(payRequest) + "\n" + e.getLocalizedMessage() + "\n" + sw.toString(),  false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * A null request or a null amount returns silently, with no listener call. A card change
     * pushes the sheet back to PaymentManager before the caller is told. If updateSheet throws,
     * the caller is not notified of that change.
     */
    public void requestInAppPay(SPAYInAppPayInfo payRequest, PaymentManager.CustomSheetTransactionInfoListener listener2) {
        if (payRequest == null || payRequest.getAmount() == null) {
            return;
        }
        PaymentManager.CustomSheetTransactionInfoListener listener = new PaymentManager.CustomSheetTransactionInfoListener() {
            @Override
            public void onCardInfoUpdated(CardInfo selectedCardInfo, CustomSheet customSheet) {
                try {
                    mPaymentManager.updateSheet(customSheet);
                    listener2.onCardInfoUpdated(selectedCardInfo, customSheet);
                } catch (IllegalStateException | NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(CustomSheetPaymentInfo customSheetPaymentInfo, String paymentCredential, Bundle extraPaymentData) {
                try {
                    // A NullPointerException from missing card info or metadata is caught here, so
                    // listener2.onSuccess below is still reached.
                    if (Build.VERSION.SDK_INT >= 12) {
                        customSheetPaymentInfo.getCardInfo().getCardMetaData().getString("last4Dpan", "Null");
                        customSheetPaymentInfo.getCardInfo().getCardMetaData().getString("last4Fpan", "Null");
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                listener2.onSuccess(customSheetPaymentInfo, paymentCredential, extraPaymentData);
            }

            @Override
            public void onFailure(int errorCode, Bundle errorData) {
                listener2.onFailure(errorCode, errorData);
            }
        };
        requestPay(payRequest, makeCustomSheetPaymentInfo(payRequest), listener);
    }

    /**
     * Each line's label comes from string resources. The total is taken from getTotalPrice as
     * given, not summed from the four lines.
     */
    private AmountBoxControl makeAmountControl(SPAYInAppPayInfo payRequest){
        final SPAYInAppPayInfo.Amount amount = payRequest.getAmount();
        AmountBoxControl amountBoxControl = new AmountBoxControl(AMOUNT_CONTROL_ID, amount.getCurrencyCode());
        amountBoxControl.addItem(PRODUCT_ITEM_ID, mContext.getResources().getString(R.string.spay_item_price), amount.getItemPrice(), "");
        amountBoxControl.addItem(PRODUCT_DISCOUNT_ID, mContext.getResources().getString(R.string.spay_item_discount), amount.getDiscountPrice(), "");
        amountBoxControl.addItem(PRODUCT_COUPON_ID, mContext.getResources().getString(R.string.spay_item_coupon), amount.getCouponPrice(), "");
        amountBoxControl.addItem(PRODUCT_SHIPPING_ID, mContext.getResources().getString(R.string.spay_item_shipping), amount.getShippingPrice(), "");

        amountBoxControl.setAmountTotal(amount.getTotalPrice(), "_price_only_");

        return amountBoxControl;
    }

    /**
     * Only VISA and Mastercard cards are accepted. The payment uses 3DS, collects a shipping
     * address inside the sheet, asks for the cardholder name and is not recurring.
     */
    private CustomSheetPaymentInfo makeCustomSheetPaymentInfo(final SPAYInAppPayInfo payRequest) {
        ArrayList<SpaySdk.Brand> brandList = new ArrayList<SpaySdk.Brand>();
        brandList.add(SpaySdk.Brand.VISA);
        brandList.add(SpaySdk.Brand.MASTERCARD);

        AddressControl shippingAddressControl = new AddressControl(SHIPPING_ADDRESS_ID, SheetItemType.SHIPPING_ADDRESS);
        shippingAddressControl.setAddressTitle(mContext.getResources().getString(R.string.spay_shipping_address_tutle));

        // Runs after an address change, by which time requestPay has assigned mPaymentManager. The
        // amount box is rebuilt from the original payRequest, so the amounts do not change with
        // the address. Update failures are only printed.
        shippingAddressControl.setSheetUpdatedListener(new SheetUpdatedListener() {
            @Override
            public void onResult(String controlId, CustomSheet updatedSheet) {
                AddressControl addressControl = (AddressControl) updatedSheet.getSheetControl(controlId);
                addressControl.getAddress();

                updatedSheet.updateControl(addressControl);

                AmountBoxControl amountBoxControl = makeAmountControl(payRequest);

                updatedSheet.updateControl(amountBoxControl);
                try {
                    mPaymentManager.updateSheet(updatedSheet);
                } catch (IllegalStateException | NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });

        CustomSheet customSheet = new CustomSheet();
        customSheet.addControl(shippingAddressControl);
        customSheet.addControl(makeAmountControl(payRequest));
        CustomSheetPaymentInfo customSheetPaymentInfo = new CustomSheetPaymentInfo.Builder()
                .setMerchantId(payRequest.getMerchantId())
                .setMerchantName(payRequest.getMerchantName())
                .setOrderNumber(payRequest.getOrderNumber())
                .setPaymentProtocol(CustomSheetPaymentInfo.PaymentProtocol.PROTOCOL_3DS)
                .setAddressInPaymentSheet(CustomSheetPaymentInfo.AddressInPaymentSheet.NEED_SHIPPING_SPAY)
                .setAllowedCardBrands(brandList)
                .setCardHolderNameEnabled(true)
                .setRecurringEnabled(false)
                .setCustomSheet(customSheet)
                .build();

        return customSheetPaymentInfo;
    }

    /**
     * Uses the application context, and opens the page whether or not hasUpdate is true.
     */
    public void updateActivate() {
        Bundle serviceInfo = new Bundle();
        serviceInfo.putString("PartnerServiceType", SpaySdk.ServiceType.INAPP_PAYMENT.toString());
        PartnerInfo partnerInfo = new PartnerInfo(getServiceId(), serviceInfo);

        SamsungPay samsungPay = new SamsungPay(mContext.getApplicationContext(), partnerInfo);
        samsungPay.goToUpdatePage();
    }

    public boolean hasUpdate() {
        return hasUpdate;
    }

    public boolean isPayReady() {
        return isPayReady;
    }
}
