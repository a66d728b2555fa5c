package com.samsung.android.authfw.pass.sdk.listener;

/**
 * @brief The PrepareForSimpleLogInListener interface
 * @details Prepares the use of the SimpleLogIn operation
 */
public interface PrepareForSimpleLogInListener {
    /**
     * Callback method for preparing SIMPLE LOG IN operations
     *
     * @param resultCode The result code.
     */
    void onFinished(int resultCode);
}
