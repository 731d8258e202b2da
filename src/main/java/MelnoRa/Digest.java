package MelnoRa;

/**
 * Base of the message digests: feed with update, end with finish (digest in some subclasses). Subclasses
 * name the size bitLength or hashSizeBits; the final value ends in hashValue.
 */
abstract class Digest implements Cloneable {
    protected int bitLength;
    protected int hashSizeBits;
    protected byte[] digestBytes;
    protected byte[] hashValue;

    public void reset() {
    }

    public void initEngines() throws CryptoException {
    }

    protected abstract void update(byte[] data, int offset, int count);

    protected byte[] finish() {
        return digest();
    }

    protected byte[] digest() {
        throw new CryptoException(getClass().getSimpleName() + " defines no final step.");
    }

    public void transformBlock(byte[] data, int offset, int count, byte[] out, int outOffset) {
        update(data, offset, count);
        if (out != null && (out != data || outOffset != offset)) {
            System.arraycopy(data, offset, out, outOffset, count);
        }
    }

    public void transformFinalBlock(byte[] data, int offset, int count) {
        update(data, offset, count);
        hashValue = finish();
    }
}
