package MelnoRa;

/** RSA encryption and hashing behind one interface. */
interface CryptoProvider {
    void setParameters(RsaParameters parameters) throws CryptoException;

    RsaParameters getParameters();

    void reset();

    byte[] encrypt(byte[] in, boolean usePrivateKey, byte[] userData, String cipher, String mode) throws CryptoException;

    byte[] decrypt(byte[] in, boolean usePrivateKey, byte[] userData, String cipher, String mode) throws CryptoException;

    byte[] hash(byte[] in, String hashAlgorithm, boolean hmacUseKey, String mode, int iterations) throws CryptoException;

    boolean verifyHash(byte[] in, byte[] hash, String cipher, boolean usePrivateKey, String hashAlgorithm, int iterations,
            boolean secureStringCompare) throws CryptoException;
}
