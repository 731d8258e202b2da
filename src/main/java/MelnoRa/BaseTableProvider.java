package MelnoRa;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

/**
 * A MySQL-style catalog table that SQL client tools query (information_schema.COLUMNS,
 * information_schema.CHARACTER_SETS, mysql.proc): its rows are built from the session's metadata; or a table
 * whose name ends in #TEMP, held by the connection.
 */
abstract class BaseTableProvider {
    private static final String[] COLUMNS = {"TABLE_CATALOG", "TABLE_SCHEMA", "TABLE_NAME", "COLUMN_NAME",
            "ORDINAL_POSITION:int", "IS_NULLABLE", "DATA_TYPE", "CHARACTER_MAXIMUM_LENGTH:long",
            "CHARACTER_OCTET_LENGTH:long", "NUMERIC_PRECISION:long", "NUMERIC_SCALE:long", "CHARACTER_SET_NAME",
            "COLLATION_NAME", "COLUMN_TYPE", "COLUMN_KEY", "EXTRA", "PRIVILEGES", "COLUMN_COMMENT"};
    private static final String[] CHARACTER_SETS = {"CHARACTER_SET_NAME", "DEFAULT_COLLATE_NAME", "DESCRIPTION",
            "MAXLEN:long"};
    private static final String[] PROC = {"db", "name", "type", "specific_name", "language", "sql_data_access",
            "is_deterministic", "security_type", "param_list", "returns", "body", "definer", "created:datetime",
            "modified:datetime", "sql_mode", "comment", "character_set_client", "collation_connection",
            "database_collation", "body_utf8"};

    /** Receives a warning of a table: a code, the table's name and the message. */
    interface WarningListener {
        void warn(int code, String source, String message);
    }

    protected final MetadataContext context;
    protected final ColumnDefinition2[] columns;
    protected String sourceName;
    /** A table name the rows are limited to, or null for all tables. */
    protected String tableFilter;
    protected WarningListener listener;

    protected BaseTableProvider(MetadataContext context, ColumnDefinition2[] columns) {
        this.context = context;
        this.columns = columns;
    }

    public MetadataContext getCatalog() {
        return context;
    }

    public abstract ResultSet createResultSet() throws Exception;

    /** The rows of the table, each a value per column name. */
    public List<PropertyField> getRows() throws SQLException {
        try {
            return ((StaticResultSet) createResultSet()).getRows();
        } catch (Exception e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    /** The catalog (or #TEMP) table that a SELECT's FROM names, or null when it names none. */
    static BaseTableProvider forTable(ProviderSession session, SqlNode query) throws SQLException, ActionException {
        TableRef2 table = query.getFrom();
        if (table != null && StringUtil.endsWith(table.getTableName(), "#TEMP", true)) {
            // A #TEMP table: the rows that the connection's INSERTs keep in its cache, their names its columns.
            CacheResultSet temp = session.settings.getCache().openTable(table);
            ColumnDefinition2[] tempColumns = Arrays.stream(temp.getColumnNames()).map(name -> new ColumnDefinition2(name, "string")).toArray(ColumnDefinition2[]::new);
            return new BaseTableProvider(null, tempColumns) {
                @Override
                public ResultSet createResultSet() {
                    return new StaticResultSet(null, temp.getRows(), tempColumns);
                }
            };
        }
        String name = table == null || table.getSchema() == null ? "" : table.getSchema() + "." + table.getTableName();
        MetadataContext context = new MetadataContext(session);
        BaseTableProvider provider;
        switch (name.toLowerCase()) {
            case "information_schema.columns":
                provider = new ColumnMetadataCursor(context, columns(name, COLUMNS));
                provider.tableFilter = query.getWhere() instanceof Comparison ? FilterUtils.getFilterValue(query.getWhere(), "TABLE_NAME") : null;
                break;
            case "information_schema.character_sets":
                provider = new CharacterSetsTable(columns(name, CHARACTER_SETS));
                break;
            case "mysql.proc":
                provider = new ProcedureListing(context, columns(name, PROC));
                break;
            default:
                return null;
        }
        provider.sourceName = name;
        provider.listener = (code, source, message) -> session.log(2, LogCategory.request, "{0}: {1}", source, message);
        return provider;
    }

    /** Columns from "NAME" or "NAME:type" (type as in the schema files; string when absent). */
    private static ColumnDefinition2[] columns(String table, String[] specs) {
        ColumnDefinition2[] result = new ColumnDefinition2[specs.length];
        for (int i = 0; i < specs.length; i++) {
            String[] parts = specs[i].split(":");
            PropertyField row = new PropertyField();
            row.set("ColumnName", parts[0]);
            row.set("DataTypeName", parts.length > 1 ? parts[1] : "string");
            result[i] = new ColumnDefinition2(table, row);
        }
        return result;
    }
}
