/*
 * Stand-in for the Samsung Pass SDK's SimpleLogInListener (com.samsung.android.authfw.pass.sdk.listener), which no
 * registry serves; written from the SDK code that calls it.
 */
package com.samsung.android.authfw.pass.sdk.listener;

/**
 * Receives the result of a simple log-in; authTokenEnc is the encrypted token, null unless errCode is 0.
 */
public interface SimpleLogInListener {
    void onFinished(int errCode, String authTokenEnc);
}
