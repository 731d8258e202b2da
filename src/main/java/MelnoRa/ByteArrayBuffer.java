package MelnoRa;

import java.util.Arrays;

/**
 * Bytes with one cursor, {@code position}, for reading and writing; {@code size} is the end of the data.
 * Numbers are big-endian; tags and types are variable-length integers (writeVarInt).
 */
abstract class ByteArrayBuffer {
    protected byte[] data;
    protected int position;
    protected int size;

    ByteArrayBuffer() {
        data = new byte[64];
    }

    ByteArrayBuffer(byte[] bytes) {
        data = bytes;
        size = bytes.length;
    }

    public abstract void writeVarInt(long value);

    public int position() {
        return position;
    }

    public int getPosition() {
        return position;
    }

    public int size() {
        return size;
    }

    public void reset() {
        position = 0;
        size = 0;
    }

    public byte[] copy(int from, int to) {
        return Arrays.copyOfRange(data, from, to);
    }

    public void writeByte(int value) {
        if (position == data.length) {
            data = Arrays.copyOf(data, data.length * 2 + 1);
        }
        data[position++] = (byte) value;
        size = Math.max(size, position);
    }

    public void writeUnsignedByte(int value) {
        writeByte(value);
    }

    public void writeBytes(byte[] bytes) {
        for (byte b : bytes) {
            writeByte(b);
        }
    }

    public void writeInt(int value) {
        writeUnsignedInt(value);
    }

    public void writeUnsignedInt(long value) {
        for (int shift = 24; shift >= 0; shift -= 8) {
            writeByte((int) (value >>> shift));
        }
    }

    public void writeTag(long tag) {
        writeVarInt(tag);
    }

    public void writeType(int type) {
        writeVarInt(type);
    }

    public byte readByte() {
        if (position >= size) {
            throw new CodecException(-1, "Read past the end of the buffer.");
        }
        return data[position++];
    }

    public int readUnsignedByte() {
        return readByte() & 0xff;
    }

    public long readUnsignedBytes(int count) {
        long value = 0;
        for (int i = 0; i < count; i++) {
            value = value << 8 | readUnsignedByte();
        }
        return value;
    }

    public long readUInt24() {
        return readUnsignedBytes(3);
    }

    public long readUnsignedInt() {
        return readUnsignedBytes(4);
    }

    public byte[] readBytes(int count) {
        if (count < 0 || position + count > size) {
            throw new CodecException(-1, "Read past the end of the buffer.");
        }
        position += count;
        return Arrays.copyOfRange(data, position - count, position);
    }

    public byte[] readRemaining() {
        return readBytes(size - position);
    }
}
