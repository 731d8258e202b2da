package MelnoRa;

/** A column, paired with the value assigned to it in INSERT, UPDATE or EXEC (null elsewhere). */
public class ColumnPair extends Expression2 {
    private final Expression value;

    public ColumnPair(String name) {
        this(null, name, null);
    }

    public ColumnPair(String tableName, String name, Expression value) {
        super(tableName, name);
        this.value = value;
    }

    @Override
    public Expression getValue() {
        return value;
    }
}
