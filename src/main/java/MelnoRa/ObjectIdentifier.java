package MelnoRa;

/** A DER OBJECT IDENTIFIER in dotted form. */
class ObjectIdentifier extends TypeDecoderBase {
    public String value = "";

    ObjectIdentifier() {
        defaultTag = 6;
    }

    @Override
    public void encode(DerWriter writer) {
        String[] arcs = value.split("\\.");
        DerWriter content = new DerWriter();
        writeArc(content, Long.parseLong(arcs[0]) * 40 + Long.parseLong(arcs[1]));
        for (int i = 2; i < arcs.length; i++) {
            writeArc(content, Long.parseLong(arcs[i]));
        }
        writer.writeTagged(defaultTag, content.toByteArray());
    }

    private static void writeArc(DerWriter out, long arc) {
        for (int i = Math.max(0, (63 - Long.numberOfLeadingZeros(arc)) / 7); i > 0; i--) {
            out.write((int) (arc >>> (7 * i)) & 0x7f | 0x80);
        }
        out.write((int) arc & 0x7f);
    }

    @Override
    protected int decodeValue(byte[] buffer, int position) {
        StringBuilder sb = new StringBuilder();
        long arc = 0;
        for (; position < end; position++) {
            arc = arc << 7 | (buffer[position] & 0x7f);
            if ((buffer[position] & 0x80) == 0) {
                if (sb.length() == 0) {
                    long first = Math.min(arc / 40, 2);
                    sb.append(first).append('.').append(arc - 40 * first);
                } else {
                    sb.append('.').append(arc);
                }
                arc = 0;
            }
        }
        value = sb.toString();
        return end;
    }
}
