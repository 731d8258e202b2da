package MelnoRa;

import java.util.zip.Inflater;

/** A zlib inflater whose format errors are unchecked. */
class ZlibInflater {
    private final Inflater inflater = new Inflater();

    public void setInput(byte[] buffer, int offset, int length) {
        inflater.setInput(buffer, offset, length);
    }

    public int inflate(byte[] buffer, int offset, int length) {
        try {
            return inflater.inflate(buffer, offset, length);
        } catch (java.util.zip.DataFormatException e) {
            throw new DecompressionException(e, 10501, "Decompression failed.");
        }
    }

    public void end() {
        inflater.end();
    }
}
