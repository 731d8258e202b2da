package MelnoRa;

/** A DER value with the tag defaultTag; subclasses read its content in decodeValue and write it in encode. */
abstract class TypeDecoderBase {
    protected int defaultTag;
    public boolean valid;
    /** The position after the content of the value being decoded. */
    protected int end;

    public abstract void encode(DerWriter writer) throws DataFormatException;

    protected abstract int decodeValue(byte[] buffer, int position);

    /** Reads the value at position; valid tells whether it had the expected tag. Returns the position reached. */
    public int decode(byte[] buffer, int position) {
        valid = position + 1 < buffer.length && (buffer[position] & 0xff) == defaultTag;
        if (!valid) {
            return position;
        }
        int length = buffer[position + 1] & 0xff;
        position += 2;
        if (length > 0x80) {
            int count = length & 0x7f;
            length = 0;
            for (int i = 0; i < count; i++) {
                length = length << 8 | (buffer[position++] & 0xff);
            }
        }
        end = position + length;
        return decodeValue(buffer, position);
    }

    /** Skips what is left of the content. */
    protected int decodeRemaining(byte[] buffer, int position) {
        return end;
    }
}
