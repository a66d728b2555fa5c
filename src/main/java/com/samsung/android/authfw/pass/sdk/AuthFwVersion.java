/*
 * Defines framework version numbers and checks whether the installed Pass framework meets one of
 * them.
 */
package com.samsung.android.authfw.pass.sdk;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

class AuthFwVersion {
    static final int V2_2 = 20002;
    static final int V2_3 = 20003;
    static final int V2_4 = 20004;
    static final int V2_5 = 20005;

    static boolean isSupportVersion(@NonNull Context context, @Version int requiredVersion) {
        int version = ProcessPass.getVersion(context);
        // This is a plain numeric comparison: an installed 20004 satisfies a required V2_3 (20003)
        // but not V2_5 (20005).
        return (version >= requiredVersion);
    }

    /**
     * Source-only retention lets lint check callers of isSupportVersion, but the annotation does
     * not survive to runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({V2_2, V2_3, V2_4, V2_5})
    @interface Version {}

    private AuthFwVersion() {
        throw new AssertionError();
    }
}
