package MelnoRa;

/** A value bound to a statement's parameter marker. */
public class Parameter {
    private final String name;
    private final int type;
    private Object value;

    public Parameter(String name, int type, Object value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }

    public Parameter(String name, Object value) {
        this(name, java.sql.Types.VARCHAR, value);
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public int getType() {
        return type;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
