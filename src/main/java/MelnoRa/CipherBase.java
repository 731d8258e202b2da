package MelnoRa;

import java.nio.charset.StandardCharsets;

/** A named string cipher. */
abstract class CipherBase {
    /** {@code size} key bytes derived from a passphrase (PBKDF2-HMAC-SHA1, 1000 rounds, no salt). */
    public static byte[] deriveKey(String passphrase, int size) {
        return new Pbkdf2(passphrase.getBytes(StandardCharsets.UTF_8), new byte[0], 1000).deriveKey(size);
    }

    public abstract String getName();

    public abstract String encrypt(String s) throws Exception;

    public abstract String decrypt(String s) throws Exception;

    public abstract void close();
}
