package MelnoRa;

/** A URL query parameter: name, value, the {placeholder} it may fill in a URL template, and its format. */
public class QueryParam {
    public final String name;
    public final String value;
    public final String placeholder;
    public final String format;
    /** Set by QueryLogger.buildUrl once the value has filled its placeholder. */
    public boolean filled;

    public QueryParam(String name, String value) {
        this(name, value, null, "");
    }

    public QueryParam(String name, String value, String placeholder, String format) {
        this.name = name;
        this.value = value;
        this.placeholder = placeholder;
        this.format = format;
    }
}
