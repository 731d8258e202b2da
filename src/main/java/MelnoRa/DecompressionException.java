package MelnoRa;

/** Compressed data that cannot be inflated. */
class DecompressionException extends DataFormatException {
    DecompressionException(int code, String message) {
        super(code, message);
    }

    DecompressionException(Throwable cause, int code, String message) {
        super(code, message);
        initCause(cause);
    }
}
