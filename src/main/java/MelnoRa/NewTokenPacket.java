/*
 * Frame of type 7 carrying one token: readBody reads a varint length and then that many bytes,
 * while writeBody writes tag 7 and then the array.
 */
package MelnoRa;

class NewTokenPacket extends Frame {
  public byte[] token;

  public NewTokenPacket() {
    this.type = 7;
  }

  @Override
  public void readBody(VarIntBuffer buffer) {
    this.token = buffer.readBytes((int)buffer.readVarIntValue());
  }

  @Override
  public void writeBody(VarIntBuffer buffer) {
    buffer.writeTag(7);
    buffer.writeByteArray(this.token);
  }

  @Override
  public String toString() {
    return "NEW_TOKEN: (TokenLen: " + this.token.length + ", Token: " + ByteUtils.toHex(this.token) + ")";
  }
}
