package MelnoRa;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A packet: header fields (writeFields), then the packet number and the payload sealed with AES-GCM under the
 * packet key, the header bytes as associated data. getType() is the packet-number space.
 */
class BasePacket extends Packet {
    protected int type;
    protected int headerByte;
    protected int length;
    protected int packetLength;
    public byte[] payload = Constants.EMPTY_BYTES;

    public int getType() {
        return 2;
    }

    @Override
    public int getSlot() {
        return getType();
    }

    protected void readFields(VarIntBuffer buffer) {
    }

    protected void writeFields(VarIntBuffer buffer) {
    }

    public void encode(VarIntBuffer buf, KeySchedule keys) {
        encode(buf, new PacketContext(keys));
    }

    public void decode(VarIntBuffer buf, KeySchedule keys) {
        decode(buf, new PacketContext(keys));
    }

    public void encode(VarIntBuffer buf, PacketContext context) {
        int start = buf.position();
        writeFields(buf);
        writePayload(buf, start, context.getEncoder());
        packetLength = buf.position() - start;
    }

    public void decode(VarIntBuffer buf, PacketContext context) {
        int start = buf.position();
        readFields(buf);
        readPayload(buf, start, context.getDecoder());
        packetLength = buf.position() - start;
    }

    protected void writeKeys(VarIntBuffer buf, int start, byte[] key) {
        byte[] header = buf.copy(start, buf.position());
        buf.writeVarInt(packetNumber);
        buf.writeByteArray(seal(Cipher.ENCRYPT_MODE, key, header, payload));
    }

    protected void readKeys(VarIntBuffer buf, int start, byte[] key) {
        byte[] header = buf.copy(start, buf.position());
        packetNumber = buf.readVarIntValue();
        payload = seal(Cipher.DECRYPT_MODE, key, header, buf.readBytes((int) buf.readVarIntValue()));
    }

    protected void writePayload(VarIntBuffer buf, int start, byte[] key) {
        writeKeys(buf, start, key);
    }

    protected void readPayload(VarIntBuffer buf, int start, byte[] key) {
        readKeys(buf, start, key);
    }

    private byte[] seal(int mode, byte[] key, byte[] header, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            byte[] nonce = ByteBuffer.allocate(12).putLong(4, packetNumber).array();
            cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, nonce));
            cipher.updateAAD(header);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new PacketFormatException("Packet protection failed: " + PacketFormatException.describe(e));
        }
    }

    protected void appendFrames(StringBuilder sb) {
        sb.append(", Payload(").append(payload.length).append(" bytes)");
    }

    protected void appendTrailer(StringBuilder sb) {
        appendFrames(sb);
    }
}
