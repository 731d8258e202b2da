package MelnoRa;

import java.nio.charset.StandardCharsets;

class EolBuffer extends ByteArrayBuilder {
    EolBuffer(int capacity) {
        super(capacity);
    }

    public void appendRange(byte[] bytes, int start, int end) {
        append(bytes, start, end);
    }

    public void append(String s) {
        append(s.getBytes(StandardCharsets.ISO_8859_1));
    }
}
