/*
 * Stand-in for Google Sign-In of Google Play Services (com.google.android.gms.auth.api.signin),
 * which no registry serves here; written from its caller (net.sytador.common.facebook.GoogleLogin).
 */
package com.google.android.gms.auth.api.signin;

/**
 * What a sign-in asks for; the app uses the default sign-in.
 */
public class GoogleSignInOptions {
    /** The default sign-in: the user's id and basic profile. */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }
}
