/*
 * Transform that copies its bound input stream to its bound output stream, optionally writing a
 * prefix first.
 */
package MelnoRa;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class StreamTransfer extends TransformBase {
    private InputStream inputStream;
    private OutputStream outputStream;
    private byte[] prefixBytes;

    public StreamTransfer() {
        super(196865L);
    }

    @Override
    public void execute() throws DataFormatException {
        // The bind methods must run before execute, since the copy reads the stream fields they
        // set; the byte count comes from the length of source 0.
        getSink(0).open();
        long byteCount = getSource(0).getLength();
        try {
            StreamCopier transferStream = new StreamCopier();
            // A null or empty prefix is not passed to the copier.
            if (prefixBytes != null && prefixBytes.length > 0)
            {
                transferStream.setPrefix(prefixBytes);
            }
            transferStream.copy(inputStream, outputStream, byteCount);
        } catch (IOException ex) {
            // I/O failures reach the caller as DataFormatException.
            throw new DataFormatException(ex);
        }
    }

    @Override
    public void setPrefix(byte[] data)
    {
        prefixBytes = data;
    }

    @Override
    public void bindInputStream(int index, InputPort stream) throws DataFormatException {
        super.bindInputStream(index, stream);
        inputStream = stream.getInputStream();
    }

    @Override
    public void bindOutputStream(int index, OutputPort stream) throws DataFormatException {
        super.bindOutputStream(index, stream);
        outputStream = stream.getOutputStream();
    }
}
