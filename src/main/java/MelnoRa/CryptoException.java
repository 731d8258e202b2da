package MelnoRa;

/** A failed cryptographic operation. */
class CryptoException extends DataFormatException {
    CryptoException(String message) {
        super(0, message);
    }
}
