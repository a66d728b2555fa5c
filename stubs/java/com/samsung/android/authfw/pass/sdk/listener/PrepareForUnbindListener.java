/*
 * Stand-in for the Samsung Pass SDK's PrepareForUnbindListener (com.samsung.android.authfw.pass.sdk.listener), which no
 * registry serves; written from the SDK code that calls it.
 */
package com.samsung.android.authfw.pass.sdk.listener;

/**
 * Receives the result of preparing an unbind.
 */
public interface PrepareForUnbindListener {
    void onFinished(int errCode);
}
