/*
 * Stand-in for the Alipay payment SDK (not served by any registry): every payment is answered as
 * not paid.
 */
package net.sytador.common.alipay;

import android.app.Activity;

/**
 * Payment with Alipay for the order pages.
 * <p>
 * Stand-in: Alipay's payment SDK is not available to this build, so no payment can be made. Every
 * payment is answered as not paid: the listener gets trade status {@link #TRADE_STATUS_UNPAID},
 * a memo saying why, and the order that was asked for.
 */
public class Alipay {
    /** Trade status of a payment that was not made. */
    public static final String TRADE_STATUS_UNPAID = "UNPAID";

    private final Activity mActivity;
    private final PaymentCompleteListener mListener;

    public Alipay(Activity activity, PaymentCompleteListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    /**
     * Starts paying the order; the answer comes to the listener on the main thread.
     */
    public void initProgress(ProductInfo productInfo) {
        final String orderInfo = productInfo.toOrderInfo();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mListener.onComplete(TRADE_STATUS_UNPAID, "Alipay is not available; the order was not paid.", orderInfo);
            }
        });
    }

    public interface PaymentCompleteListener {
        /**
         * @param tradeStatus the payment's status
         * @param memo        the payment service's message
         * @param result      the order that was asked for
         */
        void onComplete(String tradeStatus, String memo, String result);
    }
}
