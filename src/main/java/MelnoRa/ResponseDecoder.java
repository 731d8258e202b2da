package MelnoRa;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** Collects response bytes and hands them out as UTF-8 text. */
public class ResponseDecoder {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public void append(byte[] data) {
        bytes.writeBytes(data);
    }

    public String getText() {
        String text = bytes.toString(StandardCharsets.UTF_8);
        bytes.reset();
        return text;
    }
}
