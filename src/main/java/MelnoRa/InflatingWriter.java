/*
 * Inflates compressed data and forwards the output to an InputSource, either immediately or as
 * deferred writes. write buffers input up to 64 KB and inflates it in chunks, while decodeInto
 * strips MIME headers and base64 before passing bytes to a StreamHandler; finish drains both paths
 * and ends the inflater.
 */
package MelnoRa;

class InflatingWriter implements OutputWriter {
  private InputSource source = null;
  private StreamHandler handler = null;
  private byte[] pending = new byte[0];
  private int pendingLength = 0;
  private byte[] buffer = new byte[65536];
  private ZlibInflater inflater = new ZlibInflater();
  private Base64Decoder base64Decoder = null;
  private MimeHeaderParser headerParser = new MimeHeaderParser();

  private boolean deferred = false;
  
  InflatingWriter(InputSource source, String contentType, boolean deferred) {
    this.source = source;
    this.deferred = deferred;
    this.handler = new StreamHandler(this);
    // Base64 is detected from the content type here, or later from the parsed MIME headers in
    // decodeInto.
    if (contentType.toLowerCase().contains("content-transfer-encoding: base64")) {
      base64Decoder = new Base64Decoder();
    }
  }
  
  public int decodeInto(byte[] buf, int offset, int size) {
    try {
      if (headerParser.feed(buf, offset, size)) {
        buf = headerParser.getData();
        offset = headerParser.getOffset();
        size = headerParser.getLength();
        if (size == 0) return 0;
        if (base64Decoder == null && headerParser.isBase64()) {
          base64Decoder = new Base64Decoder();
        }
      }

      if (base64Decoder != null) {
        buf = base64Decoder.decode(buf, offset, size);
        offset = 0; size = buf.length;
      }
      byte[] fullBuffer = new byte[pending.length + size];
      System.arraycopy(pending, 0, fullBuffer, 0, pending.length);
      System.arraycopy(buf, offset, fullBuffer, pending.length, size);

      // process returns how many bytes it consumed, and the rest from that index on is carried in
      // pending; e.g. 10 pending plus 20 new bytes with ret 25 leaves 5 pending.
      int ret = handler.process(fullBuffer, 0);
      pending = new byte[fullBuffer.length - ret];
      System.arraycopy(fullBuffer, ret, pending, 0, fullBuffer.length - ret);
      return ret;
    } catch (Exception e) {
      // Error code 447 is kept as missing data; every other failure becomes code 10501.
      if (e instanceof DataFormatException && ((DataFormatException)e).getCode() == 447) {
        throw new DecompressionException(e, 447, "Missing data.");
      } else {
        throw new DecompressionException(e, 10501, "Decompression failed.");
      }
    }
  }
  
  @Override
  public void write(byte[] buffer, int offset, int size) {
    // Input stays buffered until it would fill the 64 KB buffer; then the buffered bytes and the
    // new block are inflated together as one non-final chunk.
    if (pendingLength + size >= this.buffer.length) {
      byte[] inflateBuffer = new byte[pendingLength + size];
      System.arraycopy(this.buffer, 0, inflateBuffer, 0, pendingLength);
      System.arraycopy(buffer, offset, inflateBuffer, pendingLength, size);
      this.flushChunk(inflateBuffer, 0, inflateBuffer.length, false);
      pendingLength = 0;
    } else {
      System.arraycopy(buffer, offset, this.buffer, pendingLength, size);
      pendingLength += size;
    }
  }

  private void flushChunk(byte[] buffer, int offset, int size, boolean complete) {
    inflater.setInput(buffer, offset, size);

    int doneSize = 0;
    byte[] output = new byte[65536];
    // Inflates repeatedly into 64 KB blocks until a call yields nothing, so a large input produces
    // several writes.
    while((doneSize = inflater.inflate(output, 0, output.length)) > 0) {
      if (this.deferred) {
        source.writeDeferred(output, 0, doneSize, complete);
      } else {
        source.writeData(output, 0, doneSize, complete);
      }
    }
  }

  public void finish() {
    byte[] more = headerParser.takeRemaining();
    if (more != null) {
      decodeInto(more, 0, more.length);
    }

    if (pendingLength > 0) {
      this.flushChunk(this.buffer, 0, pendingLength, true);
    }

    // The inflater is ended either way; a handler that never finished raises error 447.
    if (handler.finished) {        
      inflater.end();
    } else {
      inflater.end();
      throw new DecompressionException(447, "No more data.");
    }
  }
}
