package MelnoRa;

/** A constant; its value is the SQL text of the constant without quotes, null for NULL. */
public class Literal extends Expression2 {
    private final String value;

    public Literal(String value) {
        super(null, value);
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
