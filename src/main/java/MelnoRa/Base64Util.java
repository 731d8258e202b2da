package MelnoRa;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

/** Base64url without padding (RFC 7515), written into PathList buffers that hold bytes one char each. */
final class Base64Util {
    private Base64Util() {
    }

    static void encode(byte[] data, int offset, int length, PathList out) {
        out.append(Base64.getUrlEncoder().withoutPadding().encodeToString(Arrays.copyOfRange(data, offset, offset + length)));
    }

    static void encodeText(String text, PathList out) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        encode(bytes, 0, bytes.length, out);
    }

    static void toBytes(String text, PathList out) {
        out.setBytes(text.getBytes(StandardCharsets.UTF_8));
    }
}
