package com.samsung.android.authfw.pass.sdk.listener;

/**
 * @brief Returns the result of the Fido deregister
 */
public interface FidoDeregisterListener {
    /**
     * Callback method for deregister
     *
     * @param resultCode The result code.
     * @param resultMessage An error message if an error occurs.
     */
    void onFinished(int resultCode, String resultMessage);
}
