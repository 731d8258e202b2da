package MelnoRa;

/** A packet with its number; the slot is its packet-number space (0 initial, 1 handshake, 2 application). */
abstract class Packet {
    protected long packetNumber;

    public long getPacketNumber() {
        return packetNumber;
    }

    public abstract int getSlot();
}
