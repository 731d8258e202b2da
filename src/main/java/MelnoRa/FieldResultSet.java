package MelnoRa;

import java.util.List;

/** The rows an operation returned (column name to text), read in the order of the given columns. */
class FieldResultSet implements ResultSet {
    private final ColumnDefinition2[] columns;
    private final List<PropertyField> rows;
    private int index = -1;

    FieldResultSet(ColumnDefinition2[] columns, List<PropertyField> rows) {
        this.columns = columns;
        this.rows = rows;
    }

    @Override
    public ColumnDefinition2[] getColumns() {
        return columns;
    }

    @Override
    public boolean next() {
        return ++index < rows.size();
    }

    @Override
    public Object getValue(int i) {
        return rows.get(index).get(columns[i].getName());
    }
}
