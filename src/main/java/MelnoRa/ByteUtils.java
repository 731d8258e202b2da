package MelnoRa;

import java.util.HexFormat;

final class ByteUtils {
    private ByteUtils() {
    }

    static String toHex(byte[] bytes) {
        return bytes == null ? "" : HexFormat.of().formatHex(bytes);
    }

    static String toHexString(byte[] bytes) {
        return toHex(bytes);
    }
}
