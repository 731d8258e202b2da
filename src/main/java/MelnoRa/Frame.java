package MelnoRa;

/**
 * A frame of a packet. Frames name their type field type, e, frameType or flags, and override one step of
 * each chain: read → readFrom → readBody → readPayload → readFields, and the same for write.
 */
abstract class Frame {
    protected int type;
    protected int e;
    protected int frameType;
    protected int flags;

    public void read(VarIntBuffer buffer) {
        readFrom(buffer);
    }

    public void readFrom(VarIntBuffer buffer) {
        readBody(buffer);
    }

    public void readBody(VarIntBuffer buffer) {
        readPayload(buffer);
    }

    public void readPayload(VarIntBuffer buffer) {
        readFields(buffer);
    }

    public void readFields(VarIntBuffer buffer) {
    }

    public void write(VarIntBuffer buffer) {
        writeTo(buffer);
    }

    public void writeTo(VarIntBuffer buffer) {
        writeBody(buffer);
    }

    public void writeBody(VarIntBuffer buffer) {
        writePayload(buffer);
    }

    public void writePayload(VarIntBuffer buffer) {
        writeFields(buffer);
    }

    public void writeFields(VarIntBuffer buffer) {
    }
}
