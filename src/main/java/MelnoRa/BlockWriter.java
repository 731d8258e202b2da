package MelnoRa;

import java.io.ByteArrayOutputStream;

/** Block output; numbers are 4-byte big-endian. */
class BlockWriter extends ByteArrayOutputStream {
    public void writeInt(int value) {
        for (int shift = 24; shift >= 0; shift -= 8) {
            write(value >>> shift);
        }
    }
}
