/*
 * Encodes non-negative integers in 1, 2, 4 or 8 big-endian bytes, whose first byte's top two bits
 * give the size, leaving 6, 14, 30 or 62 value bits. Writers pick the smallest size that fits, and
 * readVarInt recovers the size from those bits. The length-prefixed forms first write the byte
 * count as its own varint, and the reader checks that the two agree.
 */
package MelnoRa;

class VarIntBuffer extends ByteArrayBuffer {

  public VarIntBuffer() {
    super();
  }

  public VarIntBuffer(byte[] bytes) {
    super(bytes);
  }

  public static int varIntLength(long value) {
    if(value < 0L) {
      throw new CodecException(-1, "Failed to write variable length integer: " + value);
    }

    // For example, 300 needs 2 bytes; values above 4611686018427387903 return -1, and negative
    // values throw.
    return (value <= 63L) ? 1 : ( (value <= 16383L) ? 2 : ( (value <= 1073741823L) ?
      4 : ( (value <= 4611686018427387903L) ? 8 : -1))); 
  }

  public void writeVarInt(long value) {
    if(value >= 0L && value <= 63L) {
      writeByte((byte)value);
    }
    else if(value >= 0L && value <= 16383L) {
      // 300 is 0x012C, so the bytes written are 0x41 (high byte with prefix bits 01) and 0x2C.
      writeUnsignedByte((((int)value) >> 8) | 0x40);
      writeUnsignedByte(((int)value) & 0xFF);
    }
    else if(value >= 0L && value <= 1073741823L) {
      writeUnsignedByte((int)((value>>24) & (long)0xFF) | 0x80);
      writeUnsignedByte((int)((value>>16) & (long)0xFF));
      writeUnsignedByte((int)((value>>8) & (long)0xFF));
      writeUnsignedByte((int)(value & (long)0xFF));
    }
    else if(value >= 0L && value <= 4611686018427387903L) {
      writeUnsignedByte((int)((value>>56) & (long)0xFF) | 0xC0);
      writeUnsignedByte((int)((value>>48) & (long)0xFF));
      writeUnsignedByte((int)((value>>40) & (long)0xFF));
      writeUnsignedByte((int)((value>>32) & (long)0xFF));
      writeUnsignedByte((int)((value>>24) & (long)0xFF));
      writeUnsignedByte((int)((value>>16) & (long)0xFF));
      writeUnsignedByte((int)((value>>8) & (long)0xFF));
      writeUnsignedByte((int)(value & (long)0xFF));
    }
    else {
      throw new CodecException(-1, "Failed to write variable length integer.");
    }
  }

  public void writeLengthPrefixedVarInt(long value) {
    int lengthOfValue = 0;

    if(value >= 0L && value <= 63L) {
      lengthOfValue = 1;
    }
    else if(value >= 0L && value <= 16383L) {
      lengthOfValue = 2;
    }
    else if(value >= 0L && value <= 1073741823L) {
      lengthOfValue = 4;
    }
    else if(value >= 0L && value <= 4611686018427387903L) {
      lengthOfValue = 8;
    }
    else {
      throw new CodecException(-1, "Invalid variable length integer.");
    }

    // For 300 this writes 0x02, then 0x41 0x2C.
    writeVarInt(lengthOfValue);
    writeVarInt(value);
  }

  public long readVarInt(int[] length) {
    int lengthOfValue = 0;
    long value = (long)(readByte()) & (long)0xFF;
    int lengthBits = ((int)value) & 0xC0;

    // For first byte 0x41 the top bits are 01, giving 1 << 1 = 2 bytes, and the value becomes
    // (0x01 << 8) | 0x2C = 300.
    lengthOfValue = 1 << (lengthBits >> 6); // lengthOfValue = Math.pow(2, prefix)  1, 2, 4 or 8
    value = value & 0x3F; // mask off the high 2 bits

    if(length != null && length.length > 0) {
      length[0] = lengthOfValue;
    }

    if(lengthOfValue == 1) {
      return value;
    }

    if(lengthOfValue == 2) {
      byte b0 = readByte();
      return (value << 8) | ((int)b0 & 0xFF);
    }

    if(lengthOfValue == 4) {
      value = (value << 24) | readUInt24();
      return value;
    }

    if(lengthOfValue == 8) {
      value = value << 56;
      value = value | readUnsignedBytes(7);
      return value;
    }

    throw new CodecException(-1, "Failed to decode variable length integer.");
  }

  public long readVarIntValue() {
    return readVarInt(null);
  }

  public long readLengthPrefixedVarInt() {
    int[] lengthOfValue = new int[1];
    lengthOfValue[0] = 0;

    int lengthBytesOfValue = (int)readVarIntValue();
    long value = readVarInt(lengthOfValue);

    // A declared length of 4 followed by a 2-byte value, for example, throws here.
    if(lengthBytesOfValue != lengthOfValue[0]) {
      throw new CodecException(-1, "Failed to decode length and variable length integer.");
    }

    return value;
  }

  public void writeVarIntPair(long value1, long value2) { 
    writeVarInt(value1);
    writeLengthPrefixedVarInt(value2); 
  }

  public void writeByteArray(byte[] value) {
    // An empty array writes only the single length byte 0.
    writeVarInt(value.length);
  
    if(value.length > 0) {
      writeBytes(value);
    }
  }

  @Override
  public void reset() {
    // Only the position and size are cleared; the stored bytes are not zeroed.
    this.position = 0;
    this.size = 0;
  }
}
