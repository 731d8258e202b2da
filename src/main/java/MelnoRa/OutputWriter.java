package MelnoRa;

/** Takes bytes written to it. */
interface OutputWriter {
    void write(byte[] buffer, int offset, int size);
}
