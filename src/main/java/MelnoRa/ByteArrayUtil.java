package MelnoRa;

import java.util.Arrays;

final class ByteArrayUtil {
    private ByteArrayUtil() {
    }

    static boolean areEqual(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }
}
