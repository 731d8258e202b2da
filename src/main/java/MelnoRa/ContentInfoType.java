package MelnoRa;

import java.nio.charset.StandardCharsets;

/** The UTF8String of a user principal name (other-name 1.3.6.1.4.1.311.20.2.3). */
class ContentInfoType extends TypeDecoderBase {
    public String value = "";

    ContentInfoType() {
        defaultTag = 12;
    }

    @Override
    public void encode(DerWriter writer) {
        writer.writeTagged(defaultTag, value.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected int decodeValue(byte[] buffer, int position) {
        value = new String(buffer, position, end - position, StandardCharsets.UTF_8);
        return end;
    }
}
