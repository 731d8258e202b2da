package MelnoRa;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import sun.misc.Unsafe;

final class UnsafeMemory {
    private UnsafeMemory() {
    }

    public static byte[] stringToBytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    public static String bytesToString(byte[] data, int offset, int length) {
        return new String(data, offset, length, StandardCharsets.UTF_8);
    }

    public static boolean bytesEqual(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }

    public static byte[] copyRange(byte[] data, int offset, int length) {
        return Arrays.copyOfRange(data, offset, offset + length);
    }

    /** {@code value} as {@code byteCount} bytes of lower-case hex. */
    public static String toHex(long value, int byteCount) {
        String hex = Long.toHexString(value);
        return hex.length() >= 2 * byteCount ? hex.substring(hex.length() - 2 * byteCount) : "0".repeat(2 * byteCount - hex.length()) + hex;
    }

    /** Copies {@code length} bytes of native memory at {@code address} into {@code dst}. */
    public static void copyToArray(long address, byte[] dst, int offset, int length) {
        try {
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            ((Unsafe) field.get(null)).copyMemory(null, address, dst, Unsafe.ARRAY_BYTE_BASE_OFFSET + offset, length);
        } catch (ReflectiveOperationException e) {
            throw new UnsupportedOperationException("Native memory access is not available.", e);
        }
    }

    /** Up to 8 bytes read as a little-endian number, as a native load does on common hardware. */
    public static long readLong(byte[] src, int offset, int length) {
        long value = 0;
        for (int i = length - 1; i >= 0; i--) {
            value = value << 8 | (src[offset + i] & 0xff);
        }
        return value;
    }
}
