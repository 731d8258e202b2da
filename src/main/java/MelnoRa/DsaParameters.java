package MelnoRa;

/** DSA key values, big-endian unsigned. */
class DsaParameters {
    public byte[] p;
    public byte[] q;
    public byte[] generator;
    public byte[] publicKey;
    public byte[] privateKey;
    public byte[] j;
    public byte[] seed;
    public int counter;
}
