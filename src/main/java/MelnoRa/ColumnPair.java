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

    private TableRef2 table;

    /** The qualifier of the column as written ("t" of "t.col"), or null. */
    public String getTableAlias() {
        return getTableName();
    }

    /** The source of the FROM clause the column belongs to (AnnotateTableNameRule), else a table of its qualifier. */
    public TableRef2 getTable() {
        return table != null ? table : new TableRef2(getTableName());
    }

    public void setTable(TableRef2 table) {
        this.table = table;
    }

    @Override
    public String toString() {
        return (getTableName() == null ? "" : quote(getTableName()) + ".") + quote(getName());
    }
}
