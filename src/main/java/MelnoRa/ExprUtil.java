package MelnoRa;

/** Helpers that rebuild a FROM chain. */
final class ExprUtil {
    private ExprUtil() {
    }

    /** The chain with the join clause replaced (the table that held it now holds the new one). */
    static TableRef2 replaceJoin(TableRef2 from, JoinClause join, JoinClause replacement) {
        for (TableRef2 table = from; table != null && table.hasJoin(); table = table.getJoin().getTable()) {
            if (table.getJoin() == join) {
                table.join = replacement;
                break;
            }
        }
        return from;
    }
}
