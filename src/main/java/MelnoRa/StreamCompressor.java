package MelnoRa;

/**
 * Base of the stream compressors: input comes in through setInput and a sliding window, compressed bytes wait in
 * inputBuffer until read. State 0 runs, 1 finishes (after finish()), 2 is finished, 3 flushes.
 */
abstract class StreamCompressor {
    protected InputBuffer inputBuffer;
    protected int state;
    protected long totalIn;
    protected byte[] window;
    protected int windowPos;
    protected int windowEnd;
    protected byte[] inputBuf = Constants.EMPTY_BYTES;
    protected int inputPos;
    protected int inputEnd;

    public abstract int read(byte[] out, int offset, int maxCount) throws CodecException;

    public void setInput(byte[] data, int offset, int length) {
        inputBuf = data;
        inputPos = offset;
        inputEnd = offset + length;
        totalIn += length;
    }

    public void finish() {
        state = 0x01;
    }

    public void reset() {
        state = 0;
        totalIn = 0;
        windowPos = 0;
        windowEnd = 0;
        inputPos = 0;
        inputEnd = 0;
        inputBuffer.reset();
    }

    protected int copyOutput(byte[] out, int offset, int maxCount) {
        return inputBuffer.take(out, offset, maxCount);
    }
}
