package MelnoRa;

import java.io.ByteArrayOutputStream;

/** DER output: tag, length and content of each value. */
class DerWriter extends ByteArrayOutputStream {
    @Override
    public void write(byte[] bytes) {
        writeBytes(bytes);
    }

    public void writeTagged(int tag, byte[] content) {
        write(tag);
        int length = content.length;
        if (length < 128) {
            write(length);
        } else {
            int count = (39 - Integer.numberOfLeadingZeros(length)) / 8;
            write(0x80 | count);
            for (int i = count - 1; i >= 0; i--) {
                write(length >>> (8 * i));
            }
        }
        writeBytes(content);
    }

    /** Turns everything written so far into the content of one value with this tag. */
    public void wrapWithTag(int tag) {
        byte[] content = toByteArray();
        reset();
        writeTagged(tag, content);
    }
}
