package MelnoRa;

/**
 * A packet carrying a version, a destination and a source address.
 */
class RoutedPacket extends BasePacket {

    protected long version = 0;
    protected byte[] destination = ByteConstants.EMPTY;
    protected byte[] source = ByteConstants.EMPTY;

    /**
     * Gets the identifier of the source of the message.
     */
    public byte[] getSource() {
        return this.source;
    }

    /**
     * Gets the identifier of the destination of the message.
     */
    public byte[] getDestination() {
        return this.destination;
    }

    /**
     * Sets the protocol version.
     */
    public void setVersion(long version) {
        this.version = version;
    }

    /**
     * Sets the identifier of the source of the message.
     */
    public void setSource(byte[] source) {
        this.source = source;
    }

    /**
     * Sets the identifier of the destination of the message.
     */
    public void setDestination(byte[] destination) {
        this.destination = destination;
    }

    protected void readFields(VarIntBuffer buffer) {
        // Read packet type
        type = buffer.readUnsignedByte() & 0xFF;

        // Read protocol version
        version = buffer.readUnsignedInt() & 0xFFFFFFFFl;

        // Read destination address
        int destinationLength = buffer.readUnsignedByte() & 0xFF;

        if (destinationLength == 0) {
            destination = ByteConstants.EMPTY;
        }
        else {
            destination = buffer.readBytes(destinationLength);
        }

        // Read source address
        int sourceLength = buffer.readUnsignedByte() & 0xFF;

        if (sourceLength == 0) {
            source = ByteConstants.EMPTY;
        }
        else {
            source = buffer.readBytes(sourceLength);
        }
    }

    protected void writeFields(VarIntBuffer buffer) {
        // Write packet type
        buffer.writeByte(type);

        // Write protocol version
        buffer.writeUnsignedInt(version);

        // Write destination address
        buffer.writeByte(destination.length);
        buffer.writeByteArray(destination);

        // Write source address
        buffer.writeByte(source.length);
        buffer.writeByteArray(source);
    }

    protected void appendFields(StringBuilder sb) {
        sb.append("Ver(0x" + UnsafeMemory.toHex(version, 4) + ")" + ", Src(" + ByteUtils.toHex(source) + ")" + ", Dest(" + ByteUtils.toHex(destination) + ")");

    }
}
