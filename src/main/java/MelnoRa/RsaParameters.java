package MelnoRa;

/** RSA key values, big-endian unsigned; exponent is the public exponent as decoded (see Crypto.prepare). */
class RsaParameters {
    public byte[] modulus;
    public byte[] exponent;
    public byte[] publicExponent;
    public byte[] privateExponent;
    public byte[] p;
    public byte[] q;
    public byte[] dp;
    public byte[] dq;
    public byte[] inverseQ;
}
