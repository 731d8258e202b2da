package MelnoRa;

/** The most recent inflated bytes, which matches copy from. */
class SlidingWindow {
    private final byte[] data;

    SlidingWindow(int size) {
        data = new byte[size];
    }
}
