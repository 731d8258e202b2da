package MelnoRa;

/** The keys a connection seals (encoder) and opens (decoder) its packets with. */
class PacketContext {
    private final KeySchedule keys;

    PacketContext(KeySchedule keys) {
        this.keys = keys;
    }

    public byte[] getEncoder() {
        return keys.getEncodeKey();
    }

    public byte[] getDecoder() {
        return keys.getDecodeKey();
    }
}
