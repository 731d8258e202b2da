package MelnoRa;

/** Compressed output: bits are packed into bytes least significant first; the reader takes the bytes in order. */
class InputBuffer extends ByteArrayBuilder {
    private int readPos;
    private int bitBuffer;
    private int bitCount;

    public void writeBits(int value, int length) {
        bitBuffer |= value << bitCount;
        bitCount += length;
        while (bitCount >= 8) {
            write(bitBuffer & 0xff);
            bitBuffer >>>= 8;
            bitCount -= 8;
        }
    }

    /** Clears the bit buffer: a last partial byte is written out, padded with zero bits. */
    public void clear() {
        if (bitCount > 0) {
            write(bitBuffer & 0xff);
        }
        bitBuffer = 0;
        bitCount = 0;
    }

    public boolean isEmpty() {
        return readPos == count;
    }

    public int take(byte[] out, int offset, int max) {
        int n = Math.min(max, count - readPos);
        System.arraycopy(buf, readPos, out, offset, n);
        readPos += n;
        if (readPos == count) {
            super.reset();
            readPos = 0;
        }
        return n;
    }

    @Override
    public void reset() {
        super.reset();
        readPos = 0;
        bitBuffer = 0;
        bitCount = 0;
    }
}
