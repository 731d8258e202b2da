package MelnoRa;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class Sha1Digest extends Digest {
    private final MessageDigest sha1;

    Sha1Digest() {
        try {
            sha1 = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new CryptoException(e.getMessage());
        }
        bitLength = 160;
    }

    @Override
    public void reset() {
        sha1.reset();
    }

    @Override
    protected void update(byte[] data, int offset, int count) {
        sha1.update(data, offset, count);
    }

    @Override
    protected byte[] finish() {
        digestBytes = sha1.digest();
        return digestBytes;
    }
}
