package MelnoRa;

import com.fasterxml.jackson.core.io.JsonStringEncoder;

final class JsonEscaper {
    private JsonEscaper() {
    }

    /** The text as the inside of a JSON string. */
    public static String escape(String s) {
        return new String(JsonStringEncoder.getInstance().quoteAsString(s));
    }
}
