package MelnoRa;

import java.nio.charset.StandardCharsets;

final class ByteConverter {
    private ByteConverter() {
    }

    public static String bytesToString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static byte[] stringToBytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
