/*
 * Stand-in for the Samsung Pass SDK's PrepareForAuthenticateListener (com.samsung.android.authfw.pass.sdk.listener), which no
 * registry serves; written from the SDK code that calls it.
 */
package com.samsung.android.authfw.pass.sdk.listener;

/**
 * Receives the result of preparing an authentication.
 */
public interface PrepareForAuthenticateListener {
    void onFinished(int errCode);
}
