package com.samsung.android.authfw.pass.sdk.listener;

/**
 * @brief The FidoRegisterListener interface
 * @details Invoke onFinished when the registration is finished.
 */
public interface FidoRegisterListener {
    /**
     * Callback method for Fido Registration
     *
     * @param resultCode The result code.
     * @param resultMessage An error message if an error occurs.
     */
    void onFinished(int resultCode, String resultMessage);
}
