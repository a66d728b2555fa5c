/*
 * Holds a signature as raw bytes in a TLV element tagged 0x290E; decoding takes every byte after
 * the 4-byte header as the signature and encoding writes the header and bytes back out. Only
 * Builder.build runs validate, so a decoded object is not checked for emptiness.
 */
package com.samsung.android.authfw.pass.sdk.tlv;

public class TlvSignature implements Tlv {
    private static final short sTag = 0x290E;

    private final byte[] signature;

    private TlvSignature(Builder builder) {
        this.signature = builder.signature;
    }

    public TlvSignature(byte[] bytes) {
        TlvDecoder decoder = TlvDecoder.newDecoder(sTag, bytes);
        this.signature = decoder.getValue();
    }

    public static Builder newBuilder(byte[] signature) {
        return new Builder(signature);
    }

    public byte[] getSignature() {
        return this.signature;
    }

    @Override
    public void validate() {
        // A null or zero-length signature fails; length and contents are otherwise not checked, so
        // even a single byte passes.
        if (null == this.signature || 0 == this.signature.length) {
            throw new IllegalArgumentException("signature is invalid");
        }
    }

    @Override
    public String toString() {
        return "hidden field";
    }

    @Override
    public byte[] encode() {
        TlvEncoder encoder = TlvEncoder.newEncoder(sTag);
        encoder.putValue(this.signature);
        return encoder.encode();
    }

    public static final class Builder {
        private final byte[] signature;

        private Builder(byte[] signature) {
            this.signature = signature;
        }

        public TlvSignature build() {
            TlvSignature object = new TlvSignature(this);
            object.validate();
            return object;
        }
    }
}
