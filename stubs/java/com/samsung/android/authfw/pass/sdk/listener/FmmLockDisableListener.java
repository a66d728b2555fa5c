/*
 * Stand-in for the Samsung Pass SDK's FmmLockDisableListener (com.samsung.android.authfw.pass.sdk.listener), which no
 * registry serves; written from the SDK code that calls it.
 */
package com.samsung.android.authfw.pass.sdk.listener;

/**
 * Receives the result of disabling the Find-My-Mobile lock, with the error name.
 */
public interface FmmLockDisableListener {
    void onFinished(int errCode, String extra);
}
