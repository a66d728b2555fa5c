package com.samsung.android.authfw.pass.sdk.listener;

/**
 * @brief The SignInListener interface
 * @details Invoke onFinished when the user authentication is finished.
 */
public interface SignInListener {
    /**
     * Callback method for SignIn
     *
     * @param resultCode The result code.
     * @param resultMessage An error message if an error occurs.
     */
    void onFinished(int resultCode, String resultMessage);
}
