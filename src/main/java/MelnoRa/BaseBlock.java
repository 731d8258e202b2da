package MelnoRa;

import java.nio.ByteBuffer;

/** A block written as its parts followed by its type (a 4-byte int). */
abstract class BaseBlock {
    protected int type;

    public abstract void writeTo(BlockWriter writer) throws DataFormatException;

    protected abstract int readFrom(byte[] bytes, int offset);

    /** Reads the trailing type; returns the offset after it. */
    protected int readBody(byte[] bytes, int offset) {
        if (offset + 4 > bytes.length || ByteBuffer.wrap(bytes, offset, 4).getInt() != type) {
            throw new DataFormatException(0, "Block does not end with its type " + type + ".");
        }
        return offset + 4;
    }
}
