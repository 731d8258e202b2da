package MelnoRa;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies a stream, after an optional prefix. */
class StreamCopier {
    private byte[] prefix = new byte[0];

    public void setPrefix(byte[] prefix) {
        this.prefix = prefix;
    }

    /** Writes the prefix, then {@code count} bytes of {@code in} (all of it when count is negative). */
    public void copy(InputStream in, OutputStream out, long count) throws IOException {
        out.write(prefix);
        if (count < 0) {
            in.transferTo(out);
        } else {
            byte[] buffer = new byte[8192];
            for (int n; count > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, count))) > 0; count -= n) {
                out.write(buffer, 0, n);
            }
        }
        out.flush();
    }
}
