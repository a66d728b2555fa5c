/*
 * Declares an empty face authenticator type holding only a log tag.
 */
package com.samsung.android.authfw.pass.sdk.authenticator;

public class Face {
    private static final String TAG = Face.class.getSimpleName();

    public Face() {

    }

}
