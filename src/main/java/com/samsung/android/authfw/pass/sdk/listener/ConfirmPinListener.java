package com.samsung.android.authfw.pass.sdk.listener;

/**
 * @brief The ConfirmPinListener interface
 * @details Invoke onFinished when the user authentication is finished.
 */
public interface ConfirmPinListener {
    /**
     * Callback method for confirmPin
     *
     * @param resultCode The result code.
     * @param resultMessage An error message if an error occurs.
     * @param resultBlob The result data.
     */
    void onFinished(int resultCode, String resultMessage, byte[] resultBlob);
}
