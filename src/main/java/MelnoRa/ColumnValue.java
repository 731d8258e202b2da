package MelnoRa;

import java.math.BigDecimal;
import java.sql.Types;
import java.time.Instant;
import java.time.ZoneOffset;

/**
 * A value of a row, with its java.sql.Types type. A value that is not yet typed (the API's text) is converted to
 * its column's type; the text it came as is kept for the result.
 */
public class ColumnValue implements CursorBase {
    private final Object value;
    private final int dataType;
    private final String text;

    public ColumnValue(Object value, int dataType, boolean typed) {
        this.dataType = dataType;
        this.text = !typed && value instanceof String ? (String) value : null;
        this.value = text == null ? value : convert(text, dataType);
    }

    private static Object convert(String text, int dataType) {
        switch (dataType) {
            case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
            case Types.REAL: case Types.FLOAT: case Types.DOUBLE: case Types.DECIMAL: case Types.NUMERIC:
                BigDecimal number = ValueComparator.toNumber(text);
                return number == null ? text : number;
            case Types.BOOLEAN: case Types.BIT:
                return StringUtil.toBoolean(text, false);
            case Types.DATE: case Types.TIMESTAMP:
                try {
                    return DateTimeUtils.parse(text);
                } catch (RuntimeException e) {
                    return text;
                }
            default:
                return text;
        }
    }

    @Override
    public boolean isNull() {
        return value == null;
    }

    @Override
    public int compareWith(CursorBase other, SyncContext context) {
        return ValueComparator.compare(value, other == null ? null : other.getValue());
    }

    @Override
    public Object getValue() {
        return value;
    }

    public int getDataType() {
        return dataType;
    }

    /** The value for a JDBC result: the API's text as it came, else the typed value. */
    public Object getOutput() {
        return text != null ? text : getTypedOutput();
    }

    /** The typed value for a JDBC result (dates as Date/Timestamp). */
    public Object getTypedOutput() {
        if (!(value instanceof DateTimeUtils)) {
            return value;
        }
        long millis = ((DateTimeUtils) value).toMillis();
        return dataType == Types.DATE ? java.sql.Date.valueOf(Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate()) : new java.sql.Timestamp(millis);
    }

    private Object key() {
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).signum() == 0 ? BigDecimal.ZERO : ((BigDecimal) value).stripTrailingZeros();
        }
        return value instanceof DateTimeUtils ? (Object) ((DateTimeUtils) value).toMillis() : value;
    }

    /** Equal values are one value for DISTINCT and GROUP BY (1.0 = 1). */
    @Override
    public boolean equals(Object other) {
        return other instanceof ColumnValue && java.util.Objects.equals(key(), ((ColumnValue) other).key());
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(key());
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
