/*
 * Builds one TLV element in an 8192-byte little-endian buffer: the constructor writes the tag and
 * skips two bytes for the length, the put methods append value bytes, and encode fills in the
 * length and returns a copy of the used part.
 */
package com.samsung.android.authfw.pass.sdk.tlv;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class TlvEncoder {

    private ByteBuffer buffer;

    public static TlvEncoder newEncoder(short tag) {
        return new TlvEncoder(tag);
    }

    private TlvEncoder(short tag) {
        this.buffer = ByteBuffer.allocate(8192)
                .order(ByteOrder.LITTLE_ENDIAN);

        this.buffer.putShort(tag);
        ((Buffer) this.buffer).position(4);
    }

    public byte[] encode() {
        final short length = (short) (this.buffer.position() - 4);

        // The value can be at most 8188 bytes, so the short cast fits; a 6-byte value gives length
        // 6 and 10 returned bytes.
        this.buffer.putShort(2, length);          // update length

        return Arrays.copyOfRange(this.buffer.array(), 0, this.buffer.position());
    }

    public TlvEncoder putValue(byte[] value) {
        this.buffer.put(value);
        return this;
    }

    public TlvEncoder putBytes(byte[] value) {
        this.buffer.put(value);
        return this;
    }

    public TlvEncoder putByte(byte value) {
        this.buffer.put(value);
        return this;
    }

    public TlvEncoder putUint16(short value) {
        this.buffer.putShort(value);
        return this;
    }

    public TlvEncoder putUint32(int value) {
        this.buffer.putInt(value);
        return this;
    }

}
