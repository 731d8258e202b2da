package MelnoRa;

import java.io.ByteArrayOutputStream;

/** A growing byte array; append takes a start and an end index. */
class ByteArrayBuilder extends ByteArrayOutputStream {
    ByteArrayBuilder() {
    }

    ByteArrayBuilder(int capacity) {
        super(capacity);
    }

    public void append(byte[] bytes) {
        writeBytes(bytes);
    }

    public void append(byte[] bytes, int start, int end) {
        write(bytes, start, end - start);
    }
}
