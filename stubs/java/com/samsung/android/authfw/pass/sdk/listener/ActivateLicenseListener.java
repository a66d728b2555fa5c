/*
 * Stand-in for the Samsung Pass SDK's ActivateLicenseListener (com.samsung.android.authfw.pass.sdk.listener), which no
 * registry serves; written from the SDK code that calls it.
 */
package com.samsung.android.authfw.pass.sdk.listener;

/**
 * Receives the result of a Pass licence activation; errCode 176 means the licence was activated.
 */
public interface ActivateLicenseListener {
    void onFinished(int errCode);
}
