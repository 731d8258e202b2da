/*
 * An in-memory InputStream whose byte array can be extended with append while it is being read;
 * consumed bytes are dropped once the read position passes 64 KB.
 */
package MelnoRa;

import java.io.IOException;
import java.io.InputStream;

class GrowableByteStream extends InputStream
{
  /**
   * Index of the next unread byte in data.
   */
  int position = 0;
  
  byte[] data = null;
  
  public GrowableByteStream(byte[] data)
  {
    this.data = data;
  }
  
  public void append(byte[] buffer, int offset, int size) {
    int end = data.length;
    if (size > 0) {
      byte[] newBuffer = new byte[data.length];
      System.arraycopy(data, 0, newBuffer, 0, data.length);
      data = new byte[end + size];
      System.arraycopy(newBuffer, 0, data, 0, newBuffer.length);
    }
    
    // New bytes go after the old end, so unread bytes keep their order ahead of them.
    System.arraycopy(buffer, offset, data, end, size);
  }
  
  @Override
  public int read() {
    // Drop already consumed bytes once the read position passes 64 KB
    if (position > 65536) {
      byte[] newData = new byte[data.length - position];
      System.arraycopy(data, position, newData, 0, data.length - position);
      data = newData;
      position = 0;
    }
    
    if (position < data.length) {
      byte result = data[position++];
      // Masked to 0..255 so a stored 0xFF byte is not mistaken for the -1 end marker.
      return result & 0xFF;
    }
    
    return -1;
  }
  
  @Override
  public int read(byte[] buffer) throws IOException {
    return read(buffer, 0, buffer.length);
  }
  
  @Override
  public int read(byte[] buffer, int offset, int size) throws IOException {
    int dataSize = 0;
    int newByte = -1;
    for (; dataSize < size; dataSize++) {
      newByte = read();
      if (newByte == -1) {
        // Returns -1 only when nothing was read; a partial read returns its count. A null buffer
        // still consumes bytes, so the call works as a skip.
        return dataSize == 0 ? -1 : dataSize;
      }
      if (buffer != null) {
        buffer[(offset + dataSize)] = ((byte)newByte);
      }
    }
    return dataSize;
  }
}
