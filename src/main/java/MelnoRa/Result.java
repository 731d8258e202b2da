package MelnoRa;

import java.sql.Types;

/** The three truth values of a condition, as BOOLEAN values: TRUE, FALSE, UNKNOWN (a comparison with NULL). */
public final class Result extends ColumnValue {
    public static final Result TRUE = new Result(Boolean.TRUE);
    public static final Result FALSE = new Result(Boolean.FALSE);
    public static final Result UNKNOWN = new Result(null);

    private Result(Boolean value) {
        super(value, Types.BOOLEAN, true);
    }

    public static Result of(Boolean value) {
        return value == null ? UNKNOWN : value ? TRUE : FALSE;
    }

    @Override
    public String toString() {
        return isNull() ? "UNKNOWN" : getValue().toString().toUpperCase();
    }
}
