/*
 * Reads the little-endian TLV format used by the Tlv classes: a two-byte tag, a two-byte length
 * and then the value. The constructor checks the outer header against the expected tag and the
 * byte count, and leaves the buffer positioned at the start of the value. Callers then either take
 * the whole value with getValue or walk nested elements with isTag and getTlv, which share and
 * advance the buffer's position.
 */
package com.samsung.android.authfw.pass.sdk.tlv;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class TlvDecoder {

    private ByteBuffer buffer;
    private short curTag;

    public static TlvDecoder newDecoder(short tag, byte[] bytes, int offset, int size) {
        return new TlvDecoder(tag, bytes, offset, size);
    }

    public static TlvDecoder newDecoder(short tag, byte[] bytes) {
        return newDecoder(tag, bytes, 0, bytes.length);
    }

    private TlvDecoder(short tag, byte[] bytes, int offset, int size) {
        if ((null == bytes) || (0 == size)) {
            throw new IllegalStateException(
                    "input array is NULL or EMPTY. tag = " + tag);
        }

        // Position starts at offset, so later positions index the backing array directly, which
        // getTlv and getValue rely on when they copy from array().
        this.buffer = ByteBuffer.wrap(bytes, offset, size).order(ByteOrder.LITTLE_ENDIAN);

        // decode tag
        final short decodedTag = this.buffer.getShort();
        if (decodedTag != tag) {
            throw new IllegalStateException("cannot decode tag. decodedTag = " + decodedTag
                    + ", tag = " + tag);
        }

        final short decodedLength = this.buffer.getShort();
        // The stored length counts only the value, so size must be that length plus 4; for example
        // 10 input bytes need a stored length of 6.
        if (decodedLength != (size - 4)) {
            throw new IllegalStateException("length mismatch. decodedLength = " + decodedLength
                    + ", length - 4 = " + (size - 4));
        }
    }

    public byte[] getTlv() {
        // Returns one nested element with its header, ready to pass to another class's byte
        // constructor.
        final int lastPos = buffer.position();
        this.curTag = this.buffer.getShort();
        final short length = this.buffer.getShort();

        byte[] ret = Arrays.copyOfRange(this.buffer.array(), lastPos,
                lastPos + 4 + length);
        try {
            ((Buffer) this.buffer).position(lastPos + 4 + length);
        } catch (IllegalArgumentException e) {
            throw new IllegalStateException(
                    "Tlv length is mismatch. position = " + lastPos + ", length = " + length, e);
        }

        return ret;
    }

    public short getCurTag() {
        return this.curTag;
    }

    public byte[] getValue() {
        return Arrays
                .copyOfRange(this.buffer.array(), this.buffer.position(),
                        this.buffer.position() + this.buffer.remaining());
    }

    public byte getByte() {
        return this.buffer.get();
    }

    public short getUint16() {
        return this.buffer.getShort();
    }

    public int getUint32() {
        return this.buffer.getInt();
    }

    public boolean isTag(short tag) {
        boolean ret = false;
        if (2 <= this.buffer.remaining()) {
            int lastPos = this.buffer.position();

            ret = (tag == this.buffer.getShort()) ? true : false;

            ((Buffer) this.buffer).position(lastPos);
        }

        return ret;
    }

}
