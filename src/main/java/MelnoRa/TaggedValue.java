package MelnoRa;

/** A context-specific tag (160 is [0]) wrapping one inner value. */
class TaggedValue extends TypeDecoderBase {
    private TypeDecoderBase inner;

    TaggedValue(int tag) {
        defaultTag = tag;
    }

    public int decodeAs(byte[] buffer, int position, TypeDecoderBase inner) {
        this.inner = inner;
        return decode(buffer, position);
    }

    @Override
    protected int decodeValue(byte[] buffer, int position) {
        inner.decode(buffer, position);
        valid = inner.valid;
        return end;
    }

    @Override
    public void encode(DerWriter writer) {
        if (inner != null) {
            DerWriter content = new DerWriter();
            inner.encode(content);
            writer.writeTagged(defaultTag, content.toByteArray());
        }
    }
}
