package MelnoRa;

import java.io.OutputStream;

/** Where a pipeline stage writes; open() is called before the first byte. */
interface OutputPort {
    OutputStream getOutputStream();

    void open() throws DataFormatException;
}
