package MelnoRa;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** One side's packet keys, 16 bytes each: HMAC-SHA256 of the shared secret and the writer's role. */
class KeySchedule {
    private final byte[] secret;
    private final boolean client;
    private byte[] encodeKey;
    private byte[] decodeKey;

    KeySchedule(byte[] secret, boolean client) {
        this.secret = secret;
        this.client = client;
    }

    public void compute() throws CryptoException {
        encodeKey = derive(client ? "client" : "server");
        decodeKey = derive(client ? "server" : "client");
    }

    private byte[] derive(String role) {
        return Arrays.copyOf(Crypto.hmac("HmacSHA256", secret, role.getBytes(StandardCharsets.US_ASCII)), 16);
    }

    public byte[] getEncodeKey() {
        if (encodeKey == null) {
            compute();
        }
        return encodeKey;
    }

    public byte[] getDecodeKey() {
        if (decodeKey == null) {
            compute();
        }
        return decodeKey;
    }
}
