/*
 * Wraps a certificate as raw bytes in a TLV element tagged 0x290D, whose value is the bytes
 * themselves. It is made either by decoding encoded bytes, which checks the tag and length but not
 * the contents, or through Builder, whose build runs validate and so rejects null or empty bytes;
 * encode writes the same header and bytes back out.
 */
package com.samsung.android.authfw.pass.sdk.tlv;

public class TlvCertificate implements Tlv {
    private static final short sTag = 0x290D;

    private final byte[] certificate;

    private TlvCertificate(Builder builder) {
        this.certificate = builder.certificate;
    }

    public TlvCertificate(byte[] bytes) {
        TlvDecoder decoder = TlvDecoder.newDecoder(sTag, bytes);
        this.certificate = decoder.getValue();
    }

    public static Builder newBuilder(byte[] certificate) {
        return new Builder(certificate);
    }

    public byte[] getCertificate() {
        return this.certificate;
    }

    @Override
    public void validate() {
        // Only a null or zero-length array fails; the contents themselves are not inspected.
        if (null == this.certificate || 0 == this.certificate.length) {
            throw new IllegalArgumentException("certificate is invalid");
        }
    }

    @Override
    public String toString() {
        return "hidden field";
    }

    @Override
    public byte[] encode() {
        TlvEncoder encoder = TlvEncoder.newEncoder(sTag);
        encoder.putValue(this.certificate);
        return encoder.encode();
    }

    public static final class Builder {
        private final byte[] certificate;

        private Builder(byte[] certificate) {
            this.certificate = certificate;
        }

        public TlvCertificate build() {
            TlvCertificate object = new TlvCertificate(this);
            object.validate();
            return object;
        }
    }
}
