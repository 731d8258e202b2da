package MelnoRa;

import com.fasterxml.jackson.core.io.JsonStringEncoder;

/** Writes JSON text. Value kinds: STRING is quoted and escaped, any other kind is written as it is (raw JSON). */
public class JsonWriter {
    public static final int STRING = 2;

    private final StringBuilder out = new StringBuilder();
    private boolean first;

    public JsonWriter(Object owner, Object context) {
    }

    public void beginObject() {
        out.append('{');
        first = true;
    }

    public void writeProperty(String name, String value, int kind) {
        if (!first) {
            out.append(',');
        }
        first = false;
        out.append('"').append(JsonStringEncoder.getInstance().quoteAsString(name)).append("\":");
        if (kind == STRING) {
            out.append('"').append(JsonStringEncoder.getInstance().quoteAsString(value)).append('"');
        } else {
            out.append(value);
        }
    }

    public void endObject() {
        out.append('}');
    }

    public String getOutput() {
        return out.toString();
    }
}
