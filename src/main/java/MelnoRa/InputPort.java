package MelnoRa;

import java.io.InputStream;

/** Data coming into a pipeline stage; the length is -1 when unknown. */
interface InputPort {
    InputStream getInputStream();

    long getLength();
}
