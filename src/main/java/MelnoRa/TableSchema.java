package MelnoRa;

/** The columns of a table, and which of them form its key. */
public class TableSchema {
    private final ColumnInfo[] columns;
    private final ColumnInfo[] keyColumns;

    public TableSchema(ColumnInfo[] columns, ColumnInfo[] keyColumns) {
        this.columns = columns;
        this.keyColumns = keyColumns;
    }

    public ColumnInfo[] getColumns() {
        return columns;
    }

    public ColumnInfo[] getKeyColumns() {
        return keyColumns;
    }
}
