package MelnoRa;

/** A constant; its value is the SQL text of the constant without quotes, null for NULL. */
public class Literal extends Expression2 {
    private final String value;

    public Literal(String value) {
        this(value, false);
    }

    private final boolean text;

    /** A constant; text: written as a string ('...'), not as a number or keyword. */
    public Literal(String value, boolean text) {
        super(null, value);
        this.value = value;
        this.text = text;
    }

    public boolean isText() {
        return text;
    }

    @Override
    public String toString() {
        return value == null ? "NULL" : text ? "'" + value.replace("'", "''") + "'" : value;
    }

    /** A typed constant (its text is the value's). */
    public Literal(Value value) {
        this(value.toString());
    }

    /** The empty text constant. */
    public static Literal empty() {
        return new Literal("");
    }

    @Override
    public String getValue() {
        return value;
    }
}
