/*
 * Stand-in for the Samsung Pass SDK's SAConfirmListener (com.samsung.android.authfw.pass.sdk.listener), which no
 * registry serves; written from the SDK code that calls it.
 */
package com.samsung.android.authfw.pass.sdk.listener;

/**
 * Receives the result of the Samsung account confirmation; errCode 0 means confirmed.
 */
public interface SAConfirmListener {
    void onFinished(int errCode, String extra);
}
