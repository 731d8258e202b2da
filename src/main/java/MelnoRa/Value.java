package MelnoRa;

/** A typed constant: its java.sql.Types type, its value and its text form (null: the value's own). */
public class Value {
    private final int type;
    private final Object value;
    private final String text;

    public Value(int type, Object value, String text) {
        this.type = type;
        this.value = value;
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return text != null ? text : value == null ? null : value.toString();
    }
}
