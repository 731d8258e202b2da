package MelnoRa;

import java.util.Arrays;

/** The OCTET STRING of a directory object GUID (other-name 1.3.6.1.4.1.311.25.1). */
class LinkType extends TypeDecoderBase {
    public byte[] value = new byte[0];

    LinkType() {
        defaultTag = 4;
    }

    @Override
    public void encode(DerWriter writer) {
        writer.writeTagged(defaultTag, value);
    }

    @Override
    protected int decodeValue(byte[] buffer, int position) {
        value = Arrays.copyOfRange(buffer, position, end);
        return end;
    }
}
