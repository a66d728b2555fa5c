/*
 * Stand-in for the Samsung Pass SDK's SimpleLogInTransactionListener (com.samsung.android.authfw.pass.sdk.listener), which no
 * registry serves; written from the SDK code that calls it.
 */
package com.samsung.android.authfw.pass.sdk.listener;

/**
 * Receives the result of preparing a simple log-in transaction; expireSec and sentTime are 0 unless errCode is 0.
 */
public interface SimpleLogInTransactionListener {
    void onFinished(int errCode, int expireSec, long sentTime);
}
