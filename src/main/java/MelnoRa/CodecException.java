package MelnoRa;

/** Data that cannot be encoded or decoded. */
class CodecException extends DataFormatException {
    CodecException(int code, String message) {
        super(code, message);
    }
}
