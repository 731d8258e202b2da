package MelnoRa;

import java.sql.Types;

/** The three truth values of a condition, as BOOLEAN values: a = TRUE, b = FALSE, c = UNKNOWN (a comparison with NULL). */
public final class Result extends ColumnValue {
    public static final Result a = new Result(Boolean.TRUE);
    public static final Result b = new Result(Boolean.FALSE);
    public static final Result c = new Result(null);

    private Result(Boolean value) {
        super(value, Types.BOOLEAN, true);
    }

    public static Result of(Boolean value) {
        return value == null ? c : value ? a : b;
    }

    @Override
    public String toString() {
        return h() ? "UNKNOWN" : getValue().toString().toUpperCase();
    }
}
