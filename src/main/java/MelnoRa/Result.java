package MelnoRa;

/** The three truth values of a condition: a = TRUE, b = FALSE, c = UNKNOWN (a comparison with NULL). */
public final class Result implements CursorBase {
    public static final Result a = new Result(Boolean.TRUE);
    public static final Result b = new Result(Boolean.FALSE);
    public static final Result c = new Result(null);

    private final Boolean value;

    private Result(Boolean value) {
        this.value = value;
    }

    public static Result of(Boolean value) {
        return value == null ? c : value ? a : b;
    }

    @Override
    public boolean h() {
        return value == null;
    }

    @Override
    public int a(CursorBase other, SyncContext context) {
        return ValueComparator.compare(value, other == null ? null : other.getValue());
    }

    @Override
    public Boolean getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value == null ? "UNKNOWN" : value.toString().toUpperCase();
    }
}
