package com.samsung.android.authfw.pass.sdk.listener;

/**
 * @brief Returns the result of the token request
 */
public interface FidoTokenListener {
    /**
     * Callback method for the token request
     *
     * @param status The result status.
     * @param error An error message if an error occurs.
     * @param response The response message.
     */
    public void onResponse(String status, String error, String response);
}
