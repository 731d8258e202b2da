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
        return value != null && type == java.sql.Types.INTEGER ? Integer.valueOf(value) : value;
    }
}
