package MelnoRa;

/**
 * A row of the engine: its values (iterated), and past them numbered slots where nodes keep what they work out
 * for the row (an aggregate's argument, a group's running aggregate). A row that heads a group counts its rows.
 */
public interface RowCollection extends Iterable<CursorBase> {
    /** The value at index: a column value, or past the columns a slot (null when unset). */
    CursorBase getCursor(int index);

    CursorBase set(int index, CursorBase value);

    /** The number of rows in the group this row heads. */
    int getSize();

    void setSize(int size);

    /** The row that holds this one (itself when it stands alone). */
    RowCollection getRoot();
}
