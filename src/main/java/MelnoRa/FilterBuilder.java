package MelnoRa;

import java.io.ByteArrayOutputStream;

/**
 * Builds the BER encoding of a search filter: a list of elements, wrapped in a constructed element
 * once an operator (tag) is set.
 */
class FilterBuilder {
    private final ByteArrayOutputStream content = new ByteArrayOutputStream();
    private int operator;

    public void setOperator(int operator) {
        this.operator = operator;
    }

    /** Adds a primitive element with the given tag. */
    public void addTagged(byte[] value, int tag) {
        writeElement(content, tag, value);
    }

    public void addBoolean(boolean value, int tag) {
        addTagged(new byte[] { (byte) (value ? 0xFF : 0x00) }, tag);
    }

    /** Adds an OCTET STRING. */
    public void setValue(byte[] value) {
        addTagged(value, 0x04);
    }

    public void add(FilterBuilder filter) {
        content.writeBytes(filter.toByteArray());
    }

    /** Closes a list of elements as a SEQUENCE. */
    public void finish() {
        if (operator == 0) {
            operator = 0x30;
        }
    }

    public byte[] toByteArray() {
        if (operator == 0) {
            return content.toByteArray();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeElement(out, operator, content.toByteArray());
        return out.toByteArray();
    }

    private static void writeElement(ByteArrayOutputStream out, int tag, byte[] value) {
        out.write(tag);
        if (value.length < 0x80) {
            out.write(value.length);
        } else {
            int bytes = (32 - Integer.numberOfLeadingZeros(value.length) + 7) / 8;
            out.write(0x80 | bytes);
            for (int i = bytes - 1; i >= 0; i--) {
                out.write(value.length >> (8 * i));
            }
        }
        out.writeBytes(value);
    }
}
