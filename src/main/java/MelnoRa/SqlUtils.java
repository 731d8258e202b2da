package MelnoRa;

/** Checks on SQL text. */
final class SqlUtils {
    private SqlUtils() {
    }

    static boolean isEmpty(String sql) {
        return sql == null || sql.trim().isEmpty();
    }

    /** Whether sql holds part, spaces and case ignored. */
    static boolean contains(String sql, String part) {
        return sql != null && part != null && sql.replace(" ", "").toLowerCase().contains(part.replace(" ", "").toLowerCase());
    }
}
