package MelnoRa;

import java.io.File;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The cache database of a connection: a JDBC database given by CacheDriver and CacheConnection, else SQLite in a file
 * under CacheLocation. Its tables hold rows read from the API, with the source table's columns and primary key; the
 * table CacheStatus holds when each was last filled (AutoCache). Statements run on it are written in its dialect.
 */
public class CacheDatabase implements Connection {
    private static final String STATUS = "CacheStatus";
    private final ConnectionSettings settings;
    private final String driver;
    private final String url;
    private final SqlDialect dialect;
    private java.sql.Connection connection;

    public CacheDatabase(ConnectionSettings settings) {
        this.settings = settings;
        String location = settings.getProperty("CacheLocation").replace("%APPDATA%", StringUtil.defaultIfEmpty(System.getenv("APPDATA"), System.getProperty("user.home")));
        boolean file = settings.getProperty("CacheConnection").isEmpty();
        driver = file ? "org.sqlite.JDBC" : settings.getProperty("CacheDriver");
        url = file ? "jdbc:sqlite:" + new File(location.replace('\\', File.separatorChar), ProductInfo.datasourceName + ".db") : settings.getProperty("CacheConnection");
        dialect = SqlDialect.find(driver, url);
    }

    public void open() throws Exception {
        if (!driver.isEmpty()) {
            Class.forName(driver);
        }
        if (url.startsWith("jdbc:sqlite:")) {
            new File(url.substring(12)).getParentFile().mkdirs();
        }
        connection = DriverManager.getConnection(url);
        settings.log(3, LogCategory.request, "Cache database: " + dialect.getClass().getSimpleName() + " over " + url.replaceAll("password=[^&;]*", "password=***"));
    }

    public void close() throws Exception {
        if (connection != null) {
            connection.close();
        }
        connection = null;
    }

    /** The cache table's columns (none when there is no such table), its primary key marked. */
    public ColumnDefinition2[] getColumns(String schema, String catalog, String table, String column) throws Exception {
        List<ColumnDefinition2> columns = new ArrayList<>();
        String name = tableName(table);
        if (name == null) {
            return new ColumnDefinition2[0];
        }
        DatabaseMetaData meta = connection.getMetaData();
        List<String> keys = new ArrayList<>();
        try (java.sql.ResultSet rows = meta.getPrimaryKeys(null, null, name)) {
            while (rows.next()) {
                keys.add(rows.getString("COLUMN_NAME"));
            }
        }
        try (java.sql.ResultSet rows = meta.getColumns(null, null, name, "%")) {
            while (rows.next()) {
                PropertyField row = new PropertyField();
                row.set("TableName", name);
                row.set("ColumnName", rows.getString("COLUMN_NAME"));
                row.set("DataTypeName", FilterUtils.typeName(rows.getInt("DATA_TYPE")));
                row.set("IsKey", String.valueOf(keys.contains(rows.getString("COLUMN_NAME"))));
                columns.add(new ColumnDefinition2(name, row));
            }
        }
        return columns.toArray(new ColumnDefinition2[0]);
    }

    /** The table's name as the database has it (names are matched without case), or null. */
    private String tableName(String table) throws SQLException {
        try (java.sql.ResultSet rows = connection.getMetaData().getTables(null, null, "%", new String[] { "TABLE" })) {
            while (rows.next()) {
                if (rows.getString("TABLE_NAME").equalsIgnoreCase(table)) {
                    return rows.getString("TABLE_NAME");
                }
            }
        }
        return null;
    }

    /** The statement in the dialect's SQL, its constants as parameters, its table named as the database has it. */
    public ResultCallback prepare(Cache statement) throws Exception {
        SqlNode node = statement.getStatement();
        String table = tableName(node.getTableName());
        if (table != null) {
            TableRef2 from = node.getFrom();
            node.from = new TableRef2(from.getCatalog(), from.getSchema(), table, from.getAlias(), from.getItemType(), from.getJoin(), from.getInner(), from.getSubquery());
        }
        SqlBuilder builder = SqlBuilder.forDialect(dialect.getIdentifier());
        builder.applySettings(dialect);
        String sql = builder.build(node);
        settings.log(3, LogCategory.request, "Cache: " + sql);
        return new Prepared(connection.prepareStatement(sql), new ArrayList<>(builder.getParameters()));
    }

    /**
     * Binds the constants (an @name marker takes that parameter's value), each converted by the dialect to the type of
     * its parameter: the parameter's own, else the one the database reports.
     */
    public ResultSet execute(ResultCallback prepared, ParameterList parameters, int options) throws Exception {
        Prepared statement = (Prepared) prepared;
        ParameterMetaData meta = null;
        for (int i = 0; i < statement.constants.size(); i++) {
            Object value = statement.constants.get(i).getValue();
            int type = Types.VARCHAR;
            for (Parameter parameter : parameters) {
                if (value.equals("@" + parameter.getName())) {
                    value = parameter.getValue();
                    type = parameter.getType();
                    break;
                }
            }
            if (type == Types.VARCHAR) {
                try {
                    meta = meta == null ? statement.statement.getParameterMetaData() : meta;
                    type = meta.getParameterType(i + 1);
                } catch (SQLException e) {
                    type = Types.VARCHAR;
                }
            }
            value = dialect.convertValue(value, type);
            statement.statement.setObject(i + 1, value instanceof DateTimeUtils ? ((DateTimeUtils) value).format(DateTimeUtils.ISO) : value);
        }
        if (statement.statement.execute()) {
            return new Rows(statement.statement.getResultSet());
        }
        int count = statement.statement.getUpdateCount();
        return new ResultBuilder(settings, null).addCount(count).getResult();
    }

    /**
     * Reads the query (with the values of its @name markers) from the API and stores its rows in the cache table,
     * with the source table's column types and key; replace: the table's other rows are removed. Returns the rows.
     */
    public int cache(ConnectionSettings source, String table, SelectQuery query, Map<String, String> values, String tempTable, boolean replace) throws Exception {
        try (java.sql.ResultSet result = source.getSession().selectLive(SqlBuilder.forDialect(null).build(query), values)) {
            StaticResultSet rows = StaticResultSet.of(result);
            ColumnList known = new ColumnList(FilterUtils.getColumns(source, source.getCatalog(), source.getSchema(), query.getTableName()));
            ColumnDefinition2[] columns = rows.getColumns();
            for (int i = 0; i < columns.length; i++) {
                int index = known.indexOf(columns[i].getName(), (String) null);
                columns[i] = index < 0 ? columns[i] : known.get(index);
            }
            return store(table, columns, rows.getRows(), tempTable, replace);
        }
    }

    /**
     * Writes rows into the table, made with the columns when it is not there: each row replaces the one of its key
     * (rows staged in tempTable first, when given); replace: all rows are replaced. In one transaction.
     */
    public int store(String table, ColumnDefinition2[] columns, List<PropertyField> rows, String tempTable, boolean replace) throws Exception {
        StringBuilder create = new StringBuilder();
        StringBuilder names = new StringBuilder();
        StringBuilder keys = new StringBuilder();
        StringBuilder joined = new StringBuilder();
        List<ColumnDefinition2> keyColumns = new ArrayList<>();
        String target = quote(StringUtil.defaultIfEmpty(tableName(table), table));
        for (ColumnDefinition2 column : columns) {
            String name = quote(column.getName());
            create.append(create.length() > 0 ? ", " : "").append(name).append(' ').append(typeName(column));
            names.append(names.length() > 0 ? ", " : "").append(name);
            if (column.isKey()) {
                keyColumns.add(column);
                keys.append(keys.length() > 0 ? " AND " : "").append(name).append(" = ?");
                joined.append(joined.length() > 0 ? " AND " : "").append("s.").append(name).append(" = ").append(target).append('.').append(name);
            }
        }
        String stage = tempTable == null ? null : quote(tempTable);
        boolean commit = connection.getAutoCommit();
        connection.setAutoCommit(false);
        try {
            update("CREATE TABLE IF NOT EXISTS " + target + " (" + create + (keyColumns.isEmpty() ? "" : ", PRIMARY KEY (" + keys.toString().replace(" = ?", "").replace(" AND ", ", ") + ")") + ")");
            if (replace) {
                update("DELETE FROM " + target);
            }
            if (stage != null) {
                update("CREATE TABLE IF NOT EXISTS " + stage + " AS SELECT " + names + " FROM " + target + " WHERE 1 = 0");
                update("DELETE FROM " + stage);
            }
            String marks = String.join(", ", java.util.Collections.nCopies(columns.length, dialect.getParameterMarker()));
            try (PreparedStatement delete = connection.prepareStatement("DELETE FROM " + target + " WHERE " + (keys.length() > 0 ? keys : "1 = 0"));
                    PreparedStatement insert = connection.prepareStatement("INSERT INTO " + (stage != null ? stage : target) + " (" + names + ") VALUES (" + marks + ")")) {
                for (PropertyField row : rows) {
                    if (!replace && stage == null && !keyColumns.isEmpty()) {
                        for (int i = 0; i < keyColumns.size(); i++) {
                            delete.setObject(i + 1, dialect.convertValue(row.get(keyColumns.get(i).getName()), keyColumns.get(i).getDataType()));
                        }
                        delete.executeUpdate();
                    }
                    for (int i = 0; i < columns.length; i++) {
                        insert.setObject(i + 1, dialect.convertValue(row.get(columns[i].getName()), columns[i].getDataType()));
                    }
                    insert.executeUpdate();
                }
            }
            if (stage != null) {
                update("DELETE FROM " + target + " WHERE EXISTS (SELECT 1 FROM " + stage + " s WHERE " + (joined.length() > 0 ? joined : "1 = 0") + ")");
                update("INSERT INTO " + target + " (" + names + ") SELECT " + names + " FROM " + stage);
                update("DROP TABLE " + stage);
            }
            connection.commit();
        } catch (Exception e) {
            connection.rollback();
            throw e;
        } finally {
            connection.setAutoCommit(commit);
        }
        return rows.size();
    }

    /** When the table was last filled (milliseconds since 1970), or 0. */
    public long getCachedAt(String table) throws SQLException {
        createStatusTable();
        try (PreparedStatement select = connection.prepareStatement("SELECT " + quote("CachedAt") + " FROM " + quote(STATUS) + " WHERE " + quote("TableName") + " = ?")) {
            select.setString(1, table.toLowerCase());
            try (java.sql.ResultSet rows = select.executeQuery()) {
                return rows.next() ? rows.getLong(1) : 0;
            }
        }
    }

    public void setCachedAt(String table, long millis) throws SQLException {
        createStatusTable();
        try (PreparedStatement delete = connection.prepareStatement("DELETE FROM " + quote(STATUS) + " WHERE " + quote("TableName") + " = ?");
                PreparedStatement insert = connection.prepareStatement("INSERT INTO " + quote(STATUS) + " VALUES (?, ?)")) {
            delete.setString(1, table.toLowerCase());
            delete.executeUpdate();
            insert.setString(1, table.toLowerCase());
            insert.setLong(2, millis);
            insert.executeUpdate();
        }
    }

    private void createStatusTable() throws SQLException {
        update("CREATE TABLE IF NOT EXISTS " + quote(STATUS) + " (" + quote("TableName") + " VARCHAR(255) PRIMARY KEY, " + quote("CachedAt") + " BIGINT)");
    }

    private void update(String sql) throws SQLException {
        settings.log(3, LogCategory.request, "Cache: " + sql);
        try (java.sql.Statement statement = connection.createStatement()) {
            statement.executeUpdate(sql);
        }
    }

    private String quote(String name) {
        return dialect.quote(name);
    }

    /** The column type in the cache table: a key column is VARCHAR(255), another text column TEXT. */
    private static String typeName(ColumnDefinition2 column) {
        switch (column.getDataType()) {
            case Types.TIMESTAMP: return "TIMESTAMP(3)";
            case Types.DATE: return "DATE";
            case Types.INTEGER: case Types.BIGINT: return "BIGINT";
            case Types.DECIMAL: case Types.DOUBLE: return "DECIMAL(38,10)";
            case Types.BOOLEAN: return "BOOLEAN";
            default: return column.isKey() ? "VARCHAR(255)" : "TEXT";
        }
    }

    /** A statement prepared on the cache database, with the constants its parameters stand for. */
    private static class Prepared implements ResultCallback {
        final PreparedStatement statement;
        final List<Literal> constants;

        Prepared(PreparedStatement statement, List<Literal> constants) {
            this.statement = statement;
            this.constants = constants;
        }

        @Override
        public void close() throws Exception {
            statement.close();
        }
    }

    /** The rows of a query on the cache database. */
    private static class Rows implements ResultSet {
        private final java.sql.ResultSet rows;
        private final ColumnDefinition2[] columns;

        Rows(java.sql.ResultSet rows) throws SQLException {
            this.rows = rows;
            columns = StaticResultSet.columnsOf(rows.getMetaData());
        }

        public ColumnDefinition2[] getColumns() {
            return columns;
        }

        public boolean next() throws SQLException {
            return rows.next();
        }

        public Object getValue(int index) throws SQLException {
            return rows.getObject(index + 1);
        }

        /** The value as text (VARCHAR) or as a java.sql.Timestamp (TIMESTAMP, also from text). */
        public Object getValue(int index, int type) throws SQLException {
            Object value = rows.getObject(index + 1);
            if (value instanceof String && type == Types.TIMESTAMP) {
                return DateTimeUtils.parse((String) value).toTimestamp();
            }
            return value == null || type != Types.VARCHAR ? value : value instanceof java.math.BigDecimal ? ((java.math.BigDecimal) value).stripTrailingZeros().toPlainString() : value.toString();
        }

        @Override
        public void close() throws SQLException {
            rows.close();
        }
    }
}
