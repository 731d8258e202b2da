package MelnoRa;

import java.util.ArrayList;
import java.util.List;

/** Input columns matched to the table's columns: columnNames[i] is the input name of columns[i]. */
public class ColumnMapping {
    public final ColumnDefinition2[] columns;
    public final String[] columnNames;

    public ColumnMapping(ColumnDefinition2[] columns, String[] columnNames) {
        this.columns = columns;
        this.columnNames = columnNames;
    }

    /** The names that are columns of the table (without case), each with its column; other names are left out. */
    public static ColumnMapping of(TableDefinition table, String[] names) throws ActionException {
        ColumnDefinition2[] tableColumns = table.getColumns();
        List<ColumnDefinition2> columns = new ArrayList<>();
        List<String> found = new ArrayList<>();
        for (String name : names) {
            ColumnDefinition2 column = QueryLogger.findColumn(name, tableColumns);
            if (column != null) {
                columns.add(column);
                found.add(name);
            }
        }
        return new ColumnMapping(columns.toArray(new ColumnDefinition2[0]), found.toArray(new String[0]));
    }
}
