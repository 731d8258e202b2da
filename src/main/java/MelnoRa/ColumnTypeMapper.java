package MelnoRa;

import java.sql.Types;

/** The Java class of a column's values, as ResultSetMetaData.getColumnClassName names it. */
final class ColumnTypeMapper {
    private ColumnTypeMapper() {
    }

    static String map(ColumnDefinition2 column) {
        switch (column.getDataType()) {
            case Types.BOOLEAN: case Types.BIT: return Boolean.class.getName();
            case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT: return Integer.class.getName();
            case Types.BIGINT: return Long.class.getName();
            case Types.DECIMAL: case Types.NUMERIC: return java.math.BigDecimal.class.getName();
            case Types.DOUBLE: case Types.FLOAT: return Double.class.getName();
            case Types.REAL: return Float.class.getName();
            case Types.DATE: return java.sql.Date.class.getName();
            case Types.TIME: return java.sql.Time.class.getName();
            case Types.TIMESTAMP: return java.sql.Timestamp.class.getName();
            default: return String.class.getName();
        }
    }
}
