/*
 * Stand-in for the Samsung Pass SDK's TLV element contract (com.samsung.android.authfw.pass.sdk.tlv.Tlv),
 * which no registry serves; written from the Tlv* classes that implement it.
 */
package com.samsung.android.authfw.pass.sdk.tlv;

/**
 * A tag-length-value element: encode() gives its little-endian TLV bytes (see TlvEncoder) and
 * validate() throws when a required part is missing.
 */
public interface Tlv {
    void validate();

    byte[] encode();
}
