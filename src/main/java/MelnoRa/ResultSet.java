package MelnoRa;

/** Rows produced by a step of a query. */
interface ResultSet {
    ColumnDefinition2[] getColumns();

    /** Moves to the next row; false after the last. */
    boolean next() throws Exception;

    /** The value of the current row's column at index. */
    Object getValue(int index) throws Exception;

    /** The value of the current row's column at index as the java.sql.Types type gives it. */
    Object getValue(int index, int type) throws Exception;

    default void close() throws Exception {
    }

    /** The rows a statement changed, or -1 for a query. */
    default int getAffectedRows() {
        return -1;
    }
}
