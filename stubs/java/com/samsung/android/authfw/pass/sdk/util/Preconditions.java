/*
 * Stand-in for the Samsung Pass SDK's precondition checks
 * (com.samsung.android.authfw.pass.sdk.util.Preconditions), which no registry serves; written from
 * its callers.
 */
package com.samsung.android.authfw.pass.sdk.util;

/**
 * Argument and state checks: a false expression throws with the given message.
 */
public final class Preconditions {
    private Preconditions() {
    }

    /**
     * @throws IllegalArgumentException if expression is false
     */
    public static void checkArgument(boolean expression, String errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * @throws IllegalStateException if expression is false
     */
    public static void checkState(boolean expression, String errorMessage) {
        if (!expression) {
            throw new IllegalStateException(errorMessage);
        }
    }
}
