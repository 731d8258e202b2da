package MelnoRa;

final class HexUtils {
    private HexUtils() {
    }

    /** The byte written as two hex digits at {@code pos}. */
    public static byte parseHexByte(byte[] data, int pos) {
        return (byte) (Character.digit(data[pos], 16) << 4 | Character.digit(data[pos + 1], 16));
    }
}
