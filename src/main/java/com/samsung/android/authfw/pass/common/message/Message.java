/*
 * Contract for serializable messages that convert to JSON, validate themselves, and are produced
 * by builders.
 */
package com.samsung.android.authfw.pass.common.message;

import java.io.Serializable;

public interface Message extends Serializable {
    String toJson();
    void validate();

    interface Builder {
        Message build();
    }
}
