package MelnoRa;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;

/**
 * How SQL is written for a cache database, identified by the class name of its JDBC driver. This base writes ANSI
 * SQL (names in double quotes, "?" parameters) and converts text values to the JDBC type of their column; the
 * subclasses change what their database does otherwise.
 */
public class SqlDialect {
    private static final SqlDialect[] DIALECTS = { new SqliteDialect("org.sqlite.JDBC"), new PostgresDriver(), new MariaDbDriverFactory(),
        new OracleOciDriver(), new RedshiftDriverAdapter(), new DatabricksDriver(), new SqlDriver() };
    private String identifier;

    public SqlDialect() {
    }

    protected SqlDialect(String identifier) {
        this.identifier = identifier;
    }

    /**
     * The dialect of a JDBC driver: the one its class name identifies, else the one whose name has the URL's
     * subprotocol as a part ("jdbc:postgresql:..." and "....postgresql.PostgreSQLDriver"), else this base.
     */
    public static SqlDialect find(String driverClass, String url) {
        String[] protocol = StringUtil.defaultIfEmpty(url, "").toLowerCase().split(":");
        for (SqlDialect dialect : DIALECTS) {
            if (dialect.getIdentifier().equalsIgnoreCase(driverClass)
                    || protocol.length > 1 && Arrays.asList(dialect.getIdentifier().toLowerCase().split("\\.")).contains(protocol[1])) {
                return dialect.copy();
            }
        }
        return new SqlDialect(driverClass);
    }

    public String getIdentifier() {
        return identifier;
    }

    protected void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public boolean isQuotable() {
        return true;
    }

    public boolean supportsAlias() {
        return true;
    }

    public String getQuotePattern() {
        return "\"%s\"";
    }

    /** The name quoted by the dialect's pattern (a double quote in it doubled), or as it is where names are not quoted. */
    public String quote(String name) {
        return isQuotable() ? String.format(getQuotePattern(), name.replace("\"", "\"\"")) : name;
    }

    public boolean supportsDistinct() {
        return true;
    }

    public int adjustIndex(int index) {
        return index;
    }

    /** A value for a column or parameter of the java.sql.Types type: text becomes that type's JDBC value. */
    public Object convertValue(Object value, int dataType) throws SQLException {
        if (value instanceof DateTimeUtils) {
            return ((DateTimeUtils) value).toTimestamp();
        } else if (!(value instanceof String)) {
            return value;
        }
        String text = (String) value;
        if (text.isEmpty() && dataType != Types.VARCHAR) {
            return null;
        }
        switch (dataType) {
            case Types.TIMESTAMP: case Types.DATE: return DateTimeUtils.parse(text).toTimestamp();
            case Types.INTEGER: case Types.BIGINT: case Types.SMALLINT: case Types.TINYINT: return new BigDecimal(text).longValue();
            case Types.DECIMAL: case Types.NUMERIC: case Types.DOUBLE: case Types.FLOAT: case Types.REAL: return new BigDecimal(text);
            case Types.BOOLEAN: case Types.BIT: return Boolean.valueOf(Boolean.parseBoolean(text) || "1".equals(text) || "yes".equalsIgnoreCase(text));
            default: return text;
        }
    }

    /** The statement's SQL for this dialect, its values as parameters. */
    public String renderSql(Row row) throws Exception {
        SqlBuilder sqlBuilder = SqlBuilder.forDialect(getIdentifier());
        sqlBuilder.applySettings(this.getSettings());
        return sqlBuilder.build(row.getNode());
    }

    /** The settings SqlBuilder writes by: the dialect's own. */
    protected SqlDialect getSettings() {
        return this;
    }

    protected SqlDialect copy() {
        return new SqlDialect(identifier);
    }

    public DefaultValueProvider getDefaultValue() {
        return null;
    }

    public String getParameterMarker() {
        return "?";
    }
}
