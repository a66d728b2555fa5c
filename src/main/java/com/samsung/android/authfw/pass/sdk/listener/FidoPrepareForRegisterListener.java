package com.samsung.android.authfw.pass.sdk.listener;

/**
  * @brief The FidoPrepareForRegisterListener interface
  * @details Returns the status of preparing Fido operations
  */
public interface FidoPrepareForRegisterListener {
    /**
     * Callback method for preparing Fido operations
     *
     * @param resultCode The result code.
     * @param resultMessage An error message if an error occurs.
     */
    void onFinished(int resultCode, String resultMessage);
}
