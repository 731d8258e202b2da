package MelnoRa;

/** Per packet-number space, how many received packets wait for an acknowledgement. */
public class AckTracker {
    private final int[] pending = new int[3];

    public void update(int slot, boolean acknowledged, int count) {
        pending[slot] = acknowledged ? 0 : count;
    }
}
