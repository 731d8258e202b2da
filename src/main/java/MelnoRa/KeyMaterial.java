/*
 * Holds two keys and a two-byte IV cut from one PBKDF2 output, and reuses them while the same
 * password, salt and key size are asked for.
 */
package MelnoRa;

class KeyMaterial {
    byte[] keyA = null;
    byte[] keyB = null;
    byte[] ivBytes = null;

    int cachedKeyLength = 0;
    byte[] cachedSalt = new byte[0];
    byte[] cachedPassword = new byte[0];
    boolean initialized = false;

    public KeyMaterial() {}

    public byte[] getKeyA() {
        return keyA;
    }

    public byte[] getKeyB() {
        return keyB;
    }

    public byte[] getIvBytes() {
        return ivBytes;
    }

    public void deriveKeys(byte[] password, byte[] salt, CipherSpec parameters) throws CryptoException {
        // A match with the last password, salt and key size keeps the current keys without
        // deriving again.
        if (UnsafeMemory.bytesEqual(password, cachedPassword) && UnsafeMemory.bytesEqual(salt, cachedSalt) && cachedKeyLength == parameters.getKeySize()) {
            return;
        }
        Pbkdf2 pbkdf2 = new Pbkdf2(password, salt, 1000);
        int keyLength = parameters.getKeySize();
        // Asks for 2 + 2 * keyLength bytes; with a key size of 16, bytes 0 to 15 become keyA,
        // bytes 16 to 31 keyB and bytes 32 and 33 the IV.
        byte[] derivedKey = pbkdf2.deriveKey(2 + (keyLength * 2));
        this.keyA = new byte[keyLength];
        keyB = new byte[keyLength];
        ivBytes = new byte[2];
        System.arraycopy(derivedKey, 0, this.keyA, 0, keyLength);
        System.arraycopy(derivedKey, keyLength, keyB, 0, keyLength);
        System.arraycopy(derivedKey, keyLength * 2, ivBytes, 0, 2);
        this.cachedPassword = password;
        this.cachedSalt = salt;
        this.cachedKeyLength = parameters.getKeySize();
    }
}
