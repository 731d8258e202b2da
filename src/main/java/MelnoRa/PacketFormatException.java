package MelnoRa;

/** A packet that cannot be encoded or decoded. */
class PacketFormatException extends DataFormatException {
    PacketFormatException(String message) {
        super(0, message);
    }
}
