package MelnoRa;

/** Receives decoded data; {@code complete} marks the last chunk. Deferred data is kept until the source is read. */
interface InputSource {
    void writeData(byte[] buffer, int offset, int length, boolean complete);

    void writeDeferred(byte[] buffer, int offset, int length, boolean complete);
}
