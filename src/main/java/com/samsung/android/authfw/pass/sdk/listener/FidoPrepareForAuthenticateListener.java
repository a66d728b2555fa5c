package com.samsung.android.authfw.pass.sdk.listener;

/**
 * @brief Returns the status of preparing Fido authentication
 */
public interface FidoPrepareForAuthenticateListener {
    /**
     * Callback method for preparing Fido authentication
     *
     * @param resultCode The result code.
     * @param resultMessage An error message if an error occurs.
     */
    void onFinished(int resultCode, String resultMessage);
}
