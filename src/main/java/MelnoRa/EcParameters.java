package MelnoRa;

/** ECDSA (ecPublicX/Y, ecPrivateKey) or EdDSA (edPublicKey, edPrivateKey) key values. */
class EcParameters {
    public int curveId;
    public byte[] curveParameters;
    public byte[] ecPublicX;
    public byte[] ecPublicY;
    public byte[] ecPrivateKey;
    public byte[] edPublicKey;
    public byte[] edPrivateKey;

    public boolean hasEdPublicKey() {
        return edPublicKey != null && edPublicKey.length > 0;
    }

    public boolean hasEdPrivateKey() {
        return edPrivateKey != null && edPrivateKey.length > 0;
    }
}
