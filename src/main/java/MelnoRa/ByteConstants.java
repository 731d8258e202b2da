package MelnoRa;

final class ByteConstants {
    static final byte[] EMPTY = Constants.EMPTY_BYTES;

    private ByteConstants() {
    }
}
