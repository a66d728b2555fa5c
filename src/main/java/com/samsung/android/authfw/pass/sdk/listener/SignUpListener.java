package com.samsung.android.authfw.pass.sdk.listener;

/**
 * @brief The SignUpListener interface
 * @details Invoke onFinished when the user authentication is finished.
 */
public interface SignUpListener {
    /**
     * Callback method for SignUp
     *
     * @param resultCode The result code.
     * @param resultMessage An error message if an error occurs.
     * @param resultBlob The result data.
     */
    public void onFinished(int resultCode, String resultMessage, byte[] resultBlob);
}
