package MelnoRa;

import java.nio.ByteBuffer;
import java.util.Arrays;

/** A part of a block: its length as a 4-byte int, then its bytes. */
class BlockPart {
    public byte[] data = new byte[0];
    /** Whether the last readPart found the whole part. */
    public boolean complete;

    public void writeTo(BlockWriter writer) {
        writer.writeInt(data.length);
        writer.writeBytes(data);
    }

    public int readPart(byte[] bytes, int offset) {
        int length = offset + 4 <= bytes.length ? ByteBuffer.wrap(bytes, offset, 4).getInt() : -1;
        complete = length >= 0 && offset + 4 + length <= bytes.length;
        if (!complete) {
            return offset;
        }
        data = Arrays.copyOfRange(bytes, offset + 4, offset + 4 + length);
        return offset + 4 + length;
    }
}
