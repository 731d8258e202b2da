/*
 * Holds one asymmetric key whose kind is picked by keyType (1 RSA, 2 DSA, 3 ECDSA, 4 EdDSA, 0
 * after reset), with one parameter object per kind and a Hashtable of named properties such as the
 * key name and the public key PEM body. keyType decides which parameter object is live. The export
 * methods check keyType and return a new parameter object holding the public or private values,
 * and throw DataFormatException on a type mismatch or missing data. RSA private export and the DSA
 * exports first fill in missing values through completeRsaParameters or completeDsaParameters, and
 * the DSA paths write the completed values back into dsaParams. copy builds on the exports, and
 * keysEqual compares the live parameters field by field.
 */
package MelnoRa;

import java.math.BigInteger;
import java.util.Hashtable;

class KeyStore {
    /**
     * Only the values 1 to 4 select a parameter object; any other value makes every is method
     * false, hasKeyData false and every export throw.
     */
    public int keyType;
    public RsaParameters rsaParams = new RsaParameters();
    public DsaParameters dsaParams = new DsaParameters();
    public EcParameters ecdsaParams = new EcParameters();
    public EcParameters eddsaParams = new EcParameters();
    /**
     * Raw Hashtable keyed by strings such as __KEY_NAME__; reset clears this same instance rather
     * than replacing it, while copy gives the new store a shallow clone.
     */
    public Hashtable properties = new Hashtable();

    /**
     * reset sets keyType to 0 and replaces the parameter objects the field initializers just made,
     * so a new store reports no key data.
     */
    public KeyStore() {
        this.reset();
    }

    /**
     * Null and zero-length arrays both count as absent. RSA needs the modulus plus either the
     * private exponent or all of p, q, dp and dq, so a store with modulus, p and q but no dp gives
     * false unless privateExponent is set. DSA needs p, q, generator and private key, while ECDSA
     * and EdDSA need only their private key.
     */
    public boolean hasKeyData() {
        switch (keyType) {
            case 1:
                return rsaParams.modulus != null && rsaParams.modulus.length > 0 && ((rsaParams.privateExponent != null && rsaParams.privateExponent.length > 0) || (rsaParams.p != null && rsaParams.p.length > 0 && rsaParams.q != null && rsaParams.q.length > 0 && rsaParams.dp != null && rsaParams.dp.length > 0 && rsaParams.dq != null && rsaParams.dq.length > 0));
            case 2:
                return dsaParams.p != null && dsaParams.p.length > 0 && dsaParams.q != null && dsaParams.q.length > 0 && dsaParams.generator != null && dsaParams.generator.length > 0 && dsaParams.privateKey != null && dsaParams.privateKey.length > 0;
            case 3:
                return ecdsaParams.ecPrivateKey != null && ecdsaParams.ecPrivateKey.length > 0;
            case 4:
                return eddsaParams.edPrivateKey != null && eddsaParams.edPrivateKey.length > 0;
            default:
                return false;
        }
    }

    public boolean isRsa() {
        return keyType == 1;
    }

    public boolean isDsa() {
        return keyType == 2;
    }

    public boolean isEcdsa() {
        return keyType == 3;
    }

    public boolean isEddsa() {
        return keyType == 4;
    }

    /**
     * Returns a new object sharing the exponent and modulus arrays of rsaParams; nothing is
     * checked for presence, so a store without RSA data yields null fields rather than an error.
     */
    public RsaParameters exportRsaPublicParameters() {
        if (keyType == 1) {
            RsaParameters result = new RsaParameters();
            result.publicExponent = rsaParams.publicExponent;
            result.modulus = rsaParams.modulus;
            return result;
        } else {
            throw new DataFormatException(288, "Cannot export RSA parameters from a non-RSA key store.");
        }
    }

    /**
     * Requires private data per hasKeyData, copies every RSA array reference into a new object and
     * hands that object to completeRsaParameters, so derived CRT values land in the result and
     * rsaParams itself is left unchanged.
     */
    public RsaParameters exportRsaPrivateParameters() {
        if (keyType == 1) {
            if (hasKeyData()) {
                RsaParameters result = new RsaParameters();
                result.publicExponent = rsaParams.publicExponent;
                result.modulus = rsaParams.modulus;
                result.p = rsaParams.p;
                result.q = rsaParams.q;
                result.dp = rsaParams.dp;
                result.dq = rsaParams.dq;
                result.inverseQ = rsaParams.inverseQ;
                result.privateExponent = rsaParams.privateExponent;
                return completeRsaParameters(result);
            } else {
                throw new DataFormatException(288, "Cannot export RSA private parameters.");
            }
        } else {
            throw new DataFormatException(288, "Cannot export RSA parameters from a non-RSA key store.");
        }
    }

    public DsaParameters exportDsaPublicParameters() {
        if (keyType == 2) {
            DsaParameters result = new DsaParameters();
            result.p = dsaParams.p;
            result.q = dsaParams.q;
            result.generator = dsaParams.generator;
            // When the public value is missing it is derived from the private key, and because
            // completion mutates dsaParams, the store itself gains the public key as a side
            // effect.
            if (dsaParams.publicKey == null) {
                if (dsaParams.privateKey == null) {
                    throw new DataFormatException(280, "DSA key data contained no public or private values.");
                }
                dsaParams = completeDsaParameters(dsaParams);
            }
            result.publicKey = dsaParams.publicKey;
            return result;
        } else {
            throw new DataFormatException(288, "Cannot export DSA parameters from a non-DSA key store.");
        }
    }

    public DsaParameters exportDsaPrivateParameters() {
        if (keyType == 2) {
            if (hasKeyData()) {
                DsaParameters result = new DsaParameters();

                // Completion runs before the fields are copied so the exported publicKey is set
                // even when only the private key was stored; dsaParams keeps the derived value.
                dsaParams = completeDsaParameters(dsaParams);

                result.p = dsaParams.p;
                result.q = dsaParams.q;
                result.generator = dsaParams.generator;
                result.publicKey = dsaParams.publicKey;
                result.privateKey = dsaParams.privateKey;
                return result;
            } else {
                throw new DataFormatException(288, "Cannot export DSA private parameters.");
            }
        } else {
            throw new DataFormatException(288, "Cannot export DSA parameters from a non-DSA key store.");
        }
    }

    /**
     * No presence checks here: curve and public point are copied as they stand, so missing values
     * come back as null.
     */
    public EcParameters exportEcdsaPublicParameters() {
        if (keyType == 3) {
            EcParameters result = new EcParameters();
            result.curveId = ecdsaParams.curveId;
            result.curveParameters = ecdsaParams.curveParameters;
            result.ecPublicX = ecdsaParams.ecPublicX;
            result.ecPublicY = ecdsaParams.ecPublicY;
            return result;
        } else {
            throw new DataFormatException(288, "Cannot export ECDSA parameters from a non-ECDSA key store.");
        }
    }

    public EcParameters exportEcdsaPrivateParameters() {
        if (keyType == 3) {
            if (hasKeyData()) {
                EcParameters result = new EcParameters();
                result.curveId = ecdsaParams.curveId;
                result.curveParameters = ecdsaParams.curveParameters;
                result.ecPublicX = ecdsaParams.ecPublicX;
                result.ecPublicY = ecdsaParams.ecPublicY;
                result.ecPrivateKey = ecdsaParams.ecPrivateKey;
                return result;
            } else {
                throw new DataFormatException(288, "Cannot export ECDSA private parameters.");
            }
        } else {
            throw new DataFormatException(288, "Cannot export ECDSA parameters from a non-ECDSA key store.");
        }
    }

    public EcParameters exportEddsaPublicParameters() {
        if (keyType == 4) {
            // Unlike the ECDSA public export, this throws when hasEdPublicKey reports no public
            // key.
            if (eddsaParams.hasEdPublicKey()) {
                EcParameters result = new EcParameters();
                result.curveId = eddsaParams.curveId;
                result.curveParameters = eddsaParams.curveParameters;
                result.edPublicKey = eddsaParams.edPublicKey;
                return result;
            } else {
                throw new DataFormatException(288, "Cannot export EdDSA public parameters.");
            }
        } else {
            throw new DataFormatException(288, "Cannot export EdDSA parameters from a non-EdDSA key store.");
        }
    }

    public EcParameters exportEddsaPrivateParameters() {
        if (keyType == 4) {
            // Checks hasEdPrivateKey rather than hasKeyData; the public key is copied even when it
            // is absent.
            if (eddsaParams.hasEdPrivateKey()) {
                EcParameters result = new EcParameters();
                result.curveId = eddsaParams.curveId;
                result.curveParameters = eddsaParams.curveParameters;
                result.edPublicKey = eddsaParams.edPublicKey;
                result.edPrivateKey = eddsaParams.edPrivateKey;
                return result;
            } else {
                throw new DataFormatException(288, "Cannot export EdDSA private parameters.");
            }
        } else {
            throw new DataFormatException(288, "Cannot export EdDSA parameters from a non-EdDSA key store.");
        }
    }

    /**
     * The new store gets new parameter objects, but their byte arrays are the same references as
     * in this store, and properties is only shallow-cloned. For DSA the private export also writes
     * the derived public value back into this store. A DSA or EdDSA store lacking the values its
     * chosen export needs makes copy throw instead of returning.
     */
    public KeyStore copy() {
        KeyStore result = new KeyStore();
        result.keyType = keyType;
        result.properties = (Hashtable) properties.clone();
        if (isRsa()) {
            // The public export supplies modulus and exponent, and the private arrays are then
            // attached directly instead of through exportRsaPrivateParameters, so no CRT values
            // are derived and a public-only RSA key still copies.
            result.rsaParams = exportRsaPublicParameters();
            result.rsaParams.p = rsaParams.p;
            result.rsaParams.q = rsaParams.q;
            result.rsaParams.dp = rsaParams.dp;
            result.rsaParams.dq = rsaParams.dq;
            result.rsaParams.inverseQ = rsaParams.inverseQ;
            result.rsaParams.privateExponent = rsaParams.privateExponent;
        } else if (isDsa()) {
            result.dsaParams = hasKeyData() ? exportDsaPrivateParameters() : exportDsaPublicParameters();
        } else if (isEcdsa()) {
            result.ecdsaParams = hasKeyData() ? exportEcdsaPrivateParameters() : exportEcdsaPublicParameters();
        } else if (isEddsa()) {
            result.eddsaParams = eddsaParams.hasEdPrivateKey() ? exportEddsaPrivateParameters() : exportEddsaPublicParameters();
        }
        return result;
    }

    /**
     * Compares only the key material of the live type, never properties; stores of different
     * types, or both of type 0, are unequal. A null array matches only null, so one store holding
     * derived dp and another holding none compare unequal even for the same key.
     */
    public boolean keysEqual(KeyStore other) {
        if (isRsa() && other.isRsa()) {
            return bytesEqual(rsaParams.publicExponent, other.rsaParams.publicExponent) && bytesEqual(rsaParams.modulus, other.rsaParams.modulus) && bytesEqual(rsaParams.p, other.rsaParams.p) && bytesEqual(rsaParams.q, other.rsaParams.q) && bytesEqual(rsaParams.dp, other.rsaParams.dp) && bytesEqual(rsaParams.dq, other.rsaParams.dq) && bytesEqual(rsaParams.inverseQ, other.rsaParams.inverseQ) && bytesEqual(rsaParams.privateExponent, other.rsaParams.privateExponent);
        } else if (isDsa() && other.isDsa()) {
            return bytesEqual(dsaParams.p, other.dsaParams.p) && bytesEqual(dsaParams.q, other.dsaParams.q) && bytesEqual(dsaParams.generator, other.dsaParams.generator) && bytesEqual(dsaParams.publicKey, other.dsaParams.publicKey) && bytesEqual(dsaParams.j, other.dsaParams.j) && bytesEqual(dsaParams.privateKey, other.dsaParams.privateKey) && bytesEqual(dsaParams.seed, other.dsaParams.seed) && (dsaParams.counter == other.dsaParams.counter);
        } else if (isEcdsa() && other.isEcdsa()) {
            return ecdsaParams.curveId == other.ecdsaParams.curveId && bytesEqual(ecdsaParams.ecPublicX, other.ecdsaParams.ecPublicX) && bytesEqual(ecdsaParams.ecPublicY, other.ecdsaParams.ecPublicY) && bytesEqual(ecdsaParams.ecPrivateKey, other.ecdsaParams.ecPrivateKey);
        } else if (isEddsa() && other.isEddsa()) {
            return eddsaParams.curveId == other.eddsaParams.curveId && bytesEqual(eddsaParams.edPublicKey, other.eddsaParams.edPublicKey) && bytesEqual(eddsaParams.edPrivateKey, other.eddsaParams.edPrivateKey);
        } else {
            return false;
        }
    }

    /**
     * All four parameter objects are replaced, so references callers took from those fields keep
     * the old values, while properties is cleared in place and anyone holding that table sees it
     * emptied.
     */
    public void reset() {
        keyType = 0;
        rsaParams = new RsaParameters();
        dsaParams = new DsaParameters();
        ecdsaParams = new EcParameters();
        eddsaParams = new EcParameters();
        properties.clear();
    }

    // Fills in the CRT values (dp, dq, inverseQ) when the private exponent and primes are known
    private RsaParameters completeRsaParameters(RsaParameters params) {
        BigInteger privateExponent = null;
        BigInteger primeP = null;
        BigInteger primeQ = null;
        // A modulus and at least one exponent are required before anything else is looked at.
        if (params.modulus == null) {
            throw new DataFormatException(280, "RSA key data contained no modulus.");
        }
        if (params.publicExponent == null && params.privateExponent == null) {
            throw new DataFormatException(280, "RSA key data contained no public or private values.");
        }
        // With any of d, e, p or q missing, the parameters are returned untouched and nothing is
        // derived.
        if (params.privateExponent == null || params.publicExponent == null || params.p == null || params.q == null) {
            return params;
        }
        try {
            // Byte arrays are read as unsigned big-endian magnitudes. Example: p = 5, q = 11, d =
            // 27 gives dp = 27 mod 4 = 3, dq = 27 mod 10 = 7 and inverseQ = inverse of 11 mod 5 =
            // 1. toByteArray may prepend a zero byte when the top bit is set, so a result can be
            // one byte longer than expected.
            privateExponent = new BigInteger(1, params.privateExponent);
            primeP = new BigInteger(1, params.p);
            primeQ = new BigInteger(1, params.q);
            // Values already present are kept and are not checked against d, p and q.
            if (params.dp == null) {
                params.dp = privateExponent.mod(primeP.subtract(BigInteger.ONE)).toByteArray();
            }
            if (params.dq == null) {
                params.dq = privateExponent.mod(primeQ.subtract(BigInteger.ONE)).toByteArray();
            }
            if (params.inverseQ == null) {
                params.inverseQ = primeQ.modInverse(primeP).toByteArray();
            }
        } catch (Exception e) {
            // Any failure, such as modInverse throwing when q has no inverse mod p, surfaces as
            // DataFormatException 280.
            throw new DataFormatException(280, "Could not validate RSA key data.");
        }
        return params;
    }

    // Derives the public value as generator^privateKey mod p when it is missing
    private DsaParameters completeDsaParameters(DsaParameters params) {
        if (dsaParams.p == null || dsaParams.q == null || params.generator == null) {
            throw new DataFormatException(280, "DSA key data is missing one or more parameters.");
        }
        if (params.publicKey == null && params.privateKey == null) {
            throw new DataFormatException(280, "DSA key data contained no public or private values.");
        }
        // An existing public value is kept unchecked, so this method only fills a gap and returns
        // the same object it was given.
        if (params.publicKey != null) {
            return params;
        }
        // Example: p = 23, generator 4, private key 3 gives publicKey = 4^3 mod 23 = 64 mod 23 =
        // 18.
        BigInteger generator = new BigInteger(1, params.generator);
        BigInteger modulus = new BigInteger(1, params.p);
        params.publicKey = generator.modPow(new BigInteger(1, params.privateKey), modulus).toByteArray();
        return params;
    }

    public String getKeyName() {
        // Returns an empty string rather than null when no name was stored.
        if (!properties.containsKey("__KEY_NAME__")) {
            return "";
        }
        return (String) SystemUtils.mapGet(properties, "__KEY_NAME__");
    }

    public void setKeyName(String name) {
        SystemUtils.mapPut(properties, "__KEY_NAME__", name);
    }

    public void setPublicKeyPemBody(byte[] body) {
        SystemUtils.mapPut(properties, "__PUBLIC_KEY_PEM_BODY__", body);
    }

    public byte[] getPublicKeyPemBody() {
        // Falls back to Constants.EMPTY_BYTES when no body was stored.
        if (!SystemUtils.mapContainsKey(properties, "__PUBLIC_KEY_PEM_BODY__")) {
            return Constants.EMPTY_BYTES;
        }
        return (byte[]) ((byte[]) SystemUtils.mapGet(properties, "__PUBLIC_KEY_PEM_BODY__"));
    }

    /**
     * Two nulls count as equal and a single null as unequal; only two non-null arrays reach
     * UnsafeMemory.bytesEqual.
     */
    private boolean bytesEqual(byte[] first, byte[] second) {
        if (first == null && second == null) {
            return true;
        }
        if (first == null || second == null) {
            return false;
        }
        return UnsafeMemory.bytesEqual(first, second);
    }
}
