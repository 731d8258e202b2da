package MelnoRa;

import java.security.GeneralSecurityException;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Crypto {
    private Crypto() {
    }

    /** The HMAC of {@code data}; {@code algorithm} is a JCA Mac name such as "HmacSHA1". */
    static byte[] hmac(String algorithm, byte[] key, byte[] data) throws CryptoException {
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(key, algorithm));
            return mac.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e.getMessage());
        }
    }

    /** Fills publicExponent from exponent, the name under which decoders store it. */
    static void prepare(RsaParameters rsa) {
        if (rsa.publicExponent == null) {
            rsa.publicExponent = rsa.exponent;
        }
    }
}
