/*
 * Encodes and decodes a handshake packet made of its fields followed by key material, and records
 * how many buffer bytes it took. Decoding computes the key schedule after the fields are read and
 * before the keys are read, because the keys are read with the schedule's decode key.
 */
package MelnoRa;

class HandshakeMessage extends RoutedPacket {

    public HandshakeMessage() {
        this.type = 224;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public void encode(VarIntBuffer buf, KeySchedule keys) {
        int start = buf.position();
        writeFields(buf);
        writeKeys(buf, start, keys.getEncodeKey());
        // The length is the number of bytes written since the start position, fields and keys
        // together.
        this.length = buf.position() - start;
    }

    @Override
    public void decode(VarIntBuffer buf, KeySchedule keys) {
        int start = buf.position();
        readFields(buf);
        try {
            // Any failure while computing the keys is rethrown as a PacketFormatException, so
            // callers see a single exception type for a bad handshake.
            keys.compute();
        } catch (Exception e) {
            throw new PacketFormatException("Failed to compute handshake keys: " + PacketFormatException.describe(e));
        }
        readKeys(buf, start, keys.getDecodeKey());
        this.length = buf.position() - start;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[HANDSHAKE  ] ");
        appendFields(sb);
        sb.append(", PkNum(").append(this.packetNumber).append(")");
        appendTrailer(sb);
        return sb.toString();
    }
}
