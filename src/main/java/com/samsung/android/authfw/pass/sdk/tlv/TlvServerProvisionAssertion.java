/*
 * Represents the server form of a provision assertion: an outer element with the same 0x3906 tag
 * as TlvProvisionAssertion, whose value is one nested TlvProvisionAssertion element followed by
 * zero or more TlvCertificate elements. Decoding reads the assertion first and then keeps taking
 * certificates while the next tag is 0x290D; encoding writes them back in that order. A null
 * certificate list and an empty one encode the same, and decoding such output leaves the list
 * null.
 */
package com.samsung.android.authfw.pass.sdk.tlv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TlvServerProvisionAssertion implements Tlv {
    private static final short sTag = 0x3906;
    private final TlvProvisionAssertion tlvProvisionAssertion;
    /**
     * Stays null when no certificate was decoded or set, so callers must handle null as well as a
     * list.
     */
    private List<TlvCertificate> tlvCertificates = null;

    private TlvServerProvisionAssertion(Builder builder) {
        this.tlvProvisionAssertion = builder.tlvProvisionAssertion;
        this.tlvCertificates = builder.tlvCertificates;
    }

    public TlvServerProvisionAssertion(byte[] bytes) {
        TlvDecoder decoder = TlvDecoder.newDecoder(sTag, bytes);
        this.tlvProvisionAssertion = new TlvProvisionAssertion(decoder.getTlv());
        if (decoder.isTag((short) 0x290D)) {
            this.tlvCertificates = new ArrayList<TlvCertificate>();
            // isTag returns false once fewer than 2 bytes remain, which ends the loop at the end
            // of the value.
            while (decoder.isTag((short) 0x290D)) {
                this.tlvCertificates.add(new TlvCertificate(decoder.getTlv()));
            }
        }
    }

    public static Builder newBuilder(TlvProvisionAssertion tlvProvisionAssertion) {
        return new Builder(tlvProvisionAssertion);
    }

    public TlvProvisionAssertion getTlvProvisionAssertion() {
        return this.tlvProvisionAssertion;
    }

    public List<TlvCertificate> getTlvCertificates() {
        // The read-only view stops callers from changing the stored list, though the certificates
        // in it are the same objects.
        return (null == this.tlvCertificates) ? (null) :
                (Collections.unmodifiableList(this.tlvCertificates));
    }

    @Override
    public void validate() {
        if (null == this.tlvProvisionAssertion) {
            throw new IllegalArgumentException("tlvProvisionAssertion is null");
        }
        this.tlvProvisionAssertion.validate();

        if ((null != this.tlvCertificates) && (this.tlvCertificates.size() > 0)) {
            for (TlvCertificate Item : this.tlvCertificates) {
                Item.validate();
            }
        }
    }

    @Override
    public String toString() {
        return "hidden field";
    }

    @Override
    public byte[] encode() {
        TlvEncoder encoder = TlvEncoder.newEncoder(sTag);
        encoder.putValue(this.tlvProvisionAssertion.encode());

        if ((null != this.tlvCertificates) && (this.tlvCertificates.size() > 0)) {
            for (TlvCertificate Item : this.tlvCertificates) {
                encoder.putValue(Item.encode());
            }
        }

        return encoder.encode();
    }

    public static final class Builder {
        private final TlvProvisionAssertion tlvProvisionAssertion;
        private List<TlvCertificate> tlvCertificates = null;

        private Builder(TlvProvisionAssertion tlvProvisionAssertion) {
            this.tlvProvisionAssertion = tlvProvisionAssertion;
        }


        public Builder setTlvCertificates(List<TlvCertificate> tlvCertificates) {
            // Copies the list so later changes to the caller's list do not reach the built object;
            // null keeps the field null.
            this.tlvCertificates =
                    (null != tlvCertificates) ? (new ArrayList<>(tlvCertificates)) : (null);
            return this;
        }


        public TlvServerProvisionAssertion build() {
            TlvServerProvisionAssertion object = new TlvServerProvisionAssertion(this);
            object.validate();
            return object;
        }
    }
}
