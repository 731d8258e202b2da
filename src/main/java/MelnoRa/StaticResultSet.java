package MelnoRa;

import java.util.List;

/** Rows held in memory, each a value per column name, over the given columns (of a table of the catalog). */
class StaticResultSet implements ResultSet {
    private final List<PropertyField> rows;
    private final ColumnDefinition2[] columns;

    StaticResultSet(MetadataContext context, List<PropertyField> rows, ColumnDefinition2[] columns) {
        this.rows = rows;
        this.columns = columns;
    }

    public List<PropertyField> getRows() {
        return rows;
    }
}
