/*
 * Models a frame that holds 8 bytes of data, moves them through a VarIntBuffer and prints them as
 * hex.
 */
package MelnoRa;

/**
 * PATH_RESPONSE frame (type 27) carrying 8 bytes of data.
 */
class PathResponse extends Frame {

    public byte[] data;

    public PathResponse() {
        this.type = 27;
    }

    @Override
    public void readBody(VarIntBuffer buffer) {
        data = buffer.readBytes(8);
    }

    @Override
    public void writeBody(VarIntBuffer buffer) {
        // writeBody emits the type byte before the data, while readBody reads only the 8 data
        // bytes.
        buffer.writeByte(27);
        buffer.writeByteArray(data);
    }

    @Override
    public String toString() {
        return "PATH_RESPONSE: (Data: " + ByteUtils.toHex(data) + ")";
    }

}
