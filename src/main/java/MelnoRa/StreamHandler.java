package MelnoRa;

/** Hands the bytes it is given on to a writer; finished once data has passed. */
class StreamHandler {
    private final OutputWriter writer;
    public boolean finished;

    StreamHandler(OutputWriter writer) {
        this.writer = writer;
    }

    /** Returns how many bytes from {@code offset} were taken. */
    public int process(byte[] buffer, int offset) {
        int length = buffer.length - offset;
        if (length > 0) {
            writer.write(buffer, offset, length);
            finished = true;
        }
        return length;
    }
}
