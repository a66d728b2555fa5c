/*
 * Stand-in for the Samsung Pass SDK's PassRegisterListener (com.samsung.android.authfw.pass.sdk.listener), which no
 * registry serves; written from the SDK code that calls it.
 */
package com.samsung.android.authfw.pass.sdk.listener;

/**
 * Receives the result of registering an authenticator in Pass, with the error name.
 */
public interface PassRegisterListener {
    void onFinished(int errCode, String extra);
}
