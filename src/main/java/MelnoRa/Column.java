package MelnoRa;

import java.sql.ResultSetMetaData;

/** A column of a query result, as ResultSetMetaData reports it. */
class Column extends ColumnDefinition2 {
    public Column(int ordinal, String catalog, String schema, String tableName, String tableLabel, String name, String label,
            int dataType, String typeName, int columnSize, int bufferLength, int decimalDigits, int numPrecRadix, int nullable,
            boolean hidden, boolean searchable, boolean signed, boolean readOnly, boolean writable, String remarks,
            String defaultValue, String className) {
        super(ordinal, catalog, schema, tableName, name, dataType, bufferLength, columnSize, decimalDigits, numPrecRadix, false,
                readOnly, hidden, nullable != ResultSetMetaData.columnNoNulls, searchable, signed, false, remarks, defaultValue, null);
        this.dataType = typeName;
        setAttribute("TableLabel", tableLabel);
        setAttribute("ColumnLabel", label);
        setAttribute("IsWritable", String.valueOf(writable));
        setAttribute("ClassName", className);
    }
}
