package MelnoRa;

import java.util.List;

/** Rows held in memory, each a value per column name, over the given columns (of a table of the catalog). */
class StaticResultSet implements ResultSet {
    private final List<PropertyField> rows;
    private final ColumnDefinition2[] columns;
    private int index = -1;

    StaticResultSet(MetadataContext context, List<PropertyField> rows, ColumnDefinition2[] columns) {
        this.rows = rows;
        this.columns = columns;
    }

    public List<PropertyField> getRows() {
        return rows;
    }

    @Override
    public ColumnDefinition2[] getColumns() {
        return columns;
    }

    @Override
    public boolean next() {
        return ++index < rows.size();
    }

    /** The current row's value of the column at i. */
    @Override
    public Object getValue(int i) {
        return rows.get(index).get(columns[i].getName());
    }

    /** The value as a number for INTEGER, else as text. */
    @Override
    public Object getValue(int i, int type) {
        String value = rows.get(index).get(columns[i].getName());
        return value == null ? null : type == java.sql.Types.INTEGER ? Integer.valueOf(value) : type == java.sql.Types.TIMESTAMP ? DateTimeUtils.parse(value).toTimestamp() : value;
    }

    /** The rows of a JDBC result, as text, its columns typed as its metadata says. */
    static StaticResultSet of(java.sql.ResultSet result) throws java.sql.SQLException {
        ColumnDefinition2[] columns = columnsOf(result.getMetaData());
        List<PropertyField> rows = new java.util.ArrayList<>();
        while (result.next()) {
            PropertyField row = new PropertyField();
            for (int i = 0; i < columns.length; i++) {
                row.set(columns[i].getName(), result.getString(i + 1));
            }
            rows.add(row);
        }
        return new StaticResultSet(null, rows, columns);
    }

    /**
     * The columns of a JDBC result, typed as its metadata says: by the declared type name where it names a type (SQLite
     * types a column by the value in the current row), else by the type.
     */
    static ColumnDefinition2[] columnsOf(java.sql.ResultSetMetaData meta) throws java.sql.SQLException {
        ColumnDefinition2[] columns = new ColumnDefinition2[meta.getColumnCount()];
        for (int i = 0; i < columns.length; i++) {
            int declared = ColumnDefinition2.sqlType(StringUtil.defaultIfEmpty(meta.getColumnTypeName(i + 1), ""));
            columns[i] = new ColumnDefinition2(meta.getColumnLabel(i + 1), FilterUtils.typeName(declared != java.sql.Types.VARCHAR ? declared : meta.getColumnType(i + 1)));
        }
        return columns;
    }
}
