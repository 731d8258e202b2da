package MelnoRa;

final class HashUtil {
    private HashUtil() {
    }

    /** The value of a digest after its final block. */
    static byte[] getHash(Digest digest) {
        return digest.hashValue;
    }
}
