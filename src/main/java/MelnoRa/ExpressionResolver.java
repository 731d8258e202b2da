package MelnoRa;

/** Gives the conditions that a join's statement puts on the columns of one of its tables. */
public interface ExpressionResolver {
    /** The table's columns with their conditions, as the mode carries them; null when none. tableIndex: -1 when unknown. */
    ColumnExpressionMap getColumnExpressions(TableRef2 table, int tableIndex, PropagationMode mode, Cursor queryCursor) throws Exception;
}
