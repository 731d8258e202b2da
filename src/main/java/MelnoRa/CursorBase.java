package MelnoRa;

/** A value the engine's nodes hand on: a column value, a truth value or a group's running aggregate. */
public interface CursorBase {
    /** Whether the value is SQL NULL (a truth value that is UNKNOWN). */
    boolean isNull();

    /** Compares with another value (negative, zero, positive), NULL first. */
    int compareWith(CursorBase other, SyncContext context);

    /** The Java value (String, BigDecimal, Boolean, DateTimeUtils, Long) or null. */
    Object getValue();
}
