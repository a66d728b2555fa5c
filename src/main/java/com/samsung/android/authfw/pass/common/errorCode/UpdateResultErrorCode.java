/*
 * Defines integer result codes, 0 meaning no error and 255 an unknown one, with a source-only
 * marker annotation.
 */
package com.samsung.android.authfw.pass.common.errorCode;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class UpdateResultErrorCode {

    public static final int NO_ERROR = 0;
    public static final int ERROR_UNKNOWN = 255;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorCode {}
}
