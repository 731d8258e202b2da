/*
 * Keeps three receive slots for a Session, routes each packet to the slot it names, and reports
 * that slot's pending count to the session tracker.
 */
package MelnoRa;

class ReceiveBuffers {
    private ReceiveSlot[] slots = new ReceiveSlot[3];

    Session connection = null;

    public ReceiveBuffers(Session param) {
        connection = param;
        slots[0] = new ReceiveSlot(this);
        slots[1] = new ReceiveSlot(this);
        slots[2] = new ReceiveSlot(this);
    }

    public void addPacket(Packet p) {
        // A packet with a negative slot is dropped without reaching any slot.
        if (p.getSlot() < 0) {
            return;
        }
        slots[p.getSlot()].add(p);
        connection.getTracker().update(p.getSlot(), false, slots[p.getSlot()].pending);
    }

    public SlotRecord getSlotRecord(int slotId, boolean allowLargeSlotWindow) {
        return slots[slotId].getRecord(allowLargeSlotWindow);
    }

    /**
     * Returns the smallest positive slot timestamp, or 0 when none is positive: timestamps 0, 500
     * and 300 give 300.
     */
    public long getEarliestTime() {
        long t0 = slots[0].timestamp;
        long t1 = slots[1].timestamp;
        long t2 = slots[2].timestamp;
        long ret = Long.MAX_VALUE;
        if (t0 > 0L && t0 < ret) {
            ret = t0;
        }

        if (t1 > 0L && t1 < ret) {
            ret = t1;
        }

        if (t2 > 0L && t2 < ret) {
            ret = t2;
        }

        if (ret == Long.MAX_VALUE) {
            ret = 0L;
        }

        return ret;
    }

    public void applySlotRecord(int slotId, SlotRecord record) {
        slots[slotId].apply(record.data);
    }

    public void logMessage(String msg) {
        connection.log("[Receive Manager] " + msg);
    }
}
