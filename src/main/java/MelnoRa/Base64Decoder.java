package MelnoRa;

import java.util.Base64;

/** Decodes base64 given in pieces; line breaks are skipped and an incomplete group waits for the next piece. */
class Base64Decoder {
    private final StringBuilder pending = new StringBuilder();

    public byte[] decode(byte[] data, int offset, int length) {
        for (int i = offset; i < offset + length; i++) {
            char c = (char) (data[i] & 0xff);
            if (!Character.isWhitespace(c)) {
                pending.append(c);
            }
        }
        int whole = pending.length() / 4 * 4;
        byte[] out = Base64.getDecoder().decode(pending.substring(0, whole));
        pending.delete(0, whole);
        return out;
    }
}
