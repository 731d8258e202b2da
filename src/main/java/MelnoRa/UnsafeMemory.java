package MelnoRa;

import java.nio.charset.StandardCharsets;

final class UnsafeMemory {
    private UnsafeMemory() {
    }

    public static byte[] stringToBytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    public static String bytesToString(byte[] data, int offset, int length) {
        return new String(data, offset, length, StandardCharsets.UTF_8);
    }
}
