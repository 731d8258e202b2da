package MelnoRa;

import java.util.Hashtable;
import java.util.List;

/**
 * The cached rows of INSERT ... SELECT: columns[i] is the target column of the result's column i. The select
 * list's columns go to the named target columns in order; the others keep their own name.
 */
public class CacheRowReader {
    public final ColumnDefinition2[] columns;

    public CacheRowReader(CacheResultSet rows, ExpressionList<Expression2> expressions, List<String> columnNames, Hashtable<String, String> parameters, ConnectionSettings settings) {
        String[] names = rows.getColumnNames();
        columns = new ColumnDefinition2[names.length];
        for (int i = 0; i < names.length; i++) {
            columns[i] = new ColumnDefinition2(names[i], "string");
        }
        for (int i = 0; i < expressions.size() && i < columnNames.size(); i++) {
            int index = rows.findColumn(expressions.get(i).getName());
            if (index >= 0) {
                columns[index] = new ColumnDefinition2(columnNames.get(i), "string");
            }
        }
    }
}
