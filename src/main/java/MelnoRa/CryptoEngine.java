package MelnoRa;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;
import javax.crypto.Cipher;

/**
 * RSA over the JDK. {@code cipher} is a JCA transformation (default RSA/ECB/PKCS1Padding); hashes are
 * {@code iterations} rounds of the named MessageDigest. userData, mode and hmacUseKey are not used.
 */
class CryptoEngine {
    private Key publicKey;
    private Key privateKey;

    public void setParameters(RsaParameters rsa) throws CryptoException {
        try {
            KeyFactory factory = KeyFactory.getInstance("RSA");
            BigInteger n = number(rsa.modulus);
            publicKey = rsa.publicExponent == null ? null : factory.generatePublic(new RSAPublicKeySpec(n, number(rsa.publicExponent)));
            privateKey = rsa.privateExponent == null ? null : factory.generatePrivate(new RSAPrivateKeySpec(n, number(rsa.privateExponent)));
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e.getMessage());
        }
    }

    public void reset() {
        publicKey = null;
        privateKey = null;
    }

    public byte[] encrypt(byte[] in, boolean usePrivateKey, byte[] userData, String cipher, String mode) throws CryptoException {
        return run(Cipher.ENCRYPT_MODE, in, usePrivateKey, cipher);
    }

    public byte[] decrypt(byte[] in, boolean usePrivateKey, byte[] userData, String cipher, String mode) throws CryptoException {
        return run(Cipher.DECRYPT_MODE, in, usePrivateKey, cipher);
    }

    public byte[] hash(byte[] in, String hashAlgorithm, boolean hmacUseKey, String mode, int iterations) throws CryptoException {
        try {
            MessageDigest digest = MessageDigest.getInstance(hashAlgorithm);
            byte[] out = digest.digest(in);
            for (int i = 1; i < iterations; i++) {
                out = digest.digest(out);
            }
            return out;
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e.getMessage());
        }
    }

    public boolean verifyHash(byte[] hash, String cipher, byte[] in, boolean usePrivateKey, String hashAlgorithm, int iterations,
            boolean secureStringCompare) throws CryptoException {
        byte[] expected = hash(in, hashAlgorithm, false, null, iterations);
        return secureStringCompare ? MessageDigest.isEqual(expected, hash) : Arrays.equals(expected, hash);
    }

    private byte[] run(int opmode, byte[] in, boolean usePrivateKey, String transformation) throws CryptoException {
        Key key = usePrivateKey ? privateKey : publicKey;
        if (key == null) {
            throw new CryptoException("No RSA " + (usePrivateKey ? "private" : "public") + " key is set.");
        }
        try {
            Cipher cipher = Cipher.getInstance(transformation == null || transformation.isEmpty() ? "RSA/ECB/PKCS1Padding" : transformation);
            cipher.init(opmode, key);
            return cipher.doFinal(in);
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e.getMessage());
        }
    }

    private static BigInteger number(byte[] bytes) {
        return new BigInteger(1, bytes);
    }
}
