/*
 * Stand-in for the Samsung Pass SDK's argument contract (com.samsung.android.authfw.pass.common.args.Arguments),
 * which no registry serves; written from the argument classes that implement it.
 */
package com.samsung.android.authfw.pass.common.args;

/**
 * Common contract for the argument objects that travel to and from the Pass service as JSON:
 * toJson() gives the JSON form and validate() throws when a field is missing or invalid.
 */
public interface Arguments {
    String toJson();

    void validate();

    /**
     * Builders run validate() on the object they build.
     */
    interface Builder {
        Arguments build();
    }
}
