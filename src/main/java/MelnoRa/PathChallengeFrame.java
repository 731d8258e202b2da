/*
 * Frame holding 8 bytes of challenge data: writing emits type 26 as a varint followed by the data,
 * and toString shows the data in hex.
 */
package MelnoRa;

class PathChallengeFrame extends Frame {
    public byte[] data;

    // 26 (0x1a) is the PATH_CHALLENGE frame type.
    public PathChallengeFrame() {
        this.type = 26;
    }

    @Override
    public void readFrom(VarIntBuffer buffer) {
        // Only the 8 data bytes are read here, while writeTo also writes the type.
        this.data = buffer.readBytes(8);
    }

    @Override
    public void writeTo(VarIntBuffer buffer) {
        buffer.writeVarInt(26);
        buffer.writeBytes(this.data);
    }

    @Override
    public String toString() {
        return "PATH_CHALLENGE: (Data: " + ByteUtils.toHex(data) + ")";
    }
}
