package MelnoRa;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** A filter as the values each column may take (col IN (...) AND ...), so that two filters can be merged. */
public class OptimizedFilter {
    private final Map<String, Set<String>> values;

    public OptimizedFilter(Map<String, Set<String>> values) {
        this.values = values;
    }

    /** Filters on columns in common can be merged by their values. */
    public boolean canCombineWith(OptimizedFilter other) {
        return other.values.keySet().stream().anyMatch(values::containsKey);
    }

    public OptimizedFilter optimize(OptimizedFilter other, PropagationMode kind, Cursor cursor, SyncContext context) {
        Map<String, Set<String>> merged = new LinkedHashMap<>();
        values.forEach((column, allowed) -> merged.put(column, new LinkedHashSet<>(allowed)));
        other.values.forEach((column, allowed) -> merged.merge(column, new LinkedHashSet<>(allowed), (a, b) -> {
            a.retainAll(b);
            return a;
        }));
        return new OptimizedFilter(merged);
    }

    /** Whether some column may take no value: no row matches. */
    public boolean isEmpty() {
        return values.values().stream().anyMatch(Set::isEmpty);
    }

    public String getSql() {
        StringBuilder sql = new StringBuilder();
        values.forEach((column, allowed) -> {
            sql.append(sql.length() > 0 ? " AND " : "").append(column).append(" IN (");
            sql.append(String.join(", ", allowed.stream().map(v -> "'" + v.replace("'", "''") + "'").toArray(String[]::new))).append(')');
        });
        return sql.toString();
    }
}
