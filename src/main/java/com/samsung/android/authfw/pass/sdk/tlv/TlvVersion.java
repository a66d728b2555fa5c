/*
 * Holds a 16-bit version number in a TLV element tagged 0x2908, read and written as a
 * little-endian two-byte value after the header, so the encoded element is always 6 bytes. The
 * field is a boxed Short that getVersion unboxes.
 */
package com.samsung.android.authfw.pass.sdk.tlv;

public class TlvVersion implements Tlv {
    private static final short sTag = 0x2908;

    private final Short version;

    private TlvVersion(Builder builder) {
        this.version = builder.version;
    }

    public TlvVersion(byte[] bytes) {
        TlvDecoder decoder = TlvDecoder.newDecoder(sTag, bytes);
        // Reads only the first two value bytes; with fewer than two, getShort throws
        // BufferUnderflowException.
        this.version = decoder.getUint16();
    }

    public static Builder newBuilder(short version) {
        return new Builder(version);
    }

    public short getVersion() {
        return this.version;
    }

    @Override
    public void validate() {
        if (null == this.version) {
            throw new IllegalArgumentException("version is null");
        }
    }

    @Override
    public String toString() {
        return "hidden field";
    }

    @Override
    public byte[] encode() {
        TlvEncoder encoder = TlvEncoder.newEncoder(sTag);
        // putUint16 writes the low byte first, so version 1 is stored as 01 00.
        encoder.putUint16(this.version);
        return encoder.encode();
    }

    public static final class Builder {
        private final Short version;

        private Builder(short version) {
            this.version = version;
        }

        public TlvVersion build() {
            TlvVersion object = new TlvVersion(this);
            object.validate();
            return object;
        }
    }
}
