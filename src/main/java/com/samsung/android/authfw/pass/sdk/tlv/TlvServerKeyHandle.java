/*
 * Holds a server key handle as raw bytes in a TLV element tagged 0x2903, taking everything after
 * the header as the handle when decoding. Builder.build rejects a null or empty handle through
 * validate, but the byte constructor does not run it, so a 4-byte input with stored length 0
 * decodes to an empty handle.
 */
package com.samsung.android.authfw.pass.sdk.tlv;

public class TlvServerKeyHandle implements Tlv {
    private static final short sTag = 0x2903;

    private final byte[] serverKeyHandle;

    private TlvServerKeyHandle(Builder builder) {
        this.serverKeyHandle = builder.serverKeyHandle;
    }

    public TlvServerKeyHandle(byte[] bytes) {
        TlvDecoder decoder = TlvDecoder.newDecoder(sTag, bytes);
        this.serverKeyHandle = decoder.getValue();
    }

    public static Builder newBuilder(byte[] serverKeyHandle) {
        return new Builder(serverKeyHandle);
    }

    public byte[] getServerKeyHandle() {
        return this.serverKeyHandle;
    }

    @Override
    public void validate() {
        if (null == this.serverKeyHandle || 0 == this.serverKeyHandle.length) {
            throw new IllegalArgumentException("serverKeyHandle is invalid");
        }
    }

    @Override
    public String toString() {
        return "hidden field";
    }

    @Override
    public byte[] encode() {
        TlvEncoder encoder = TlvEncoder.newEncoder(sTag);
        // The bytes are written as they are and the header adds 4, so a 16-byte handle encodes to
        // 20 bytes.
        encoder.putValue(this.serverKeyHandle);
        return encoder.encode();
    }

    public static final class Builder {
        private final byte[] serverKeyHandle;

        private Builder(byte[] serverKeyHandle) {
            this.serverKeyHandle = serverKeyHandle;
        }

        public TlvServerKeyHandle build() {
            TlvServerKeyHandle object = new TlvServerKeyHandle(this);
            object.validate();
            return object;
        }
    }
}
