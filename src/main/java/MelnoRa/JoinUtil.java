package MelnoRa;

final class JoinUtil {
    private JoinUtil() {
    }

    /** Reads a table reference, {@code name} or {@code schema.name} ({@code *} allowed for either). */
    static TableSource toTableSource(Settings tokens) {
        String first = tokens.next().text;
        if (!tokens.peek().matches(".")) {
            return new TableSource(null, first);
        }
        tokens.next();
        return new TableSource(first, tokens.next().text);
    }
}
