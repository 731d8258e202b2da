/*
 * Wraps an input stream and reports each chunk of bytes it actually reads to an optional listener
 * under a fixed label. A start message may be announced at construction, and closing the wrapper
 * can close the inner stream.
 */
package MelnoRa;

import java.io.IOException;
import java.io.InputStream;

class ObservingInputStream extends InputStream {

    private String label = "";

    private ByteTraceListener listener = null;

    private InputStream wrapped = null;

    private boolean closeWrapped = true;

    /**
     * This buffer is reused for every single-byte read, so its contents change on the next read()
     * call.
     */
    private byte[] singleByte = new byte[1];

    public ObservingInputStream(InputStream in, ByteTraceListener listener, String label) {
        this(in, listener, label, null, true);
    }

    public ObservingInputStream(InputStream in, ByteTraceListener listener, String label, String msg, boolean closeWrapped) {
        this.wrapped = in;
        this.listener = listener;
        if (label == null) {
            label = "";
        }
        this.label = label;
        this.closeWrapped = closeWrapped;
        // The listener is told about the start only when a non-empty message is given.
        if (this.listener != null && msg != null && msg.length() > 0) {
            this.listener.start(this.label, msg);
        }
    }

    @Override
    public int available() throws IOException {
        return wrapped.available();
    }

    @Override
    public int read() throws IOException {
        int b = wrapped.read();
        // End of stream (-1) is returned but not reported to the listener.
        if (b != -1) {
            singleByte[0] = (byte) (b & 0xff);
            if (this.listener != null) {
                this.listener.onBytes(label, singleByte, 0, 1);
            }
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int count = wrapped.read(b, off, len);
        // Only the slice from off to off+count is reported; zero and -1 results are not.
        if (count > 0) {
            if (this.listener != null) {
                this.listener.onBytes(label, b, off, count);
            }
        }
        return count;
    }

    @Override
    public void close() throws IOException {
        // The inner stream is closed when closeWrapped is set, or always when it is another
        // ObservingInputStream; an IOException from close is swallowed.
        if (closeWrapped || wrapped instanceof ObservingInputStream) {
            try {
                wrapped.close();
            }
            catch (IOException ex) {
            }
        }
    }

}
