package MelnoRa;

class GrowableBuffer extends ByteArrayBuilder {
    public int length() {
        return count;
    }

    /** The backing array; only its first length() bytes are data. */
    public byte[] getBuffer() {
        return buf;
    }
}
