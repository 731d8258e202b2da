package MelnoRa;

/** Receives the bytes that pass through a traced stream. */
interface ByteTraceListener {
    void start(String label, String message);

    void onBytes(String label, byte[] data, int offset, int length);
}
