package MelnoRa;

/** Cipher settings; the key size is in bytes. */
class CipherSpec {
    private final int keySize;

    CipherSpec(int keySize) {
        this.keySize = keySize;
    }

    public int getKeySize() {
        return keySize;
    }
}
