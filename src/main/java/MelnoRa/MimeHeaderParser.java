package MelnoRa;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Holds back the MIME headers at the start of a body. feed returns true while it takes the bytes: then the body
 * bytes it has seen so far are getData()[getOffset(), getOffset() + getLength()). After the headers it returns false.
 */
class MimeHeaderParser {
    private final ByteArrayOutputStream head = new ByteArrayOutputStream();
    private boolean done;
    private boolean base64;
    private byte[] data = Constants.EMPTY_BYTES;
    private int offset;

    public boolean feed(byte[] buffer, int start, int length) {
        if (done) {
            return false;
        }
        head.write(buffer, start, length);
        data = head.toByteArray();
        String text = new String(data, StandardCharsets.ISO_8859_1);
        int end = text.indexOf("\r\n\r\n");
        if (end < 0) {
            offset = data.length;
            return true;
        }
        done = true;
        base64 = text.substring(0, end).toLowerCase().contains("content-transfer-encoding: base64");
        offset = end + 4;
        return true;
    }

    public byte[] getData() {
        return data;
    }

    public int getOffset() {
        return offset;
    }

    public int getLength() {
        return data.length - offset;
    }

    public boolean isBase64() {
        return base64;
    }

    /** The bytes held back when no header end came: they are body. */
    public byte[] takeRemaining() {
        if (done || head.size() == 0) {
            return null;
        }
        done = true;
        return head.toByteArray();
    }
}
