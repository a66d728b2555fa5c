/*
 * Represents an assertion element tagged 0x3906 whose value is a nested TlvProvisionData element
 * followed by a nested TlvSignature element, in that order. Decoding checks the outer header and
 * hands each nested element, header included, to the matching class's byte constructor; encoding
 * concatenates the children's encoded forms inside a new outer header. Objects from Builder.build
 * are validated down the tree, while the byte constructor does not call validate.
 */
package com.samsung.android.authfw.pass.sdk.tlv;

public class TlvProvisionAssertion implements Tlv {
    private static final short sTag = 0x3906;
    private final TlvProvisionData tlvProvisionData;
    private final TlvSignature tlvSignature;

    private TlvProvisionAssertion(Builder builder) {
        this.tlvProvisionData = builder.tlvProvisionData;
        this.tlvSignature = builder.tlvSignature;
    }

    public TlvProvisionAssertion(byte[] bytes) {
        TlvDecoder decoder = TlvDecoder.newDecoder(sTag, bytes);
        this.tlvProvisionData = new TlvProvisionData(decoder.getTlv());
        // Must follow the provision data read, since getTlv consumes elements in order.
        this.tlvSignature = new TlvSignature(decoder.getTlv());
    }

    public static Builder newBuilder(TlvProvisionData tlvProvisionData,
                                     TlvSignature tlvSignature) {
        return new Builder(tlvProvisionData, tlvSignature);
    }

    public TlvProvisionData getTlvProvisionData() {
        return this.tlvProvisionData;
    }

    public TlvSignature getTlvSignature() {
        return this.tlvSignature;
    }

    @Override
    public void validate() {
        if (null == this.tlvProvisionData) {
            throw new IllegalArgumentException("tlvProvisionData is null");
        }
        this.tlvProvisionData.validate();

        if (null == this.tlvSignature) {
            throw new IllegalArgumentException("tlvSignature is null");
        }
        this.tlvSignature.validate();
    }

    @Override
    public String toString() {
        return "hidden field";
    }

    @Override
    public byte[] encode() {
        TlvEncoder encoder = TlvEncoder.newEncoder(sTag);
        // Each child encodes with its own 4-byte header, so 10 bytes of data and 8 bytes of
        // signature give an outer length of 18 and 22 bytes in all.
        encoder.putValue(this.tlvProvisionData.encode());
        encoder.putValue(this.tlvSignature.encode());
        return encoder.encode();
    }

    public static final class Builder {
        private final TlvProvisionData tlvProvisionData;
        private final TlvSignature tlvSignature;

        private Builder(TlvProvisionData tlvProvisionData, TlvSignature tlvSignature) {
            this.tlvProvisionData = tlvProvisionData;
            this.tlvSignature = tlvSignature;
        }


        public TlvProvisionAssertion build() {
            TlvProvisionAssertion object = new TlvProvisionAssertion(this);
            object.validate();
            return object;
        }
    }
}
