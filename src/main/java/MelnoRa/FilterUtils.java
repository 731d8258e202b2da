package MelnoRa;

/** Schema lookups and type names used by the V3 operations (same lookups as QueryLogger). */
public final class FilterUtils {
    private FilterUtils() {
    }

    public static TableDefinition getTableDefinition(ConnectionSettings settings, String catalog, String schema, String table, boolean refresh, boolean required) throws ActionException {
        return QueryLogger.loadTable(settings, catalog, schema, table, refresh, required);
    }

    public static ColumnDefinition2[] getColumns(ConnectionSettings settings, String catalog, String schema, String table) throws ActionException {
        return settings.createSchemaService(catalog, schema, null, false).getColumns(table);
    }

    public static ColumnDefinition2[] getProperties(Object source, String table) throws ActionException {
        return QueryLogger.getColumns(source, table);
    }

    public static String getFilterValue(Node condition, String name) {
        return QueryLogger.getFilterValue(condition, name);
    }

    /** The schema type name of a java.sql.Types code. */
    public static String typeName(int sqlType) {
        switch (sqlType) {
            case java.sql.Types.BIT:
            case java.sql.Types.BOOLEAN:
                return "bool";
            case java.sql.Types.TINYINT:
            case java.sql.Types.SMALLINT:
            case java.sql.Types.INTEGER:
                return "int";
            case java.sql.Types.BIGINT:
                return "long";
            case java.sql.Types.REAL:
            case java.sql.Types.FLOAT:
            case java.sql.Types.DOUBLE:
                return "double";
            case java.sql.Types.NUMERIC:
            case java.sql.Types.DECIMAL:
                return "decimal";
            case java.sql.Types.DATE:
                return "date";
            case java.sql.Types.TIME:
                return "time";
            case java.sql.Types.TIMESTAMP:
                return "datetime";
            default:
                return "string";
        }
    }
}
