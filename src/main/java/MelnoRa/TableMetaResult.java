package MelnoRa;

/** The known columns of a result's table, by position, as a result's metadata reports them. */
public class TableMetaResult {
    /** The kind (getType) of an entry that is a column of the table. */
    public static final int COLUMN = 6;

    private final String schema;
    private final ColumnDefinition2[] columns;

    public TableMetaResult(String schema, ColumnDefinition2[] columns) {
        this.schema = schema;
        this.columns = columns;
    }

    public int size() {
        return columns.length;
    }

    public int getType(int i) {
        return COLUMN;
    }

    public String getName(int i) {
        return columns[i].getName();
    }

    public String getLabel(int i) {
        return columns[i].getName();
    }

    public String getTable(int i) {
        return columns[i].getTableName();
    }

    public String getSchema(int i) {
        return schema;
    }

    public int getPrecision(int i) {
        return columns[i].getLength();
    }

    public int getScale(int i) {
        return StringUtil.toInt(columns[i].getAttribute("NumericScale"), 0);
    }

    /** The type as a java.sql.Types value. */
    public int getDataType(int i) {
        return columns[i].getDataType();
    }
}
