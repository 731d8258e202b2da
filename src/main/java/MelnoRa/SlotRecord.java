package MelnoRa;

/** The packet numbers of one packet-number space reported in an acknowledgement. */
class SlotRecord {
    public final long[] data;

    SlotRecord(long[] data) {
        this.data = data;
    }
}
