package MelnoRa;

import java.util.TreeSet;

/** The packets received in one packet-number space and not yet acknowledged. */
class ReceiveSlot {
    private static final int WINDOW = 32;

    private final ReceiveBuffers owner;
    private final TreeSet<Long> received = new TreeSet<>();
    /** Packets received since the last record. */
    public int pending;
    /** When the oldest of them arrived (ms), 0 if none. */
    public long timestamp;

    ReceiveSlot(ReceiveBuffers owner) {
        this.owner = owner;
    }

    public void add(Packet p) {
        if (received.add(p.getPacketNumber())) {
            pending++;
            if (timestamp == 0L) {
                timestamp = System.currentTimeMillis();
            }
        } else {
            owner.logMessage("Duplicate packet " + p.getPacketNumber() + " in slot " + p.getSlot());
        }
    }

    /** The received numbers, the newest 32 unless a larger window is allowed. */
    public SlotRecord getRecord(boolean allowLargeSlotWindow) {
        long[] numbers = received.descendingSet().stream().limit(allowLargeSlotWindow ? Long.MAX_VALUE : WINDOW).mapToLong(Long::longValue).toArray();
        pending = 0;
        timestamp = 0L;
        return new SlotRecord(numbers);
    }

    /** Forgets the numbers of a record the peer has acknowledged. */
    public void apply(long[] numbers) {
        for (long n : numbers) {
            received.remove(n);
        }
    }
}
