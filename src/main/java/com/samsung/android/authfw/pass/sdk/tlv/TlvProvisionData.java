/*
 * Represents a provision data element tagged 0x3907 holding a nested TlvVersion element and then a
 * nested TlvServerKeyHandle element. The byte constructor reads the two children in that order
 * through getTlv and builds each from its own bytes, while encode writes them back in the same
 * order under a new header. Builder.build runs validate, which checks for null children and then
 * calls their own validate.
 */
package com.samsung.android.authfw.pass.sdk.tlv;

public class TlvProvisionData implements Tlv {
    private static final short sTag = 0x3907;
    private final TlvVersion tlvVersion;
    private final TlvServerKeyHandle tlvServerKeyHandle;

    private TlvProvisionData(Builder builder) {
        this.tlvVersion = builder.tlvVersion;
        this.tlvServerKeyHandle = builder.tlvServerKeyHandle;
    }

    public TlvProvisionData(byte[] bytes) {
        TlvDecoder decoder = TlvDecoder.newDecoder(sTag, bytes);
        this.tlvVersion = new TlvVersion(decoder.getTlv());
        // Reads the element after the version; swapping the order would fail the tag check in the
        // child constructor.
        this.tlvServerKeyHandle = new TlvServerKeyHandle(decoder.getTlv());
    }

    public static Builder newBuilder(TlvVersion tlvVersion,
                                     TlvServerKeyHandle tlvServerKeyHandle) {
        return new Builder(tlvVersion, tlvServerKeyHandle);
    }

    public TlvVersion getTlvVersion() {
        return this.tlvVersion;
    }

    public TlvServerKeyHandle getTlvServerKeyHandle() {
        return this.tlvServerKeyHandle;
    }

    @Override
    public void validate() {
        if (null == this.tlvVersion) {
            throw new IllegalArgumentException("tlvVersion is null");
        }
        this.tlvVersion.validate();

        if (null == this.tlvServerKeyHandle) {
            throw new IllegalArgumentException("tlvServerKeyHandle is null");
        }
        this.tlvServerKeyHandle.validate();
    }

    @Override
    public String toString() {
        return "hidden field";
    }

    @Override
    public byte[] encode() {
        TlvEncoder encoder = TlvEncoder.newEncoder(sTag);
        // The version element is always 6 bytes, so a 16-byte key handle, encoded as 20 bytes,
        // gives an outer length of 26.
        encoder.putValue(this.tlvVersion.encode());
        encoder.putValue(this.tlvServerKeyHandle.encode());
        return encoder.encode();
    }

    public static final class Builder {
        private final TlvVersion tlvVersion;
        private final TlvServerKeyHandle tlvServerKeyHandle;

        private Builder(TlvVersion tlvVersion, TlvServerKeyHandle tlvServerKeyHandle) {
            this.tlvVersion = tlvVersion;
            this.tlvServerKeyHandle = tlvServerKeyHandle;
        }


        public TlvProvisionData build() {
            TlvProvisionData object = new TlvProvisionData(this);
            object.validate();
            return object;
        }
    }
}
