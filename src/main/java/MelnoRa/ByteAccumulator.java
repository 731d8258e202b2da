package MelnoRa;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/** Collects received bytes. */
class ByteAccumulator extends ByteArrayOutputStream {
    public void append(byte[] bytes) {
        write(bytes, 0, bytes.length);
    }

    /** Keeps only the given bytes. */
    public void resetTo(byte[] bytes) {
        reset();
        append(bytes);
    }

    public static boolean endsWith(byte[] data, byte[] suffix) {
        int offset = data.length - suffix.length;
        return offset >= 0 && Arrays.equals(data, offset, data.length, suffix, 0, suffix.length);
    }
}
