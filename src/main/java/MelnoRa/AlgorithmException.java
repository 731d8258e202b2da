package MelnoRa;

/** An algorithm that is not available or not allowed. */
class AlgorithmException extends DataFormatException {
    AlgorithmException(int code, String message) {
        super(code, message);
    }
}
