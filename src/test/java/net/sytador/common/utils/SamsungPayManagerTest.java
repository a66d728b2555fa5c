/*
 * Creates the pay manager with a status listener that records each callback as text. The main
 * looper then runs so the status answer arrives, and the manager must report that it is not ready.
 * Next, a request is parsed as a web page hands it over and an in-app payment is asked for. The
 * transaction listener must then be called exactly once, with a failure.
 */
package net.sytador.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.google.gson.Gson;
import com.samsung.android.sdk.samsungpay.v2.StatusListener;
import com.samsung.android.sdk.samsungpay.v2.payment.CardInfo;
import com.samsung.android.sdk.samsungpay.v2.payment.CustomSheetPaymentInfo;
import com.samsung.android.sdk.samsungpay.v2.payment.PaymentManager;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.CustomSheet;

import net.sytador.common.jsonentity.SPAYInAppPayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SamsungPayManagerTest {

    @Test
    public void payOnAPhoneWithoutTheWalletIsNotReadyAndEndsUnpaid() {
        final List<String> events = new ArrayList<>();
        // The status listener is given at construction, and idle() below delivers the status
        // answer it posts.
        SamsungPayManager manager = new SamsungPayManager(RuntimeEnvironment.getApplication(), new StatusListener() {
            @Override
            public void onSuccess(int status, Bundle bundle) {
                events.add("status " + status);
            }

            @Override
            public void onFail(int errorCode, Bundle errorData) {
                events.add("fail " + errorCode);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // 0: Samsung Pay is not supported here
        assertEquals("[status 0]", events.toString());
        assertFalse(manager.isPayReady());

        // the payment a web page hands over is asked for all the same, and is not paid
        SPAYInAppPayInfo request = new Gson().fromJson("{\"merchant_id\":\"M01\",\"merchant_name\":\"Shop\","
                + "\"order_number\":\"70001\",\"amount\":{\"currency_code\":\"CNY\",\"item_price\":59.8,"
                + "\"discount_price\":0,\"coupon_price\":5,\"shipping_price\":0,\"total_price\":54.8}}", SPAYInAppPayInfo.class);
        // The list is cleared so that the checks below count only the transaction callbacks.
        events.clear();
        manager.requestInAppPay(request, new PaymentManager.CustomSheetTransactionInfoListener() {
            @Override
            public void onCardInfoUpdated(CardInfo selectedCardInfo, CustomSheet customSheet) {
                events.add("card");
            }

            @Override
            public void onSuccess(CustomSheetPaymentInfo info, String paymentCredential, Bundle extraPaymentData) {
                events.add("paid");
            }

            @Override
            public void onFailure(int errorCode, Bundle errorData) {
                // errorReason is read with Bundle.getInt, which gives 0 when the key is absent.
                events.add("unpaid " + errorCode + " " + errorData.getInt("errorReason"));
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        // Only the "unpaid " prefix is checked, so any error code passes. On failure the recorded
        // events are shown.
        assertTrue(events.toString(), events.get(0).startsWith("unpaid "));
    }
}
